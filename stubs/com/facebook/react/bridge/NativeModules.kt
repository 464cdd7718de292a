/*
 * Stand-in for React Native's native module API (see README): what a module, its methods, its
 * arguments and its promises are to the host.
 */
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String
}

abstract class ReactContextBaseJavaModule(protected val reactApplicationContext: ReactApplicationContext) : NativeModule {
    /** Constants exported to JS once, when the module is loaded. */
    open fun getConstants(): Map<String, Any?>? = null
}

/** Marks the methods that JS may call. */
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

interface Promise {
    fun resolve(value: Any?)
    fun reject(code: String, message: String?)
}

interface ReadableMap {
    fun getString(name: String): String?
}

interface WritableMap : ReadableMap {
    fun putString(key: String, value: String?)
}

object Arguments {
    fun createMap(): WritableMap = object : WritableMap {
        private val values = LinkedHashMap<String, String?>()

        override fun getString(name: String): String? = values[name]

        override fun putString(key: String, value: String?) {
            values[key] = value
        }

        override fun toString(): String = values.toString()
    }
}

interface JavaScriptExecutorFactory
