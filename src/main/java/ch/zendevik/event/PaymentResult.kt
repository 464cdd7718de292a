/*
 * Parses a JSON string into a payment outcome code and an optional message, exposed as read-only
 * properties.
 */
package ch.zendevik.event

import ch.zendevik.enums.PaymentResultEnum
import org.json.JSONObject

class PaymentResult(resultDataObject: String) {

    private val _code: PaymentResultEnum
    private val _message: String?

    init {
        // Malformed JSON makes the constructor throw JSONException.
        val rawData = JSONObject(resultDataObject)
        _code = if (rawData.has("code")) {
            val rawErrorCode = rawData.getString("code")
            // valueOf needs an exact enum name, so "completed" throws IllegalArgumentException. A
            // missing code becomes FAILED.
            PaymentResultEnum.valueOf(rawErrorCode)
        } else {
            PaymentResultEnum.FAILED
        }
        _message = if (rawData.has("message")) rawData.getString("message") else null
    }

    val code: PaymentResultEnum
        get() = _code

    val message: String?
        get() = _message
}
