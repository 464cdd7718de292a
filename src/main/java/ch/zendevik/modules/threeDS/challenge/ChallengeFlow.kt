/*
 * Runs a 3-D Secure challenge from ChallengeRequiredData and reports the outcome by sending a map
 * through GlobalEventSenderModule under the name THREEDS_EVENT_LISTENER_NAME. execute launches a
 * coroutine on Dispatchers.Main and returns at once, and the SDK then reports back through the
 * ChallengeStatusReceiver. Each outcome path, including an InvalidInputException thrown while
 * starting, first closes the transaction and then puts threeds_result into one map. Error paths
 * also put threeds_error_message.
 */
package ch.zendevik.modules.threeDS.challenge

import android.app.Activity
import ch.zendevik.modules.sendevent.GlobalEventSenderModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.netcetera.threeds.sdk.api.exceptions.InvalidInputException
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeStatusReceiver
import com.netcetera.threeds.sdk.api.transaction.challenge.events.CompletionEvent
import com.netcetera.threeds.sdk.api.transaction.challenge.events.ProtocolErrorEvent
import com.netcetera.threeds.sdk.api.transaction.challenge.events.RuntimeErrorEvent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChallengeFlow @Inject constructor() : BaseCallbackUseCase<ChallengeFlow.UseCaseCallback>() {

    fun execute(activity: Activity, challengeRequiredData: ChallengeRequiredData, reactApplicationContext: ReactApplicationContext) {
        val transaction = challengeRequiredData.transaction
        val challengeParameters = challengeRequiredData.challengeParameters
        val dsTransactionId = challengeRequiredData.dsTransactionId
        // One map per execute call, shared by whichever handler below runs, so each handler puts
        // its keys before calling sendGlobalEvent.
        val challengeResultData: WritableMap = Arguments.createMap()
        // execute returns as soon as the coroutine is launched; callers learn the outcome only
        // from the global event, never from this method.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                transaction.doChallenge(activity, challengeParameters, object : ChallengeStatusReceiver {
                    override fun completed(completionEvent: CompletionEvent) {
                        // Each handler closes the transaction before reporting, so nothing after
                        // an event may use it again.
                        transaction.close()
                        // Only transactionStatus "Y" counts as success; any other value, such as
                        // "N", is reported as THREEDS_ERROR with no error message.
                        if (completionEvent.transactionStatus == "Y") {
                            challengeResultData.putString("threeds_result", "THREEDS_SUCCESS")
                            GlobalEventSenderModule.sendGlobalEvent(
                                "THREEDS_EVENT_LISTENER_NAME",
                                challengeResultData
                            )
                        } else {
                            challengeResultData.putString("threeds_result", "THREEDS_ERROR")
                            GlobalEventSenderModule.sendGlobalEvent(
                                "THREEDS_EVENT_LISTENER_NAME",
                                challengeResultData
                            )
                        }
                    }

                    override fun cancelled() {
                        transaction.close()
                        challengeResultData.putString("threeds_result", "THREEDS_CANCELLED")
                        GlobalEventSenderModule.sendGlobalEvent(
                            "THREEDS_EVENT_LISTENER_NAME",
                            challengeResultData
                        )
                    }

                    override fun timedout() {
                        transaction.close()
                        challengeResultData.putString("threeds_result", "THREEDS_TIMEOUT")
                        GlobalEventSenderModule.sendGlobalEvent(
                            "THREEDS_EVENT_LISTENER_NAME",
                            challengeResultData
                        )
                    }

                    override fun protocolError(protocolErrorEvent: ProtocolErrorEvent) {
                        transaction.close()
                        challengeResultData.putString("threeds_result", "THREEDS_PROTOCOL_ERROR")
                        // Only errorDescription is forwarded here, while ChallengeStatusData
                        // builds a message from the fuller set of protocol error fields.
                        challengeResultData.putString(
                            "threeds_error_message",
                            protocolErrorEvent.errorMessage.errorDescription
                        )
                        GlobalEventSenderModule.sendGlobalEvent(
                            "THREEDS_EVENT_LISTENER_NAME",
                            challengeResultData
                        )
                    }

                    override fun runtimeError(runtimeErrorEvent: RuntimeErrorEvent) {
                        transaction.close()
                        challengeResultData.putString("threeds_result", "THREEDS_RUNTIME_ERROR")
                        challengeResultData.putString("threeds_error_message", runtimeErrorEvent.errorMessage)
                        GlobalEventSenderModule.sendGlobalEvent(
                            "THREEDS_EVENT_LISTENER_NAME",
                            challengeResultData
                        )
                    }
                }, 5)
            } catch (e: InvalidInputException) {
                // Only InvalidInputException from doChallenge is handled here, and the transaction
                // is closed before reporting, as in the receiver handlers.
                transaction.close()
                // Interpolation happens before trimIndent, so a null e.message becomes the text
                // null; e.g. message "bad input" and id "abc" give "Error while starting the
                // challenge.\nbad input\ndsTransID:\nabc".
                val errorMessage = """
          Error while starting the challenge.
          ${e.message}
          dsTransID:
          $dsTransactionId
        """.trimIndent()
                // A start failure reuses THREEDS_ERROR, the same result as a denied challenge, and
                // differs only by carrying threeds_error_message.
                challengeResultData.putString("threeds_result", "THREEDS_ERROR")
                challengeResultData.putString("threeds_error_message", errorMessage)
                GlobalEventSenderModule.sendGlobalEvent(
                    "THREEDS_EVENT_LISTENER_NAME",
                    challengeResultData
                )
            }
        }
    }

    /**
     * Binds T for BaseCallbackUseCase; onChallengeCompletion takes a ChallengeStatusData, whose
     * five builder factories match the receiver's five outcomes.
     */
    interface UseCaseCallback : BaseUseCaseCallback {
        fun onChallengeCompletion(challengeStatusData: ChallengeStatusData)
        fun onDsTransactionIdAvailable(dsTransactionId: String)
    }
}
