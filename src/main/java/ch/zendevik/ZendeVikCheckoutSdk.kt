/*
 * Singleton entry point that collects theme, animation and base URL settings and starts the
 * checkout screens. init must run once with a result listener before instance is non-null, and
 * that listener is wrapped in the ResultEvent that the React side gets through getResultEvent. The
 * setters only store values. launch packs them into intent extras for MainReactActivity and a
 * splash activity, then clears the custom-theme override flag so that an override applies to one
 * launch only.
 */
package ch.zendevik

import android.content.Context
import android.content.Intent
import android.util.Log

import ch.zendevik.activities.EXTRA_ANIMATION_TYPE
import ch.zendevik.activities.EXTRA_BASE_URL
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_PAYMENT_METHOD_CONFIGURATION_ID
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_TOKEN
import ch.zendevik.activities.MainReactActivity
import ch.zendevik.activities.SplashScreenActivity
import ch.zendevik.enums.AnimationEnum
import ch.zendevik.enums.ThemeEnum
import ch.zendevik.event.OnResultEventListener
import ch.zendevik.event.ResultEvent

import org.json.JSONObject

class ZendeVikCheckoutSdk private constructor (resultEventListener: OnResultEventListener) {

    val SDK_VERSION = "1.5.1"

    private var lightTheme = JSONObject()
    private var darkTheme = JSONObject()
    private var customTheme = JSONObject()
    private var customBaseTheme = ThemeEnum.LIGHT
    /**
     * Set by setCustomTheme and reset to false at the end of every launch, so a custom theme has
     * to be set again before each launch to take effect.
     */
    private var isCustomThemeOverride = false
    private var animationType = AnimationEnum.SLIDE
    private var baseUrl = ""

    companion object {
        /**
         * Stays null until init runs; a second init call only logs an error and keeps the first
         * instance together with its listener.
         */
        var instance: ZendeVikCheckoutSdk? = null

        fun init(listener: OnResultEventListener) {
            if (instance == null) {
                instance = ZendeVikCheckoutSdk(listener)
            } else {
                Log.e("MobileSDK", "SDK has already been initialized")
            }
        }
    }

    private val resultEvent: ResultEvent = ResultEvent().apply { setOnEventListener(resultEventListener) }

    fun getResultEvent(): ResultEvent = resultEvent

    fun configureBaseUrl(url: String?) {
        baseUrl = url ?: ""
    }

    fun setLightTheme(light: JSONObject) {
        lightTheme = light
    }

    fun setDarkTheme(dark: JSONObject) {
        darkTheme = dark
    }

    fun setCustomTheme(custom: JSONObject?, baseTheme: ThemeEnum) {
        // A null custom theme becomes an empty JSON object, yet the override flag is still raised.
        customTheme = custom ?: JSONObject()
        customBaseTheme = baseTheme
        isCustomThemeOverride = true
    }

    fun setAnimation(type: AnimationEnum) {
        animationType = type
    }

    fun launch(token: String, context: Context, paymentMethodConfigurationId: Int? = null) {
        try {
            // A blank token only prints a stack trace and returns without starting any activity,
            // so no exception reaches the caller.
            require(token.isNotBlank()) { "You have to provide token." }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return
        }

        // The main activity is started before the splash activity, and each intent gets its own
        // freshly built copy of the same theme JSON.
        val intent = Intent(context, MainReactActivity::class.java)
        intent.putExtra(EXTRA_REACT_NATIVE_SDK_TOKEN, token)
        intent.putExtra(EXTRA_REACT_NATIVE_SDK_PAYMENT_METHOD_CONFIGURATION_ID, paymentMethodConfigurationId)
        intent.putExtra(EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS, getThemesSchemaJson())
        intent.putExtra(EXTRA_ANIMATION_TYPE, animationType.type)
        intent.putExtra(EXTRA_BASE_URL, baseUrl)
        context.startActivity(intent)

        val intentSplashScreenActivity = Intent(context, SplashScreenActivity::class.java)
        intentSplashScreenActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intentSplashScreenActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intentSplashScreenActivity.putExtra("customerSchemasSplashScreen", getThemesSchemaJson())
        context.startActivity(intentSplashScreenActivity)

        isCustomThemeOverride = false
    }

    /**
     * Example: after setCustomTheme(null, ThemeEnum.LIGHT), the string holds custom as {},
     * customBase as LIGHT's type and isCustomThemeOverride as true, next to the stored light and
     * dark objects.
     */
    private fun getThemesSchemaJson(): String {
        val jsonObject = JSONObject()
        jsonObject.put("light", lightTheme)
        jsonObject.put("dark", darkTheme)
        jsonObject.put("custom", customTheme)
        jsonObject.put("customBase", customBaseTheme.type)
        jsonObject.put("isCustomThemeOverride", isCustomThemeOverride)

        return jsonObject.toString()
    }
}
