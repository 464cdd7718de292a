/*
 * Stand-in for the 3-D Secure SDK (see README), which no registry serves: the service that is
 * initialised with a licence and creates transactions.
 */
package com.netcetera.threeds.sdk.api

import android.content.Context
import com.netcetera.threeds.sdk.api.configparameters.ConfigParameters
import com.netcetera.threeds.sdk.api.security.Warning
import com.netcetera.threeds.sdk.api.transaction.Transaction

interface ThreeDS2Service {
    val warnings: List<Warning>
    val sdkVersion: String

    fun initialize(
        context: Context,
        configParameters: ConfigParameters,
        locale: String?,
        uiCustomizations: Map<String, Any>?,
        callback: InitializationCallback,
    )

    fun createTransaction(directoryServerID: String?, messageVersion: String?): Transaction

    interface InitializationCallback {
        fun onCompleted()
        fun onError(throwable: Throwable)
    }
}
