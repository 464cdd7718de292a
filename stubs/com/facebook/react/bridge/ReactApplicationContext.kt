/*
 * Stand-in for React Native's bridge (see README): React Native's bridge and Hermes are
 * Android-native libraries that don't load on the JVM, so no JS runs here. The context holds the
 * native modules that the host created; the JS side (the example, the tests) calls their
 * @ReactMethod methods by name and receives every event emitted to JS.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CopyOnWriteArrayList

class ReactApplicationContext(base: Context) : ContextWrapper(base) {

    /** The activity that the host resumed last; null while it is paused or destroyed. */
    var currentActivity: Activity? = null
        internal set

    private val nativeModules = CopyOnWriteArrayList<NativeModule>()
    private val jsEventListeners = CopyOnWriteArrayList<(String, Any?) -> Unit>()

    private val deviceEventEmitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
        override fun emit(eventName: String, data: Any?) {
            jsEventListeners.forEach { it(eventName, data) }
        }
    }

    internal fun addNativeModules(modules: List<NativeModule>) {
        nativeModules.addAll(modules)
    }

    /** The React instance is gone: no JS is left to call the native modules or hear events. */
    internal fun destroyReactInstance() {
        currentActivity = null
        nativeModules.clear()
        jsEventListeners.clear()
    }

    fun getNativeModule(name: String): NativeModule? = nativeModules.firstOrNull { it.getName() == name }

    /** What JS does with NativeModules.<module>.<method>(args): only @ReactMethod methods are reachable. */
    fun callNativeMethod(module: String, method: String, vararg args: Any?): Any? {
        val target = checkNotNull(getNativeModule(module)) { "No native module $module" }
        val function = target.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
        try {
            return function.invoke(target, *args)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    /** The JS side subscribes here to every event emitted through RCTDeviceEventEmitter. */
    fun addJSEventListener(listener: (eventName: String, data: Any?) -> Unit) {
        jsEventListeners.add(listener)
    }

    fun <T> getJSModule(jsInterface: Class<T>): T = jsInterface.cast(deviceEventEmitter)
}
