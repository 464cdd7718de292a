/*
 * ResultEvent calls this callback with each PaymentResult it parses.
 */
package ch.zendevik.event

interface OnResultEventListener {
    fun paymentResult(paymentResult: PaymentResult)
}
