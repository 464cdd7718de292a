package com.facebook.react

import android.app.Application

/**
 * The app's autolinking list: the third-party native packages linked into the payment screen. The
 * SDK links none; MainReactActivity adds its own RNModulesPackager to the list.
 */
class PackageList(application: Application) {
    val packages: MutableList<ReactPackage>
        get() = ArrayList()
}
