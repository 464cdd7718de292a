/*
 * Passes a payment result string from JavaScript to a native ResultEvent listener given at
 * construction; onDestroy clears the listener.
 */
package ch.zendevik.modules.sendevent

import ch.zendevik.event.ResultEvent

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SendEventModule(
        reactContext: ReactApplicationContext,
        private var resultEvent: ResultEvent? = null) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "SendEventModule"
    }

    @ReactMethod
    fun sendPaymentResultToApp(resultDataObject: String) {
        // Does nothing when the listener is null, whether never given or already cleared.
        resultEvent?.paymentResult(resultDataObject)
    }

    /**
     * To release reference on Component stage
     */
    fun onDestroy() {
        resultEvent = null
    }
}
