/*
 * Payment outcomes; PaymentResult maps the JSON "code" onto these names.
 */
package ch.zendevik.enums

enum class PaymentResultEnum {
  CANCELED,
  FAILED,
  COMPLETED,
  PENDING,
  TIMEOUT
}
