/*
 * Drives the payment screen end to end under Robolectric. CheckoutHost inits the SDK and calls
 * launch. open() starts the MainReactActivity intent that launch produced. JsSide then calls the
 * native modules by name through the context that ContextHolder holds. Assertions read the
 * ReactRootView's module name and props, the window's layout attributes, the results the host's
 * listener collected and the events JS received. Because the host's init clears ContextHolder,
 * JsSide can only be built after the screen has opened, since it reads ContextHolder.instance with
 * !! at construction.
 */
package ch.zendevik

import android.os.Build
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import ch.zendevik.activities.EXTRA_ANIMATION_TYPE
import ch.zendevik.activities.EXTRA_BASE_URL
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_PAYMENT_METHOD_CONFIGURATION_ID
import ch.zendevik.activities.EXTRA_REACT_NATIVE_SDK_TOKEN
import ch.zendevik.enums.PaymentResultEnum
import ch.zendevik.modules.sendevent.GlobalEventSenderModule
import ch.zendevik.modules.sendevent.SendEventModule
import ch.zendevik.utils.ContextHolder
import com.facebook.react.ReactRootView
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PaymentScreenTest {
    /**
     * JUnit builds a new test object for each test, so every test gets a host whose init has just
     * reset the SDK instance and ContextHolder.
     */
    private val host = CheckoutHost()
    private lateinit var screen: ActivityController<FragmentActivity>
    /**
     * Set by openPaymentScreen, or directly by the test that clears the SDK instance between
     * launch and open.
     */
    private lateinit var js: JsSide

    private fun openPaymentScreen() {
        // getValue throws if launch started no MainReactActivity, so a launch that starts nothing
        // fails here.
        screen = open(host.launch("token-1", 7).getValue("MainReactActivity"))
        js = JsSide()
    }

    /**
     * The React root is the first child of the content view; the cast fails if the screen put
     * anything else there.
     */
    private fun rootView() = screen.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView

    /** Width, height and gravity of the payment screen's window. */
    private fun windowSize() = screen.get().window.attributes.let { listOf(it.width, it.height, it.gravity) }

    /**
     * Goes through the bridge call, so any exception thrown while parsing the JSON reaches the
     * caller, as the assertThrows checks rely on.
     */
    private fun sendPaymentResult(json: String) = js.call("SendEventModule", "sendPaymentResultToApp", json)

    @Test
    fun `the payment screen starts PaymentSdk with the launch extras and the SDK's modules`() {
        // Set before launch so that the URL travels in the launch extras into the root view's
        // props.
        host.sdk.configureBaseUrl("https://pay.example")

        openPaymentScreen()

        assertEquals("PaymentSdk", rootView().jsModuleName)
        val props = rootView().appProperties!!
        assertEquals("token-1", props.getString(EXTRA_REACT_NATIVE_SDK_TOKEN))
        assertEquals(7, props.get(EXTRA_REACT_NATIVE_SDK_PAYMENT_METHOD_CONFIGURATION_ID))
        // No setAnimation call was made, so this is the launch's default; the next test gets
        // "none" for the same launch once SDK_INT is below Android 12.
        assertEquals("slide", props.getString(EXTRA_ANIMATION_TYPE))
        assertEquals("https://pay.example", props.getString(EXTRA_BASE_URL))
        // assertNotNull's first argument is its message, so a failure names the missing module.
        listOf("SendEventModule", "SplashScreenModule", "TwintModule", "ThreeDSModule", "GlobalEventSenderModule", "ResizeScreenModule")
            .forEach { assertNotNull(it, js.context.getNativeModule(it)) }
        assertSame(screen.get(), js.context.currentActivity)
    }

    @Test
    fun `below Android 12 the payment screen gets no animation`() {
        // openPaymentScreen covers both launch and open, so the lowered SDK_INT is seen wherever
        // the animation is chosen.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            openPaymentScreen()
        } finally {
            // The finally block puts SDK_INT back even if opening throws, so later tests in the
            // same process see VANILLA_ICE_CREAM again.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }

        assertEquals("none", rootView().appProperties!!.getString(EXTRA_ANIMATION_TYPE))
    }

    @Test
    fun `a back press that JS leaves unhandled closes the payment screen`() {
        openPaymentScreen()

        screen.get().onBackPressed()

        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun `closing the payment screen destroys the React instance and releases its modules and the context`() {
        openPaymentScreen()
        val sendEventModule = js.context.getNativeModule("SendEventModule") as SendEventModule

        // Drives the full teardown in lifecycle order, which is where the React instance and
        // ContextHolder are released.
        screen.pause().stop().destroy()

        assertNull(ContextHolder.instance)
        assertNull(js.context.currentActivity)
        assertNull(rootView().jsModuleName)
        assertNull(js.context.getNativeModule("SendEventModule"))
        // A module reference taken before destroy can still be called, but the result no longer
        // reaches the host's listener.
        sendEventModule.sendPaymentResultToApp("""{"code":"COMPLETED"}""")
        assertTrue(host.results.isEmpty())
    }

    @Test
    fun `without an SDK instance the payment screen still opens and a result from JS reaches no app`() {
        val intent = host.launch().getValue("MainReactActivity")
        // Cleared after launch but before open, so the intent exists while the screen opens with
        // no SDK instance.
        ZendeVikCheckoutSdk.instance = null

        screen = open(intent)
        js = JsSide()
        // The result is dropped without throwing, because the screen has no instance to pass it
        // to.
        sendPaymentResult("""{"code":"COMPLETED"}""")

        assertEquals("PaymentSdk", rootView().jsModuleName)
        assertTrue(host.results.isEmpty())
    }

    @Test
    fun `a payment result from JS reaches the app's listener`() {
        openPaymentScreen()

        sendPaymentResult("""{"code":"COMPLETED","message":"Paid"}""")
        // A result without a code arrives as FAILED and keeps its message.
        sendPaymentResult("""{"message":"No code"}""")

        assertEquals(
            listOf(PaymentResultEnum.COMPLETED to "Paid", PaymentResultEnum.FAILED to "No code"),
            host.results.map { it.code to it.message }
        )
        // An unknown code throws IllegalArgumentException and text that is not JSON throws
        // JSONException; neither adds to host.results.
        assertThrows(IllegalArgumentException::class.java) { sendPaymentResult("""{"code":"REFUNDED"}""") }
        assertThrows(JSONException::class.java) { sendPaymentResult("not json") }
    }

    @Test
    fun `resizing from JS gives the window the sizes that ScreenMetrics computes`() {
        openPaymentScreen()

        // At xhdpi one dp is two pixels, so 720 is the full 360dp width; 896 is the full-size
        // height.
        js.call("ResizeScreenModule", "resize", true)
        assertEquals(listOf(720, 896, 200), windowSize())
        js.call("ResizeScreenModule", "resize", false)
        assertEquals(listOf(720, 290, 200), windowSize())
        // Levels 1 to 3 grow from the compact 290 to 560, while 0 and 4 both give the full 896.
        val dynamicHeights = listOf(1, 2, 3, 0, 4).map {
            js.call("ResizeScreenModule", "resizeDynamically", it)
            windowSize()[1]
        }
        assertEquals(listOf(290, 410, 560, 896, 896), dynamicHeights)
    }

    @Test
    fun `on a phone an orientation change re-applies the last size, centred in landscape`() {
        openPaymentScreen()
        // Level 2 gives a height of 410 before the rotation.
        js.call("ResizeScreenModule", "resizeDynamically", 2)

        RuntimeEnvironment.setQualifiers("+land")
        screen.configurationChange()

        // In landscape the width is 640dp × 2 = 1280 and the level-2 height of 410 is applied
        // again.
        assertEquals(listOf(1280, 410, 0), windowSize())
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-large-mdpi")
    fun `on a tablet the window keeps the configured gravity and rotation leaves it`() {
        // At mdpi one dp is one pixel, so the width is the full 600dp.
        openPaymentScreen()
        js.call("ResizeScreenModule", "resize", false)
        assertEquals(listOf(600, 145, 80), windowSize())

        RuntimeEnvironment.setQualifiers("+land")
        screen.configurationChange()

        // Identical before and after rotation: on a tablet the size is not re-applied.
        assertEquals(listOf(600, 145, 80), windowSize())
    }

    @Test
    fun `a global event reaches JS through the stored context and is dropped without one`() {
        openPaymentScreen()

        GlobalEventSenderModule.sendGlobalEvent("PING", jsMap("key" to "value"))
        // With ContextHolder emptied, the second event has no context to reach JS and is dropped.
        ContextHolder.onDestroy()
        GlobalEventSenderModule.sendGlobalEvent("PING", jsMap("key" to "dropped"))

        assertEquals(listOf("PING" to "value"), js.events.map { it.first to it.second.getString("key") })
    }
}
