/*
 * Tests ZendeVikCheckoutSdk as the host app uses it: a second init is refused, and launch starts
 * the payment and splash screens carrying token, configuration id, animation, base URL and a
 * themes JSON. The custom theme in that JSON lasts for one launch only, and a blank token starts
 * nothing. Intents are read back with the host's launch helper, which collects every activity
 * started from the host activity.
 */
package ch.zendevik

import ch.zendevik.activities.EXTRA_ANIMATION_TYPE
import ch.zendevik.activities.EXTRA_BASE_URL
import ch.zendevik.activities.EXTRA_CUSTOMER_SCHEMA_SPLASH_SCREEN
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_PAYMENT_METHOD_CONFIGURATION_ID
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_TOKEN
import ch.zendevik.enums.AnimationEnum
import ch.zendevik.enums.PaymentResultEnum
import ch.zendevik.enums.ThemeEnum
import ch.zendevik.event.OnResultEventListener
import ch.zendevik.event.PaymentResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ZendeVikCheckoutSdkTest {
    private val host = CheckoutHost()

    /**
     * Each call performs a new launch, so two calls show the theme state of two consecutive
     * launches.
     */
    private fun themesOfNextLaunch() =
        JSONObject(host.launch().getValue("MainReactActivity").getStringExtra(EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS)!!)

    @Test
    fun `a second init logs an error and keeps the first listener`() {
        val first = host.sdk
        val secondListenerResults = mutableListOf<PaymentResult>()
        ZendeVikCheckoutSdk.init(object : OnResultEventListener {
            override fun paymentResult(paymentResult: PaymentResult) {
                secondListenerResults.add(paymentResult)
            }
        })

        assertSame(first, ZendeVikCheckoutSdk.instance)
        // Feeds a result as JSON straight into the first instance's result event, with no screen
        // involved.
        first.getResultEvent().paymentResult("""{"code":"COMPLETED"}""")
        assertEquals(listOf(PaymentResultEnum.COMPLETED), host.results.map { it.code })
        assertTrue(secondListenerResults.isEmpty())
        // The refusal appears only in the log under the MobileSDK tag; init does not throw.
        assertTrue(ShadowLog.getLogsForTag("MobileSDK").any { it.msg == "SDK has already been initialized" })
    }

    @Test
    fun `launch starts the payment and splash screens with what was set`() {
        host.sdk.setLightTheme(JSONObject().put("colorPrimary", "#112233"))
        host.sdk.setDarkTheme(JSONObject().put("colorPrimary", "#445566"))
        host.sdk.setAnimation(AnimationEnum.BUBBLE)
        host.sdk.configureBaseUrl("https://pay.example")

        val intents = host.launch("token-1", 7)

        val payment = intents.getValue("MainReactActivity")
        assertEquals("token-1", payment.getStringExtra(EXTRA_REACT_NATIVE_SDK_TOKEN))
        // The id is stored as an Int extra, so it is read through extras rather than
        // getStringExtra.
        assertEquals(7, payment.extras!!.get(EXTRA_REACT_NATIVE_SDK_PAYMENT_METHOD_CONFIGURATION_ID))
        assertEquals("bubble", payment.getStringExtra(EXTRA_ANIMATION_TYPE))
        assertEquals("https://pay.example", payment.getStringExtra(EXTRA_BASE_URL))
        val themes = JSONObject(payment.getStringExtra(EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS)!!)
        assertEquals("#112233", themes.getJSONObject("light").getString("colorPrimary"))
        assertEquals("#445566", themes.getJSONObject("dark").getString("colorPrimary"))
        // False because no custom theme was set before this launch.
        assertFalse(themes.getBoolean("isCustomThemeOverride"))
        // The splash screen receives the same themes JSON string as the payment screen.
        assertEquals(
            themes.toString(),
            intents.getValue("SplashScreenActivity").getStringExtra(EXTRA_CUSTOMER_SCHEMA_SPLASH_SCREEN)
        )
    }

    @Test
    fun `a custom theme travels with the next launch only`() {
        host.sdk.setCustomTheme(JSONObject().put("colorBackground", "#000000"), ThemeEnum.DARK)

        val first = themesOfNextLaunch()
        assertTrue(first.getBoolean("isCustomThemeOverride"))
        assertEquals("dark", first.getString("customBase"))
        assertEquals("#000000", first.getJSONObject("custom").getString("colorBackground"))
        // The flag is false on the second launch, which is how the one-launch rule shows.
        assertFalse(themesOfNextLaunch().getBoolean("isCustomThemeOverride"))
    }

    @Test
    fun `a blank token starts nothing`() {
        // A token that is only spaces counts as blank.
        host.sdk.launch("  ", host.activity)

        assertNull(shadowOf(host.activity).nextStartedActivity)
    }
}
