/*
 * Tests TwintModule as JS reaches it. A payment or registration call either reports
 * APP_NOT_INSTALLED, starts the TWINT app for a result, or is logged when the code is blank. Each
 * result reaches JS as an event. installTwintApp registers resolvers so that intent resolution
 * finds an activity, and the tests answer the started activity through Robolectric's shadow.
 */
package ch.zendevik

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import ch.twint.payment.sdk.Twint
import ch.twint.payment.sdk.exceptions.TwintException
import com.facebook.react.bridge.ReactContextBaseJavaModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TwintTest {
    private val host = CheckoutHost()
    private val screen = open(host.launch().getValue("MainReactActivity")).get()
    private val js = JsSide()

    /** The TWINT results that reached JS, read under the event name and key that TwintModule exports. */
    private fun twintResults(): List<String?> {
        // Reading the constants keeps the test on the module's own event name and data key.
        val constants = (js.context.getNativeModule("TwintModule") as ReactContextBaseJavaModule).getConstants()!!
        return js.events.filter { it.first == constants["TWINT_EVENT_NAME"] }
            .map { it.second.getString(constants["TWINT_DATA_KEY"] as String) }
    }

    /**
     * Both actions are registered, because payment and card-on-file registration resolve different
     * intents.
     */
    private fun installTwintApp() = listOf(Twint.ACTION_PAY, Twint.ACTION_REGISTER_UOF).forEach { action ->
        shadowOf(screen.packageManager).addResolveInfoForIntent(Intent(action), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "ch.twint.app"
                name = "ch.twint.app.PaymentActivity"
            }
        })
    }

    @Test
    fun `without the TWINT app a payment reaches JS as not installed`() {
        // No resolver is registered here, so the Twint object reports APP_NOT_INSTALLED instead of
        // starting anything.
        js.call("TwintModule", "payWithCode", " 12345 ")

        assertEquals(listOf("APP_NOT_INSTALLED"), twintResults())
    }

    @Test
    fun `the TWINT app's answers reach JS`() {
        installTwintApp()

        js.call("TwintModule", "payWithCode", " 12345 ")
        val payment = shadowOf(screen).nextStartedActivityForResult.intent
        // The code padded with spaces reaches the TWINT app trimmed.
        assertEquals("12345", payment.getStringExtra(Twint.EXTRA_CODE))
        // RESULT_OK maps to SUCCESS, and the RESULT_CANCELED answered below maps to CANCELED.
        shadowOf(screen).receiveResult(payment, Activity.RESULT_OK, null)
        js.call("TwintModule", "registerForUOF", "UOF-1")
        val registration = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Twint.ACTION_REGISTER_UOF, registration.action)
        shadowOf(screen).receiveResult(registration, Activity.RESULT_CANCELED, null)

        assertEquals(listOf("SUCCESS", "CANCELED"), twintResults())
    }

    @Test
    fun `a blank code is logged and nothing reaches JS`() {
        js.call("TwintModule", "payWithCode", "  ")

        // A blank code makes Twint throw TwintException before any intent is built; the module
        // logs it under TWINT.
        assertTrue(ShadowLog.getLogsForTag("TWINT").any { it.throwable is TwintException })
        assertTrue(twintResults().isEmpty())
    }
}
