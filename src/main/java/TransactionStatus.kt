/**
 * Gives one-letter string codes readable names; being internal, only code in this module can refer
 * to them.
 */
internal object TransactionStatus {
    const val AUTHENTICATION_SUCCESS = "Y"
    const val NOT_AUTHENTICATED = "N"
    const val VERIFICATION_ATTEMPT_FAILED = "A"
    const val VERIFICATION_REJECTED = "R"
    const val VERIFICATION_ACCOUNT_ERROR = "U"
    const val DECOUPLED_AUTHENTICATION = "D"
    const val INFORMATION_DATA = "I"
}
