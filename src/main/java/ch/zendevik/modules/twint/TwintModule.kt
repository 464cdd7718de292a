/*
 * Exposes a Twint client to React Native under the name TwintModule, so JavaScript can start a
 * payment or a UOF registration from a payment code. Both calls trim the code and log any
 * TwintException instead of rethrowing it, so the caller gets no error back. The constants given
 * to JavaScript repeat the companion object's event name and data key.
 */
package ch.zendevik.modules.twint

import android.util.Log
import ch.twint.payment.sdk.Twint
import ch.twint.payment.sdk.exceptions.TwintException
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class TwintModule(
  reactContext: ReactApplicationContext,
  private var twint: Twint? = null
) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return "TwintModule"
  }

  @ReactMethod
  fun payWithCode(paymentCode: String) {
    try {
      // With no client set, as after onDestroy, the call is skipped and nothing is logged.
      this.twint?.payWithCode(paymentCode.trim())
    } catch (ex: TwintException) {
      Log.e("TWINT", "payWithCode: $paymentCode ", ex)
    }
  }

  @ReactMethod
  fun registerForUOF(paymentCode: String) {
    try {
      this.twint?.registerForUOF(paymentCode.trim())
    } catch (ex: TwintException) {
      Log.e("TWINT", "payWithCode: $paymentCode ", ex)
    }
  }

  override fun getConstants(): MutableMap<String, Any?>? {
    val constants: MutableMap<String, Any?> = HashMap()
    constants["TWINT_EVENT_NAME"] = "TWINT_EVENT_LISTENER_NAME"
    constants["TWINT_DATA_KEY"] = "twint_result"
    return constants
  }

  fun onDestroy() {
    this.twint = null
  }

  companion object {
    const val TWINT_EVENT_NAME: String = "TWINT_EVENT_LISTENER_NAME"
    const val TWINT_DATA_KEY: String = "twint_result"
  }
}
