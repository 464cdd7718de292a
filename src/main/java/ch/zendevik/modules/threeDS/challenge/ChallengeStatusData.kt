/*
 * Turns a challenge outcome into a success flag plus a readable message that ends with the
 * dsTransactionId. The private constructors force a two-step path: a companion factory picks the
 * flag and header from the event, then build(dsTransactionId) joins the header and the ID into the
 * final message.
 */
package ch.zendevik.modules.threeDS.challenge

import com.netcetera.threeds.sdk.api.transaction.challenge.events.CompletionEvent
import com.netcetera.threeds.sdk.api.transaction.challenge.events.ProtocolErrorEvent
import com.netcetera.threeds.sdk.api.transaction.challenge.events.RuntimeErrorEvent

class ChallengeStatusData private constructor(val isChallengeSuccessful: Boolean, val message: String) {
    /**
     * Only the companion factories can create a Builder, and only build can create a
     * ChallengeStatusData.
     */
    class Builder private constructor(private val challengeSuccessful: Boolean, private val headerMessage: String) {

        fun build(dsTransactionId: String): ChallengeStatusData {
            // Example: challengeCancelled().build("abc") yields the message "Challenge was
            // cancelled.\ndsTransID:\nabc" with isChallengeSuccessful false.
            val fullMessage = """
        $headerMessage
        dsTransID:
        $dsTransactionId
      """.trimIndent()
            return ChallengeStatusData(challengeSuccessful, fullMessage)
        }

        companion object {
            fun challengeCompleted(completionEvent: CompletionEvent): Builder {
                // Only status "Y" is success, the same rule ChallengeFlow uses for
                // THREEDS_SUCCESS; every other factory hard-codes false.
                val success = completionEvent.transactionStatus == "Y"
                val headerMessage = if (success) "Challenge was successful." else "Challenge was denied."
                return Builder(success, headerMessage)
            }

            fun challengeCancelled(): Builder {
                return Builder(false, "Challenge was cancelled.")
            }

            fun challengeTimedOut(): Builder {
                return Builder(false, "Challenge has timed out.")
            }

            // Error headers are left untrimmed; build() trims the combined message.
            fun challengeProtocolError(protocolErrorEvent: ProtocolErrorEvent): Builder {
                val headerMessage = """
          Challenge failed from protocol error.
          errorCode:
          ${protocolErrorEvent.errorMessage.errorCode}
          errorDetails:
          ${protocolErrorEvent.errorMessage.errorDetails}
          errorDescription:
          ${protocolErrorEvent.errorMessage.errorDescription}
          errorComponent:
          ${protocolErrorEvent.errorMessage.errorComponent}
          errorMessageType:
          ${protocolErrorEvent.errorMessage.errorMessageType}
          messageVersion:
          ${protocolErrorEvent.errorMessage.messageVersionNumber}"""
                return Builder(false, headerMessage)
            }

            /**
             * Reports the runtime event's errorCode, whereas ChallengeFlow sends its errorMessage.
             */
            fun challengeRuntimeError(runtimeErrorEvent: RuntimeErrorEvent): Builder {
                val headerMessage = """
          Challenge failed from runtime error.
          internalErrorCode:
          ${runtimeErrorEvent.errorCode}"""
                return Builder(false, headerMessage)
            }
        }
    }
}
