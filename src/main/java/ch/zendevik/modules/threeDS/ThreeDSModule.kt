/*
 * Bridges JavaScript to ThreeDSPaymentHandler: start3DS initialises the SDK once with the license
 * key, then runs transaction authentication on a coroutine and resolves the promise with the
 * result as JSON, while startChallenge opens the challenge with the acs values. Failures go out as
 * a global event under THREEDS_EVENT_NAME, and failed authentication also rejects the promise. The
 * event name and keys are exported as constants so JavaScript can listen with the same strings.
 */
package ch.zendevik.modules.threeDS

import ch.zendevik.modules.sendevent.GlobalEventSenderModule

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ThreeDSModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        const val THREEDS_EVENT_NAME = "THREEDS_EVENT_LISTENER_NAME"
        const val THREEDS_DATA_KEY = "threeds_result"
        const val THREEDS_ERROR_MESSAGE = "threeds_error_message"
    }

    private val threeDSPaymentHandler = ThreeDSPaymentHandler()

    /**
     * Set after the first start3DS passes the init step, even when the key was missing and init
     * was skipped, so later calls never retry initialisation.
     */
    private var isInitialized: Boolean = false
    /**
     * Serialises the init check so concurrent start3DS calls cannot both initialise.
     */
    private val initMutex = Mutex()

    override fun getName(): String {
        return "ThreeDSModule"
    }

    @ReactMethod
    fun start3DS(data: ReadableMap, promise: Promise) {
        // These values are passed on as they are; only the license is checked for null.
        val directoryServerID = data.getString("directoryServerID")
        val messageVersion = data.getString("messageVersion")
        val apiKey = data.getString("sdkLicense")

        GlobalScope.launch {
            // Under the lock a second call waits for the first one's initialisation and then skips it.
            initMutex.withLock {
                // Joining this async inside withLock keeps the lock held until init finishes, so
                // isInitialized is set only afterwards.
                val initialize = async {
                    if (!isInitialized) {
                        apiKey?.let { value ->
                            threeDSPaymentHandler.initSdk(reactApplicationContext, value)
                        } ?: run {
                            // Without a license an error event is sent, but the flow still
                            // continues to authentication below.
                            val data = Arguments.createMap()
                            data.putString(THREEDS_DATA_KEY, "THREEDS_ERROR")
                            data.putString(THREEDS_ERROR_MESSAGE, "Empty Api Key")
                            GlobalEventSenderModule.sendGlobalEvent(THREEDS_EVENT_NAME, data)
                        }
                    }
                }

                initialize.join()
                isInitialized = true
            }
            // Runs after the lock is released, so authentications from several calls may overlap.
            try {
                val authResult =
                        Gson().toJsonTree(threeDSPaymentHandler.transactionAuth(directoryServerID, messageVersion))
                promise.resolve(authResult.toString())
            } catch (exception: Exception) {
                val challengeResultData = Arguments.createMap()
                challengeResultData.putString(THREEDS_DATA_KEY, "THREEDS_ERROR")
                challengeResultData.putString(THREEDS_ERROR_MESSAGE, exception.toString())
                GlobalEventSenderModule.sendGlobalEvent(THREEDS_EVENT_NAME, challengeResultData)
                // The error is reported twice, as a global event for listeners and as this
                // caller's promise rejection.
                promise.reject("Error", exception.toString())
            }
        }
    }

    @ReactMethod
    fun startChallenge(data: ReadableMap) {
        val acsReferenceNumber = data.getString("acsReferenceNumber")
        val acsSignedContent = data.getString("acsSignedContent")
        val acsTransactionID = data.getString("acsTransactionID")
        val threeDSServerTransactionID = data.getString("threeDSServerTransactionID")

        // Runs on the calling thread without waiting for start3DS's initialisation.
        threeDSPaymentHandler.openChallenge(
                reactApplicationContext,
                acsReferenceNumber,
                acsSignedContent,
                acsTransactionID,
                threeDSServerTransactionID
        )
    }

    override fun getConstants(): MutableMap<String, Any>? {
        val constants: MutableMap<String, Any> = HashMap()
        // Each key equals its value, so JavaScript reads the same strings native code emits.
        constants["THREEDS_EVENT_NAME"] = THREEDS_EVENT_NAME
        constants["THREEDS_DATA_KEY"] = THREEDS_DATA_KEY
        constants["THREEDS_ERROR_MESSAGE"] = THREEDS_ERROR_MESSAGE

        return constants
    }
}
