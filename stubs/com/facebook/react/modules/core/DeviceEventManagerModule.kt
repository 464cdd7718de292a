/*
 * Stand-in for React Native's core JS interfaces (see README): the emitter that carries events to
 * JS, and the activity's default back handling that the host calls when JS leaves a press.
 */
package com.facebook.react.modules.core

class DeviceEventManagerModule {
    interface RCTDeviceEventEmitter {
        fun emit(eventName: String, data: Any?)
    }
}

interface DefaultHardwareBackBtnHandler {
    fun invokeDefaultOnBackPressed()
}
