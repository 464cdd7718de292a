/*
 * Declares a single suspending call that produces a T.
 */
package ch.zendevik.modules.threeDS.challenge

interface UseCaseFunction<T> {
    suspend fun applyUseCaseFunction(): T
}
