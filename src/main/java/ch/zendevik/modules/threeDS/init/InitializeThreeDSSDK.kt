/*
 * Initializes a 3-D Secure SDK service for five card schemes and turns its callback-based
 * completion into a suspending call. execute builds the configuration from the API key, starts
 * initialization on the IO dispatcher, and suspends until the SDK reports back. Completion yields
 * the service's warnings and SDK version wrapped in Success, while an SDK error comes back as a
 * Failure value instead of being thrown.
 */
package ch.zendevik.modules.threeDS.init

import android.content.Context
import ch.zendevik.modules.threeDS.challenge.ThreeDSInitResult
import com.netcetera.threeds.sdk.api.ThreeDS2Service
import com.netcetera.threeds.sdk.api.configparameters.ConfigParameters
import com.netcetera.threeds.sdk.api.configparameters.builder.ConfigurationBuilder
import com.netcetera.threeds.sdk.api.configparameters.builder.SchemeConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class InitializeThreeDSSDK {

    /**
     * Registers Mastercard, Visa, Amex, Diners and JCB scheme settings under the single API key,
     * so only these schemes are configured for initialization.
     */
    private fun configure3DS(apiKey: String): ConfigParameters {
        return ConfigurationBuilder()
            .apiKey(apiKey)
            .configureScheme(SchemeConfiguration.mastercardSchemeConfiguration().build())
            .configureScheme(SchemeConfiguration.visaSchemeConfiguration().build())
            .configureScheme(SchemeConfiguration.amexConfiguration().build())
            .configureScheme(SchemeConfiguration.dinersSchemeConfiguration().build())
            .configureScheme(SchemeConfiguration.jcbConfiguration().build())
            .build()
    }

    suspend fun execute(
        context: Context,
        threeDS2Service: ThreeDS2Service,
        apiKey: String,
    ) = withContext(Dispatchers.IO) {
        val configParameters = configure3DS(apiKey)
        // Fixed locale handed to the SDK, independent of the device's language settings.
        val locale = "en-US"

        // Bridges the SDK's callback-based initialization into a suspending call
        return@withContext suspendCoroutine { continuation ->
            threeDS2Service.initialize(context, configParameters, locale, null, object :
                ThreeDS2Service.InitializationCallback {
                override fun onCompleted() {
                    // Read only after completion, so the warnings and version describe the
                    // initialized service.
                    val warnings = threeDS2Service.warnings
                    val sdkVersion = threeDS2Service.sdkVersion

                    val sppSdkInitializationResult = ThreeDSInitializationResult(
                        warnings,
                        sdkVersion
                    )
                    val result = ThreeDSInitResult.Success(sppSdkInitializationResult)
                    continuation.resume(result)
                }

                override fun onError(throwable: Throwable) {
                    continuation.resume(ThreeDSInitResult.Failure(throwable))
                }
            })
        }
    }
}
