/*
 * Holds the ephemeral public key fields that Gson reads from JSON.
 */
package ch.zendevik.modules.threeDS.auth

data class AuthRequestEphemPubKey(
  var crv: String? = null,
  var x: String? = null,
  var kty: String? = null,
  var y: String? = null
)
