/*
 * Stand-in for the 3-D Secure SDK (see README): the one service of the app. The licence (the API
 * key of ConfigParameters) stays in force: no licence can be verified here, so initialisation
 * always ends in onError, and a service that isn't initialised creates no transaction.
 */
package com.netcetera.threeds.sdk

import android.content.Context
import com.netcetera.threeds.sdk.api.ThreeDS2Service
import com.netcetera.threeds.sdk.api.configparameters.ConfigParameters
import com.netcetera.threeds.sdk.api.security.Warning
import com.netcetera.threeds.sdk.api.transaction.Transaction

object ThreeDS2ServiceInstance {
    private val service = object : ThreeDS2Service {
        override val warnings: List<Warning> = emptyList()
        override val sdkVersion = "1.0.0-stand-in"

        override fun initialize(
            context: Context,
            configParameters: ConfigParameters,
            locale: String?,
            uiCustomizations: Map<String, Any>?,
            callback: ThreeDS2Service.InitializationCallback,
        ) {
            callback.onError(SecurityException("3-D Secure SDK licence refused: it can't be verified here"))
        }

        override fun createTransaction(directoryServerID: String?, messageVersion: String?): Transaction =
            throw IllegalStateException("3-D Secure SDK is not initialised")
    }

    fun get(): ThreeDS2Service = service
}
