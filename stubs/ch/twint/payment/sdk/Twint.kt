/*
 * Stand-in for the TWINT SDK (see README), which no registry serves: it hands a payment or a
 * card-on-file registration code to the TWINT app for an activity result and reports the outcome
 * to the callback.
 */
package ch.twint.payment.sdk

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import ch.twint.payment.sdk.exceptions.TwintException

enum class TwintPayResult {
    SUCCESS,
    CANCELED,
    FAILURE,
    APP_NOT_INSTALLED
}

/** Must be created before the activity is started, as it registers for an activity result. */
class Twint(private val activity: ComponentActivity, private val callback: (TwintPayResult) -> Unit) {

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        callback(
            when (it.resultCode) {
                Activity.RESULT_OK -> TwintPayResult.SUCCESS
                Activity.RESULT_CANCELED -> TwintPayResult.CANCELED
                else -> TwintPayResult.FAILURE
            }
        )
    }

    fun payWithCode(code: String) = start(ACTION_PAY, code)

    fun registerForUOF(code: String) = start(ACTION_REGISTER_UOF, code)

    private fun start(action: String, code: String) {
        if (code.isBlank()) throw TwintException("A TWINT code is required")
        val intent = Intent(action).putExtra(EXTRA_CODE, code)
        if (intent.resolveActivity(activity.packageManager) == null) {
            callback(TwintPayResult.APP_NOT_INSTALLED)
        } else {
            launcher.launch(intent)
        }
    }

    companion object {
        const val ACTION_PAY = "ch.twint.payment.action.PAY"
        const val ACTION_REGISTER_UOF = "ch.twint.payment.action.REGISTER_UOF"
        const val EXTRA_CODE = "ch.twint.payment.extra.CODE"
    }
}
