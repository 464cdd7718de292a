/**
 * Groups string codes for outcomes named THREEDS_*, where each constant's value is identical to
 * its own name.
 */
object ThreeDSResult {
    const val THREEDS_SUCCESS = "THREEDS_SUCCESS"
    const val THREEDS_ERROR = "THREEDS_ERROR"
    const val THREEDS_CANCELLED = "THREEDS_CANCELLED"
    const val THREEDS_TIMEOUT = "THREEDS_TIMEOUT"
    const val THREEDS_PROTOCOL_ERROR = "THREEDS_PROTOCOL_ERROR"
    const val THREEDS_RUNTIME_ERROR = "THREEDS_RUNTIME_ERROR"
}
