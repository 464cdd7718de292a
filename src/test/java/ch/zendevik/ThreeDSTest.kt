/*
 * Tests the 3DS path on the payment screen in two ways: start3DS through ThreeDSModule with a
 * promise, and ChallengeFlow run directly on a transaction. Each outcome is read back from the
 * events JS got under THREEDS_EVENT_LISTENER_NAME. The fields open the payment screen before each
 * test, and JsSide is built after it so that ContextHolder is set. Where a test must observe close
 * or script the receiver's callback, the ThreeDS2Transaction is wrapped with Kotlin delegation.
 * ChallengeStatusData is also checked alone for its message format and its success rule.
 */
package ch.zendevik

import android.app.Activity
import android.os.Looper
import ch.zendevik.modules.threeDS.challenge.ChallengeFlow
import ch.zendevik.modules.threeDS.challenge.ChallengeRequiredData
import ch.zendevik.modules.threeDS.challenge.ChallengeStatusData
import com.netcetera.threeds.sdk.ThreeDS2Transaction
import com.netcetera.threeds.sdk.api.transaction.Transaction
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeParameters
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeStatusReceiver
import com.netcetera.threeds.sdk.api.transaction.challenge.events.CompletionEvent
import com.netcetera.threeds.sdk.api.transaction.challenge.events.ErrorMessage
import com.netcetera.threeds.sdk.api.transaction.challenge.events.ProtocolErrorEvent
import com.netcetera.threeds.sdk.api.transaction.challenge.events.RuntimeErrorEvent
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ThreeDSTest {
    private val host = CheckoutHost()
    /**
     * Field initialisers run in order: the host's init and reset, then launch and open, then
     * JsSide.
     */
    private val screen = open(host.launch().getValue("MainReactActivity")).get()
    private val js = JsSide()
    /**
     * Its code 203 and its "Invalid field" text are what the protocol-error assertions below look
     * for.
     */
    private val protocolError = ProtocolErrorEvent(ErrorMessage("203", "Invalid field", "acsTransID", "A", "Erro", "2.2.0"))

    /** Each 3DS result that reached JS, with its error message. */
    private fun threeDSResults() = js.events.filter { it.first == "THREEDS_EVENT_LISTENER_NAME" }
        .map { it.second.getString("threeds_result") to it.second.getString("threeds_error_message") }

    private fun start3DS(vararg data: Pair<String, String>): String {
        val promise = JsPromise()
        js.call("ThreeDSModule", "start3DS", jsMap(*data), promise)
        // Waits up to 20 seconds; if the promise is never settled, get throws and fails the test.
        return promise.outcome.get(20, TimeUnit.SECONDS)
    }

    /** What startChallenge does once a transaction exists: ChallengeFlow on the current activity. */
    private fun challenge(transaction: Transaction, parameters: ChallengeParameters = challengeParameters()) {
        // "ds-1" is the dsTransID that each challenge message is expected to end with.
        ChallengeFlow().execute(js.context.currentActivity!!, ChallengeRequiredData(transaction, parameters, "ds-1"), js.context)
        // Runs the work posted to the main looper so that the events reach JS before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A complete set of challenge parameters; the invalid-input test passes an empty
     * ChallengeParameters instead.
     */
    private fun challengeParameters() = ChallengeParameters().apply {
        set3DSServerTransactionID("server-1")
        acsTransactionID = "acs-1"
        acsRefNumber = "ref-1"
        acsSignedContent = "signed"
    }

    @Test
    fun `start3DS is refused behind the unverifiable licence and rejects the promise`() {
        val outcome = start3DS("sdkLicense" to "licence-key", "directoryServerID" to "A000000004", "messageVersion" to "2.2.0")

        // The promise is rejected with code "Error", and JS also receives exactly one
        // THREEDS_ERROR event carrying the same cause.
        assertTrue(outcome, outcome.startsWith("rejected Error: ") && outcome.contains("not initialised"))
        assertEquals(listOf("THREEDS_ERROR"), threeDSResults().map { it.first })
        assertTrue(threeDSResults().single().second!!.contains("not initialised"))
        assertTrue(ShadowLog.getLogsForTag("THREEDS").any { it.msg.startsWith("ThreeDS init failed:") && it.msg.contains("licence refused") })
    }

    @Test
    fun `without sdkLicense JS hears Empty Api Key, and only on the first start`() {
        start3DS()
        // Two starts yield three THREEDS_ERROR events, and only the first of them says Empty Api
        // Key.
        start3DS()

        val results = threeDSResults()
        assertEquals("THREEDS_ERROR" to "Empty Api Key", results.first())
        assertEquals(listOf("THREEDS_ERROR", "THREEDS_ERROR", "THREEDS_ERROR"), results.map { it.first })
        assertEquals(1, results.count { it.second == "Empty Api Key" })
    }

    @Test
    fun `a challenge nobody answers times out after its five minutes`() {
        // The real doChallenge runs with nothing answering it, so only its timeout can end the
        // challenge.
        challenge(ThreeDS2Transaction(screen))

        // Nothing arrives after four minutes; one more minute, five in all, brings a single
        // THREEDS_TIMEOUT without a message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        assertTrue(threeDSResults().isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(listOf("THREEDS_TIMEOUT" to null), threeDSResults())
    }

    @Test
    fun `invalid challenge input closes the transaction and sends the message with the dsTransID`() {
        val transaction = ThreeDS2Transaction(screen)
        var closed = false

        // The delegate records close and still closes the real transaction.
        challenge(object : Transaction by transaction {
            override fun close() {
                closed = true
                transaction.close()
            }
        }, ChallengeParameters())

        assertTrue(closed)
        val (result, message) = threeDSResults().single()
        assertEquals("THREEDS_ERROR", result)
        assertTrue(message, message!!.startsWith("Error while starting the challenge.\nMissing challenge parameters"))
        assertTrue(message, message.endsWith("\ndsTransID:\nds-1"))
    }

    @Test
    fun `each challenge outcome reaches JS as its result, success only for status Y`() {
        // Each entry drives one fresh transaction's receiver once, and each challenge idles the
        // looper, so events arrive in this order.
        val outcomes = listOf<(ChallengeStatusReceiver) -> Unit>(
            { it.completed(CompletionEvent("Y")) },
            { it.completed(CompletionEvent("N")) },
            { it.cancelled() },
            { it.protocolError(protocolError) },
            { it.runtimeError(RuntimeErrorEvent("E1", "Runtime failure")) },
        )

        outcomes.forEach { outcome ->
            challenge(object : Transaction by ThreeDS2Transaction(screen) {
                // Calls the receiver at once, skipping the challenge UI and its timeout.
                override fun doChallenge(activity: Activity, challengeParameters: ChallengeParameters, challengeStatusReceiver: ChallengeStatusReceiver, timeOut: Int) =
                    outcome(challengeStatusReceiver)
            })
        }

        // Only completion with "Y" is a success; "N" arrives as THREEDS_ERROR without a message,
        // and the protocol and runtime errors carry their texts.
        assertEquals(
            listOf(
                "THREEDS_SUCCESS" to null,
                "THREEDS_ERROR" to null,
                "THREEDS_CANCELLED" to null,
                "THREEDS_PROTOCOL_ERROR" to "Invalid field",
                "THREEDS_RUNTIME_ERROR" to "Runtime failure",
            ),
            threeDSResults()
        )
    }

    @Test
    fun `challenge status messages end in the dsTransID and only status Y is a success`() {
        // build takes the dsTransID that each message ends with.
        val success = ChallengeStatusData.Builder.challengeCompleted(CompletionEvent("Y")).build("ds-1")
        assertTrue(success.isChallengeSuccessful)
        assertEquals("Challenge was successful.\ndsTransID:\nds-1", success.message)

        val failures = listOf(
            ChallengeStatusData.Builder.challengeCompleted(CompletionEvent("N")),
            ChallengeStatusData.Builder.challengeCancelled(),
            ChallengeStatusData.Builder.challengeTimedOut(),
            ChallengeStatusData.Builder.challengeProtocolError(protocolError),
            ChallengeStatusData.Builder.challengeRuntimeError(RuntimeErrorEvent("E1", "Runtime failure")),
        ).map { it.build("ds-1") }
        failures.forEach {
            assertFalse(it.message, it.isChallengeSuccessful)
            assertTrue(it.message, it.message.endsWith("\ndsTransID:\nds-1"))
        }
        assertEquals("Challenge was denied.\ndsTransID:\nds-1", failures[0].message)
        // Error fields appear as a label line followed by the value indented two spaces.
        assertTrue(failures[3].message.contains("errorCode:\n  203\n"))
        assertTrue(failures[4].message.contains("internalErrorCode:\n  E1\n"))
    }
}
