/*
 * Stand-in for the TWINT SDK's error (see README): a request that can't be made.
 */
package ch.twint.payment.sdk.exceptions

class TwintException(message: String) : Exception(message)
