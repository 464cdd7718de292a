/*
 * Supplies React Native with this app's native modules and no view managers. The ResultEvent, the
 * optional Twint instance and the optional resize callback go to the modules that use them.
 * createNativeModules keeps references to three modules so that onDestroy can release them later,
 * so onDestroy must only run after createNativeModules.
 */
package ch.zendevik.modules

import android.view.View
import ch.zendevik.event.ResultEvent
import ch.zendevik.modules.resizeScreen.ResizeScreenModule
import ch.zendevik.modules.resizeScreen.ScreenSize
import ch.zendevik.modules.sendevent.GlobalEventSenderModule
import ch.zendevik.modules.sendevent.SendEventModule
import ch.zendevik.modules.splashScreen.SplashScreenModule
import ch.zendevik.modules.threeDS.ThreeDSModule
import ch.zendevik.modules.twint.TwintModule
import ch.twint.payment.sdk.Twint
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class RNModulesPackager(
  private val resultEvent: ResultEvent,
  private val twint: Twint? = null,
  private var resizeScreenCallback: ((ScreenSize, Int) -> Unit)? = null
) : ReactPackage {

  /**
   * These are set only in createNativeModules; calling onDestroy before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var resizeScreenModule: ResizeScreenModule
  private lateinit var twintModule: TwintModule
  private lateinit var sendEventModule: SendEventModule

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
    return ArrayList()
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // Each call builds fresh modules and overwrites these references, so onDestroy reaches only
    // the most recently created set.
    resizeScreenModule = ResizeScreenModule(reactContext, resizeScreenCallback)
    twintModule = TwintModule(reactContext, twint)
    sendEventModule = SendEventModule(reactContext, resultEvent)
    return mutableListOf(
      sendEventModule,
      SplashScreenModule(reactContext),
      twintModule,
      ThreeDSModule(reactContext),
      GlobalEventSenderModule(reactContext),
      resizeScreenModule
    )
  }

  fun onDestroy() {
    resizeScreenModule.onDestroy()
    // This clears only the packager's own reference; the module received the callback at
    // construction.
    resizeScreenCallback = null
    twintModule.onDestroy()
    sendEventModule.onDestroy()
  }
}
