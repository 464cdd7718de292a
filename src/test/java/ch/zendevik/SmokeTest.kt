package ch.zendevik

import android.app.Activity
import ch.zendevik.event.OnResultEventListener
import ch.zendevik.event.PaymentResult
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun smoke() {
        ZendeVikCheckoutSdk.init(object : OnResultEventListener { override fun paymentResult(paymentResult: PaymentResult) {} })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ZendeVikCheckoutSdk.instance!!.launch("tok", host, 3)
        val main = shadowOf(host).nextStartedActivity
        val splash = shadowOf(host).nextStartedActivity
        println(main); println(splash)
        @Suppress("UNCHECKED_CAST")
        val m = Robolectric.buildActivity(Class.forName(main.component!!.className) as Class<Activity>, main).setup().get()
        @Suppress("UNCHECKED_CAST")
        val s = Robolectric.buildActivity(Class.forName(splash.component!!.className) as Class<Activity>, splash).setup().get()
        println(m.window.attributes); println(s.window.attributes)
        println(ch.zendevik.utils.ContextHolder.instance)
    }
}
