/*
 * Holds the values transactionAuth copies from the SDK, with the ephemeral key as an object.
 */
package ch.zendevik.modules.threeDS.auth

data class AuthRequestData (
    var sdkAppID: String? = null,
    var sdkTransID: String? = null,
    var sdkReferenceNumber: String? = null,
    var sdkEncData: String? = null,
    var sdkEphemPubKey: AuthRequestEphemPubKey? = null
    )
