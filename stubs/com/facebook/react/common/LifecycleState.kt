/*
 * Stand-in for React Native's host lifecycle states (see README).
 */
package com.facebook.react.common

enum class LifecycleState {
    RESUMED
}
