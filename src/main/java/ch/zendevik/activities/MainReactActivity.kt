/*
 * Hosts the React Native checkout bundle in a FragmentActivity and forwards lifecycle, back,
 * activity-result and key events to the React instance. onCreate creates the Twint plugin first,
 * because getModulePackages passes it, along with the SDK's ResultEvent and the resizeScreen
 * callback, to RNModulesPackager while the instance manager is built. The intent extras set by
 * ZendeVikCheckoutSdk.launch become the initial props of the "PaymentSdk" component. Twint results
 * travel back to JavaScript as a global event.
 */
@file:JvmName("MainReactActivityKt")

package ch.zendevik.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.FragmentActivity

import ch.zendevik.ZendeVikCheckoutSdk
import ch.zendevik.enums.AnimationEnum
import ch.zendevik.event.ResultEvent
import ch.zendevik.modules.RNModulesPackager
import ch.zendevik.modules.resizeScreen.ScreenSize
import ch.zendevik.modules.sendevent.GlobalEventSenderModule
import ch.zendevik.utils.ContextHolder
import ch.zendevik.utils.ScreenMetrics
import ch.twint.payment.sdk.Twint
import ch.twint.payment.sdk.TwintPayResult

import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.PackageList
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.soloader.SoLoader

import org.greenrobot.eventbus.EventBus

/**
 * Intent extra keys shared with ZendeVikCheckoutSdk.launch; because the whole extras bundle is
 * passed as initial props, renaming a key also renames the prop that JavaScript receives.
 */
const val EXTRA_REACT_NATIVE_SDK_CUSTOMER_SCHEMAS = "customerSchemas"
const val EXTRA_REACT_NATIVE_SDK_TOKEN = "token"
const val EXTRA_REACT_NATIVE_SDK_PAYMENT_METHOD_CONFIGURATION_ID = "paymentMethodConfigurationId"
const val EXTRA_ANIMATION_TYPE = "animationType"
const val EXTRA_BASE_URL = "baseUrl"

internal class MainReactActivity : FragmentActivity(), DefaultHardwareBackBtnHandler {

    private lateinit var reactInstanceManager: ReactInstanceManager
    private lateinit var reactRootView: ReactRootView
    private lateinit var reactNativeModulesPackager: RNModulesPackager
    private lateinit var screenMetrics: ScreenMetrics

    private lateinit var twint: Twint
    private val tag = "WalleeSDK-MRActivity"

    /**
     * Puts the Twint result's toString text under twint_result and emits it as a global event
     * whose name is the literal string TWINT_EVENT_LISTENER_NAME.
     */
    private fun twintListener(twintPayResult: TwintPayResult) {
        val params: WritableMap = Arguments.createMap()
        params.putString("twint_result", twintPayResult.toString())

        GlobalEventSenderModule.sendGlobalEvent("TWINT_EVENT_LISTENER_NAME", params)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPlugins()
        // Below Android 12 (API 31) the animation extra is overwritten with NONE, and this has to
        // happen before the extras are handed to React.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            intent.putExtra(EXTRA_ANIMATION_TYPE, AnimationEnum.NONE.type)
        }
        // SoLoader has to be initialised before the instance manager and Hermes load their native
        // libraries.
        SoLoader.init(applicationContext, false)
        reactInstanceManager = buildReactInstanceManager()
        reactRootView = ReactRootView(this)
        reactRootView.startReactApplication(reactInstanceManager, "PaymentSdk", intent.extras)
        setContentView(reactRootView)

        // resizeScreen and onConfigurationChanged both use this lateinit field, so it has to be
        // assigned here in onCreate.
        screenMetrics = ScreenMetrics(windowManager, resources)
        screenMetrics.useMetric(window)

        checkActivityOverlay()
    }

    /**
     * Reached from native modules through the function reference given to RNModulesPackager; the
     * window change is posted to the UI thread, and dynamicSize defaults to 0.
     */
    fun resizeScreen(type: ScreenSize, dynamicSize: Int = 0) {
        runOnUiThread { screenMetrics.useResizeScreen(window, type, dynamicSize) }
    }

    private fun initPlugins() {
        // twint has to be assigned before buildReactInstanceManager, because getModulePackages
        // passes it to the packager.
        twint = Twint(this, ::twintListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        screenMetrics.useMetricByOrientationOnlyPhone(window, newConfig)
    }

    private fun buildReactInstanceManager(): ReactInstanceManager {
        // Loads the bundled index.android.bundle asset on Hermes with developer support off,
        // starting in the RESUMED lifecycle state.
        return ReactInstanceManager.builder()
            .setApplication(application)
            .setCurrentActivity(this)
            .setBundleAssetName("index.android.bundle")
            .setJSMainModulePath("index")
            .addPackages(getModulePackages())
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(LifecycleState.RESUMED)
            .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
            .build()
    }

    private fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory {
        return HermesExecutorFactory()
    }

    private fun getModulePackages(): MutableList<ReactPackage> {
        // PackageList supplies the autolinked packages, and the SDK's own packager is appended
        // after them.
        val packages = PackageList(application).packages

        // Without the SDK instance (init not called yet, or the process was recreated) the modules
        // get a ResultEvent with no listener, so a result from JS reaches no app.
        val resultEvent = ZendeVikCheckoutSdk.instance?.getResultEvent() ?: ResultEvent()
        // Kept in a field so that onDestroy can release it.
        reactNativeModulesPackager = RNModulesPackager(resultEvent, twint, ::resizeScreen)

        return packages.apply { add(reactNativeModulesPackager) }
    }

    private fun checkActivityOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so that React modules which launched another activity receive its result.
        reactInstanceManager.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun invokeDefaultOnBackPressed() {
        // React calls this when JavaScript leaves a back press unhandled, and it falls through to
        // the normal Activity back behaviour.
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        // Passing this activity as the back handler is what lets React call
        // invokeDefaultOnBackPressed.
        reactInstanceManager.onHostResume(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The React host is torn down, the root unmounted and the React instance destroyed before
        // the packager and ContextHolder are released.
        reactInstanceManager.onHostDestroy(this)
        reactRootView.unmountReactApplication()
        reactInstanceManager.destroy()
        reactNativeModulesPackager.onDestroy()
        ContextHolder.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // Back presses go to React first instead of the platform default.
        reactInstanceManager.onBackPressed()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The menu key is consumed here and asks React to show its developer options dialog.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            reactInstanceManager.showDevOptionsDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    companion object {
        const val OVERLAY_PERMISSION_REQ_CODE = 1
    }
}
