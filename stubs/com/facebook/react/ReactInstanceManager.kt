/*
 * Stand-in for React Native's host (see README): a host with developer support off. Starting the
 * app creates one ReactApplicationContext and every package's native modules from it; no JS runs
 * and no bundle is read, so a back press is never handled by JS.
 */
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler

class ReactInstanceManager private constructor(
    private val application: Application,
    private val initialActivity: Activity?,
    private val packages: List<ReactPackage>,
) {
    private var currentReactContext: ReactApplicationContext? = null
    private var backButtonHandler: DefaultHardwareBackBtnHandler? = null

    internal fun createReactContext(): ReactApplicationContext = currentReactContext
        ?: ReactApplicationContext(application).also { context ->
            context.currentActivity = initialActivity
            currentReactContext = context
            packages.forEach { context.addNativeModules(it.createNativeModules(context)) }
        }

    fun onHostResume(activity: Activity, defaultBackButtonImpl: DefaultHardwareBackBtnHandler) {
        backButtonHandler = defaultBackButtonImpl
        currentReactContext?.currentActivity = activity
    }

    fun onHostPause(activity: Activity) = clearActivity(activity)

    fun onHostDestroy(activity: Activity) = clearActivity(activity)

    private fun clearActivity(activity: Activity) {
        backButtonHandler = null
        currentReactContext?.takeIf { it.currentActivity == activity }?.currentActivity = null
    }

    /** Tears the React instance down: its context loses its native modules and JS listeners. */
    fun destroy() {
        backButtonHandler = null
        currentReactContext?.destroyReactInstance()
        currentReactContext = null
    }

    /** No JS is there to handle the press, so it goes straight to the activity's default. */
    fun onBackPressed() {
        backButtonHandler?.invokeDefaultOnBackPressed()
    }

    /** No native module registers for activity results here, so there is nobody to hand it to. */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    /** Developer support is off: there is no dev menu. */
    fun showDevOptionsDialog() {}

    class Builder internal constructor() {
        private var application: Application? = null
        private var currentActivity: Activity? = null
        private val packages = mutableListOf<ReactPackage>()

        fun setApplication(application: Application) = apply { this.application = application }
        fun setCurrentActivity(activity: Activity) = apply { currentActivity = activity }
        fun setBundleAssetName(bundleAssetName: String) = this
        fun setJSMainModulePath(jsMainModulePath: String) = this
        fun addPackages(reactPackages: List<ReactPackage>) = apply { packages.addAll(reactPackages) }
        fun setUseDeveloperSupport(useDeveloperSupport: Boolean) = this
        fun setInitialLifecycleState(initialLifecycleState: LifecycleState) = this
        fun setJavaScriptExecutorFactory(factory: JavaScriptExecutorFactory) = this

        fun build() = ReactInstanceManager(checkNotNull(application) { "Application is required" }, currentActivity, packages)
    }

    companion object {
        fun builder() = Builder()
    }
}
