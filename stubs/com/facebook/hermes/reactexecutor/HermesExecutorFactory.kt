/*
 * Stand-in for React Native's Hermes engine (see README): Hermes is an Android-native library, so
 * no JS engine runs here.
 */
package com.facebook.hermes.reactexecutor

import com.facebook.react.bridge.JavaScriptExecutorFactory

class HermesExecutorFactory : JavaScriptExecutorFactory
