/*
 * Holds the security warnings and SDK version reported after successful initialization.
 */
package ch.zendevik.modules.threeDS.init

import com.netcetera.threeds.sdk.api.security.Warning

data class ThreeDSInitializationResult(
    val warnings: List<Warning>,
    val version: String
)
