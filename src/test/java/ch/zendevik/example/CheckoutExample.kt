/*
 * Runs the whole SDK flow once as a printed walk-through rather than a set of assertions. The host
 * sets themes, animation and base URL and launches. Both activities are opened, and the JS side
 * then hides the splash screen, resizes the window, tries TWINT and 3DS, and sends a payment
 * result back to the host's listener. The payment screen is opened before JsSide is built, because
 * JsSide needs the context that ContextHolder holds.
 */
package ch.zendevik.example

import android.graphics.drawable.GradientDrawable
import android.view.View
import ch.zendevik.CheckoutHost
import ch.zendevik.JsPromise
import ch.zendevik.JsSide
import ch.zendevik.R
import ch.zendevik.enums.AnimationEnum
import ch.zendevik.enums.ThemeEnum
import ch.zendevik.jsMap
import ch.zendevik.open
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * README's start command: plays the host app (init, themes, launch) and the JS side of the payment
 * screen (calls the native modules by name), and prints what each step gives. Its inputs come from
 * system properties: token, background, primary, twintCode, result.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutExample {
    /**
     * Uses the default when the system property is not set.
     */
    private fun property(name: String, default: String) = System.getProperty(name) ?: default

    @Test
    fun run() {
        println("== Host app: init, themes, animation, base URL, launch")
        val host = CheckoutHost { println("Host app's listener got a payment result: ${it.code} (${it.message})") }
        val colours = JSONObject().put("colorBackground", property("background", "#ffffff")).put("colorPrimary", property("primary", "#3b82f6"))
        host.sdk.setLightTheme(colours)
        host.sdk.setDarkTheme(JSONObject().put("colorBackground", "#1f2937"))
        // The custom theme reuses the light colours and applies to this launch only.
        host.sdk.setCustomTheme(colours, ThemeEnum.LIGHT)
        host.sdk.setAnimation(AnimationEnum.BUBBLE)
        host.sdk.configureBaseUrl("https://checkout.example")
        val intents = host.launch(property("token", "example-token"), 42)
        intents.forEach { (activity, intent) -> println("launch started $activity with ${intent.extras?.keySet()?.sorted()}") }

        println("== Android starts both activities")
        val splash = open(intents.getValue("SplashScreenActivity")).get()
        val payment = open(intents.getValue("MainReactActivity")).get()

        val splashWindow = splash.window.attributes
        val splashBackground = (splash.findViewById<View>(R.id.splashScreenLayout).background as GradientDrawable).color!!.defaultColor
        // Masking with 0xffffff drops the alpha byte so the colour prints as six hex digits.
        println("Splash screen: window ${splashWindow.width} x ${splashWindow.height}, background #%06x".format(splashBackground and 0xffffff))

        println("== JS side")
        // Sends log output to stdout so the SDK's own log lines, such as a 3DS init failure, are
        // printed too.
        ShadowLog.stream = System.out
        val js = JsSide { name, data -> println("JS got event $name $data") }
        js.call("SplashScreenModule", "hide")
        println("SplashScreenModule.hide: splash screen closed = ${splash.isFinishing}")
        // Compact size, then full size, then dynamic level 2, printing the window after each step.
        listOf("resize" to false, "resize" to true, "resizeDynamically" to 2).forEach { (method, arg) ->
            js.call("ResizeScreenModule", method, arg)
            val window = payment.window.attributes
            println("ResizeScreenModule.$method($arg): window ${window.width} x ${window.height}, gravity ${window.gravity}")
        }
        // No TWINT app is registered in this run, so the JS event printed here reports
        // APP_NOT_INSTALLED.
        js.call("TwintModule", "payWithCode", property("twintCode", "TWINT-CODE-1"))
        val promise = JsPromise()
        js.call("ThreeDSModule", "start3DS", jsMap("sdkLicense" to "example-licence", "directoryServerID" to "A000000004", "messageVersion" to "2.2.0"), promise)
        // Blocks for up to 20 seconds until the promise is settled, then prints whether it was
        // resolved or rejected.
        println("ThreeDSModule.start3DS promise: ${promise.outcome.get(20, TimeUnit.SECONDS)}")
        // The result travels through SendEventModule to the host's listener, which prints it.
        js.call("SendEventModule", "sendPaymentResultToApp", property("result", """{"code":"COMPLETED","message":"Paid"}"""))
    }
}
