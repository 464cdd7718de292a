/*
 * Stand-in for the 3-D Secure SDK (see README): a transaction, and the data that the 3DS server's
 * authentication request takes from it.
 */
package com.netcetera.threeds.sdk.api.transaction

import android.app.Activity
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeParameters
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeStatusReceiver

interface Transaction {
    val authenticationRequestParameters: AuthenticationRequestParameters

    /** Runs the challenge on the activity; timeOut is in minutes. */
    fun doChallenge(activity: Activity, challengeParameters: ChallengeParameters, challengeStatusReceiver: ChallengeStatusReceiver, timeOut: Int)

    fun close()
}

class AuthenticationRequestParameters(
    val sdkTransactionID: String,
    val sdkAppID: String,
    val sdkReferenceNumber: String,
    val sdkEphemeralPublicKey: String,
    val deviceData: String,
)
