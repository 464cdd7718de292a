/*
 * Stand-in for React Native's root view (see README): it keeps the app that it started and that
 * app's initial props; nothing is rendered because no JS runs.
 */
package com.facebook.react

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

class ReactRootView(context: Context) : FrameLayout(context) {
    var jsModuleName: String? = null
        private set
    var appProperties: Bundle? = null
        private set

    fun startReactApplication(reactInstanceManager: ReactInstanceManager, moduleName: String, initialProperties: Bundle?) {
        reactInstanceManager.createReactContext()
        jsModuleName = moduleName
        appProperties = initialProperties
    }

    fun unmountReactApplication() {
        jsModuleName = null
        appProperties = null
    }
}
