/*
 * Checks the splash activity that launch starts next to the payment screen. It covers the colours
 * it takes from the SDK's light, dark and custom themes, its fallback to defaults, its
 * bottom-sheet window, and that SplashScreenModule.hide from JS finishes it. Colours are read from
 * the layout's GradientDrawable fill and the progress bar's tint.
 */
package ch.zendevik

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import ch.zendevik.enums.ThemeEnum
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SplashScreenTest {
    private val host = CheckoutHost()
    /**
     * The progress bar colour expected whenever a theme gives no usable primary colour.
     */
    private val defaultProgressBarColor = Color.parseColor("#3b82f6")

    /**
     * Opens only the splash intent; the payment screen it was launched with is not started.
     */
    private fun openSplashScreen(): Activity = open(host.launch().getValue("SplashScreenActivity")).get()

    private fun background(splash: Activity) = splash.findViewById<View>(R.id.splashScreenLayout).background as GradientDrawable

    /** Background and progress bar colours. */
    private fun colours(splash: Activity) =
        background(splash).color!!.defaultColor to splash.findViewById<ProgressBar>(R.id.splashScreenProgressBar).progressTintList!!.defaultColor

    @Test
    fun `the splash screen shows its layout in the light theme's colours as a bottom sheet`() {
        host.sdk.setLightTheme(JSONObject().put("colorBackground", "#ff0000").put("colorPrimary", "#00ff00"))

        val splash = openSplashScreen()

        assertEquals(Color.RED to Color.GREEN, colours(splash))
        // 16dp top corners and square bottom corners, at xhdpi.
        assertArrayEquals(floatArrayOf(32f, 32f, 32f, 32f, 0f, 0f, 0f, 0f), background(splash).cornerRadii, 0f)
        val window = splash.window.attributes
        // 720 is 360dp at xhdpi, and 896 matches the payment screen's full-size height.
        assertEquals(listOf(720, 896, Gravity.BOTTOM), listOf(window.width, window.height, window.gravity))
    }

    @Test
    @Config(qualifiers = "+night")
    fun `at night the dark theme applies and a custom theme overrides it for one launch`() {
        host.sdk.setDarkTheme(JSONObject().put("colorBackground", "#000000").put("colorPrimary", "#ffffff"))
        // The custom theme sets only a background, so its progress bar keeps the default colour
        // rather than the dark theme's white.
        host.sdk.setCustomTheme(JSONObject().put("colorBackground", "#0000ff"), ThemeEnum.LIGHT)

        assertEquals(Color.BLUE to defaultProgressBarColor, colours(openSplashScreen()))
        // The second launch no longer carries the custom theme and falls back to the night-mode
        // dark theme.
        assertEquals(Color.BLACK to Color.WHITE, colours(openSplashScreen()))
    }

    @Test
    fun `a custom theme without colours takes its base theme's defaults`() {
        // With null colours, the DARK base supplies its default background #1f2937.
        host.sdk.setCustomTheme(null, ThemeEnum.DARK)

        assertEquals(Color.parseColor("#1f2937") to defaultProgressBarColor, colours(openSplashScreen()))
    }

    @Test
    fun `a bad theme falls back to the defaults`() {
        // One unparsable colour discards the whole theme, so even the valid #00ff00 primary gives
        // way to the default.
        host.sdk.setLightTheme(JSONObject().put("colorBackground", "not a colour").put("colorPrimary", "#00ff00"))

        assertEquals(Color.WHITE to defaultProgressBarColor, colours(openSplashScreen()))
    }

    @Test
    fun `JS hiding the splash screen finishes it`() {
        val intents = host.launch()
        val splash = open(intents.getValue("SplashScreenActivity")).get()
        // The payment screen must be open before JsSide is built, because JsSide needs the context
        // that ContextHolder holds.
        open(intents.getValue("MainReactActivity"))

        JsSide().call("SplashScreenModule", "hide")

        assertTrue(splash.isFinishing)
    }
}
