/*
 * Stand-in for SoLoader (see README): it loads Android-native libraries only, and the real one
 * throws under Robolectric; no native library loads on the JVM, so there is nothing to load.
 */
package com.facebook.soloader

import android.content.Context

object SoLoader {
    fun init(context: Context, nativeExopackage: Boolean) {}
}
