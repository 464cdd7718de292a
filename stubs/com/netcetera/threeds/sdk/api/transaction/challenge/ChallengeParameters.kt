/*
 * Stand-in for the 3-D Secure SDK (see README): what a challenge needs from the 3DS server's
 * answer, and the receiver of its outcome.
 */
package com.netcetera.threeds.sdk.api.transaction.challenge

import com.netcetera.threeds.sdk.api.transaction.challenge.events.CompletionEvent
import com.netcetera.threeds.sdk.api.transaction.challenge.events.ProtocolErrorEvent
import com.netcetera.threeds.sdk.api.transaction.challenge.events.RuntimeErrorEvent

class ChallengeParameters {
    var threeDSServerTransactionID: String? = null
        private set
    var acsTransactionID: String? = null
    var acsRefNumber: String? = null
    var acsSignedContent: String? = null

    fun set3DSServerTransactionID(id: String?) {
        threeDSServerTransactionID = id
    }
}

interface ChallengeStatusReceiver {
    fun completed(completionEvent: CompletionEvent)
    fun cancelled()
    fun timedout()
    fun protocolError(protocolErrorEvent: ProtocolErrorEvent)
    fun runtimeError(runtimeErrorEvent: RuntimeErrorEvent)
}
