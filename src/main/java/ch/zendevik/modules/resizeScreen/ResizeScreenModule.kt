/*
 * Forwards resize requests from JavaScript to a native callback given at construction, turning
 * each call into a ScreenSize and a size; once onDestroy clears the callback, later calls do
 * nothing.
 */
package ch.zendevik.modules.resizeScreen

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ResizeScreenModule(
        reactContext: ReactApplicationContext,
        private var resizeScreenCallback: ((type: ScreenSize, dynamicSize: Int) -> Unit)? = null) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "ResizeScreenModule"
    }

    /**
     * To release reference on Component stage
     */
    fun onDestroy() {
        resizeScreenCallback = null
    }

    @ReactMethod
    fun resize(isOriginSize: Boolean) {
        // true sends ORIGINAL and false sends SMALL, both with size 0.
        if (isOriginSize) resizeScreenCallback?.invoke(ScreenSize.ORIGINAL, 0) else resizeScreenCallback?.invoke(ScreenSize.SMALL,0)
    }

    @ReactMethod
    fun resizeDynamically(size: Int) {
        resizeScreenCallback?.invoke(ScreenSize.DYNAMIC, size)
    }
}
