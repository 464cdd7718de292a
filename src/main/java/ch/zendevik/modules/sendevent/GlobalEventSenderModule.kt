/*
 * Lets native code emit events to JavaScript without a module reference: constructing the module
 * stores its context in ContextHolder, and the static sendGlobalEvent reads it back.
 */
package ch.zendevik.modules.sendevent

import ch.zendevik.utils.ContextHolder

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class GlobalEventSenderModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    init {
        ContextHolder.init(reactContext)
    }

    override fun getName(): String {
        return "GlobalEventSenderModule"
    }

    companion object {
        fun sendGlobalEvent(eventName: String, params: WritableMap) {
            // When ContextHolder.instance is null the event is dropped silently.
            ContextHolder.instance?.let { reactContext ->
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        ?.emit(eventName, params)
            }
        }
    }
}
