/*
 * Parses result JSON strings and passes each PaymentResult to the one registered listener.
 */
package ch.zendevik.event

class ResultEvent {
    private var mOnResultEventListener: OnResultEventListener? = null
    fun setOnEventListener(listener: OnResultEventListener?) {
        mOnResultEventListener = listener
    }

    fun paymentResult(resultDataObject: String) {
        // Parsing happens even with no listener set, so bad input still throws here.
        val paymentResult = PaymentResult(resultDataObject)
        mOnResultEventListener?.paymentResult(paymentResult)
    }
}
