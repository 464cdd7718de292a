/*
 * Holds either a Success value or a Failure error; Nothing lets either subclass fit any result
 * type.
 */
package ch.zendevik.modules.threeDS.challenge

sealed class ThreeDSInitResult<out R, out E> {
    class Success<out R>(val value: R) : ThreeDSInitResult<R, Nothing>()
    class Failure<out E>(val error: E) : ThreeDSInitResult<Nothing, E>()
}
