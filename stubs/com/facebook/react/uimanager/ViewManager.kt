/*
 * Stand-in for React Native's native view types (see README); the project adds no native view.
 */
package com.facebook.react.uimanager

import android.view.View

abstract class ViewManager<T : View, C : ReactShadowNode<*>>

interface ReactShadowNode<T : ReactShadowNode<T>>
