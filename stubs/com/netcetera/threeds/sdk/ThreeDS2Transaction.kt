/*
 * Stand-in for the 3-D Secure SDK (see README): a transaction as the SDK makes it once its licence
 * is verified. It gives a new transaction id, the app's SDK id, a new EC P-256 ephemeral public
 * key as JWK and the device data; its challenge checks its input and, with no ACS to answer here,
 * times out once the given minutes have passed.
 */
package com.netcetera.threeds.sdk

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import com.netcetera.threeds.sdk.api.exceptions.InvalidInputException
import com.netcetera.threeds.sdk.api.transaction.AuthenticationRequestParameters
import com.netcetera.threeds.sdk.api.transaction.Transaction
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeParameters
import com.netcetera.threeds.sdk.api.transaction.challenge.ChallengeStatusReceiver
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONObject

class ThreeDS2Transaction(context: Context) : Transaction {
    private var challengeTimeout: Handler? = null
    private var closed = false

    override val authenticationRequestParameters = AuthenticationRequestParameters(
        sdkTransactionID = UUID.randomUUID().toString(),
        sdkAppID = UUID.nameUUIDFromBytes(context.packageName.toByteArray()).toString(),
        sdkReferenceNumber = "3DS_LOA_SDK_STANDIN_000001",
        sdkEphemeralPublicKey = ephemeralPublicKeyJwk(),
        deviceData = base64Url(
            JSONObject()
                .put("platform", "Android")
                .put("model", Build.MODEL)
                .put("osVersion", Build.VERSION.RELEASE)
                .put("locale", Locale.getDefault().toLanguageTag())
                .put("timeZone", TimeZone.getDefault().id)
                .toString().toByteArray()
        ),
    )

    override fun doChallenge(
        activity: Activity,
        challengeParameters: ChallengeParameters,
        challengeStatusReceiver: ChallengeStatusReceiver,
        timeOut: Int,
    ) {
        check(!closed) { "The transaction is closed" }
        val missing = listOf(
            "3DSServerTransactionID" to challengeParameters.threeDSServerTransactionID,
            "acsTransactionID" to challengeParameters.acsTransactionID,
            "acsRefNumber" to challengeParameters.acsRefNumber,
            "acsSignedContent" to challengeParameters.acsSignedContent,
        ).filter { it.second.isNullOrBlank() }.map { it.first }
        if (missing.isNotEmpty()) throw InvalidInputException("Missing challenge parameters: ${missing.joinToString()}")
        if (timeOut < 5) throw InvalidInputException("The challenge timeout must be at least 5 minutes")
        challengeTimeout = Handler(activity.mainLooper).apply {
            postDelayed({ challengeStatusReceiver.timedout() }, timeOut * 60_000L)
        }
    }

    override fun close() {
        closed = true
        challengeTimeout?.removeCallbacksAndMessages(null)
    }

    private fun ephemeralPublicKeyJwk(): String {
        val generator = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }
        val point = (generator.generateKeyPair().public as ECPublicKey).w
        return JSONObject()
            .put("kty", "EC")
            .put("crv", "P-256")
            .put("x", base64Url(coordinate(point.affineX)))
            .put("y", base64Url(coordinate(point.affineY)))
            .toString()
    }

    /** A JWK coordinate is the unsigned big-endian value on exactly 32 bytes. */
    private fun coordinate(value: BigInteger): ByteArray = value.toByteArray().takeLast(32).toByteArray()
        .let { ByteArray(32 - it.size) + it }

    private fun base64Url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
}
