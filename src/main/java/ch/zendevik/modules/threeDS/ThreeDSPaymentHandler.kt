/*
 * Bridges a 3-D Secure SDK service to React Native calls in a fixed order: initSdk initializes the
 * shared service, transactionAuth creates a transaction and returns its authentication parameters,
 * and openChallenge runs a challenge against that same transaction. The transaction field is the
 * only state carried between calls, so openChallenge depends on an earlier transactionAuth.
 */
package ch.zendevik.modules.threeDS

import android.util.Log

import ch.zendevik.modules.threeDS.auth.AuthRequestData
import ch.zendevik.modules.threeDS.auth.AuthRequestEphemPubKey
import ch.zendevik.modules.threeDS.challenge.ChallengeFlow
import ch.zendevik.modules.threeDS.challenge.ChallengeRequiredData
import ch.zendevik.modules.threeDS.challenge.ThreeDSInitResult
import ch.zendevik.modules.threeDS.init.InitializeThreeDSSDK

import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.Gson
import com.netcetera.threeds.sdk.ThreeDS2ServiceInstance
import com.netcetera.threeds.sdk.api.ThreeDS2Service
import com.netcetera.threeds.sdk.api.transaction.Transaction
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeParameters

class ThreeDSPaymentHandler {
    private val initializeThreeDSSDK = InitializeThreeDSSDK()
    private val threeDSService: ThreeDS2Service = ThreeDS2ServiceInstance.get()
    /**
     * Set only by transactionAuth, so calling openChallenge first throws
     * UninitializedPropertyAccessException; each transactionAuth call replaces the previous
     * transaction.
     */
    private lateinit var transaction: Transaction

    suspend fun initSdk(
        reactApplicationContext: ReactApplicationContext,
        apiKey: String,
    ) {
        // The result is only logged and not returned or thrown, so initSdk completes normally
        // whether initialization succeeded or failed.
        val result = initializeThreeDSSDK.execute(reactApplicationContext, threeDSService, apiKey)
        if (result is ThreeDSInitResult.Success) {
            Log.i("THREEDS", "ThreeDS init success")
          } else if (result is ThreeDSInitResult.Failure) {
            Log.e("THREEDS", "ThreeDS init failed: ${result.error.message}")
          }
      }

    fun transactionAuth(directoryServerID: String?, messageVersion: String?): AuthRequestData {
        transaction = threeDSService.createTransaction(directoryServerID, messageVersion)

        val authenticationRequestParameters = transaction.authenticationRequestParameters

        // Values are copied from the SDK's authentication parameters, with deviceData exposed as
        // sdkEncData and the ephemeral public key string parsed as JSON into its crv, x, kty and y
        // fields.
        return AuthRequestData(
                sdkAppID = authenticationRequestParameters.sdkAppID,
                sdkTransID = authenticationRequestParameters.sdkTransactionID,
                sdkReferenceNumber = authenticationRequestParameters.sdkReferenceNumber,
                sdkEncData = authenticationRequestParameters.deviceData,
                sdkEphemPubKey =
                    Gson().fromJson(
                        authenticationRequestParameters.sdkEphemeralPublicKey,
                        AuthRequestEphemPubKey::class.java,
                    ),
            )
      }

    fun openChallenge(reactApplicationContext: ReactApplicationContext,
                      acsReferenceNumber: String?,
                      acsSignContent: String?,
                      acsTransID: String?,
                      threeDSServerTransactionID: String?) {

        // The challenge parameters pair the server and ACS identifiers with the transaction
        // created by the latest transactionAuth call.
        val params = ChallengeParameters()
        params.set3DSServerTransactionID(threeDSServerTransactionID)
        params.acsRefNumber = acsReferenceNumber
        params.acsSignedContent = acsSignContent
        params.acsTransactionID = acsTransID

        val requiredData =
            ChallengeRequiredData(
                transaction = transaction,
                params,
                dsTransactionId = "",
            )

        // The challenge runs only when an activity is currently shown
        val currentActivity = reactApplicationContext.currentActivity
        // When no activity is available, the challenge is skipped and nothing is reported back to
        // the caller.
        currentActivity?.let { activity ->
            ChallengeFlow().execute(activity, requiredData, reactApplicationContext)
        }
      }
}
