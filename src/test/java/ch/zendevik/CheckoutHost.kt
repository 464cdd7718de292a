package ch.zendevik

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import ch.zendevik.event.OnResultEventListener
import ch.zendevik.event.PaymentResult
import ch.zendevik.utils.ContextHolder
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays the host app: inits the SDK with a listener that keeps (and hands on) each payment result,
 * and launches from one of its activities.
 */
class CheckoutHost(onResult: (PaymentResult) -> Unit = {}) {
    val results = mutableListOf<PaymentResult>()
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    init {
        ZendeVikCheckoutSdk.instance = null
        ContextHolder.onDestroy()
        ZendeVikCheckoutSdk.init(object : OnResultEventListener {
            override fun paymentResult(paymentResult: PaymentResult) {
                results.add(paymentResult)
                onResult(paymentResult)
            }
        })
    }

    val sdk: ZendeVikCheckoutSdk
        get() = ZendeVikCheckoutSdk.instance!!

    /** The intents that launch started, by the simple name of their activity. */
    fun launch(token: String = "token-1", paymentMethodConfigurationId: Int? = 7): Map<String, Intent> {
        sdk.launch(token, activity, paymentMethodConfigurationId)
        return generateSequence { shadowOf(activity).nextStartedActivity }
            .associateBy { it.component!!.className.substringAfterLast('.') }
    }
}

/** Android starting the activity that an intent names. */
@Suppress("UNCHECKED_CAST")
fun open(intent: Intent): ActivityController<FragmentActivity> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup()

/**
 * Plays the JS side of the payment screen: it reaches the native modules through the context that
 * ContextHolder holds, and keeps every event sent to JS.
 */
class JsSide(onEvent: (String, ReadableMap) -> Unit = { _, _ -> }) {
    val context: ReactApplicationContext = ContextHolder.instance!!
    val events = CopyOnWriteArrayList<Pair<String, ReadableMap>>()

    init {
        context.addJSEventListener { name, data ->
            events.add(name to data as ReadableMap)
            onEvent(name, data)
        }
    }

    fun call(module: String, method: String, vararg args: Any?) = context.callNativeMethod(module, method, *args)
}

fun jsMap(vararg entries: Pair<String, String>): WritableMap =
    Arguments.createMap().apply { entries.forEach { putString(it.first, it.second) } }

/** A JS promise: its outcome once the native side settles it. */
class JsPromise : Promise {
    val outcome = CompletableFuture<String>()

    override fun resolve(value: Any?) {
        outcome.complete("resolved: $value")
    }

    override fun reject(code: String, message: String?) {
        outcome.complete("rejected $code: $message")
    }
}
