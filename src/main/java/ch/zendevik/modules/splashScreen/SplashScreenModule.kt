/*
 * Lets JavaScript hide the splash screen by posting a string on the default EventBus.
 */
package ch.zendevik.modules.splashScreen

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import org.greenrobot.eventbus.EventBus

class SplashScreenModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "SplashScreenModule"
    }

    @ReactMethod
    fun hide() {
        // This is a plain post, so only subscribers registered at this moment receive it.
        EventBus.getDefault().post("finish_splash_screen_activity")
    }

}
