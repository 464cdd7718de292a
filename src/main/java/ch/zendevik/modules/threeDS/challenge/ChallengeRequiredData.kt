/*
 * Groups the Transaction, ChallengeParameters and dsTransactionId that ChallengeFlow.execute
 * unpacks; the ID only appears in its start-error message.
 */
package ch.zendevik.modules.threeDS.challenge

import com.netcetera.threeds.sdk.api.transaction.Transaction
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeParameters

data class ChallengeRequiredData(
        val transaction: Transaction,
        val challengeParameters: ChallengeParameters,
        val dsTransactionId: String,
) {
}
