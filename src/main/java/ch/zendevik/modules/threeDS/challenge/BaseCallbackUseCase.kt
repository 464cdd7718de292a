/*
 * Runs a suspending block and hands any Throwable it throws to the callback's onFailure, after
 * passing it through decorateFailureResult, which subclasses may override to reshape it.
 */
package ch.zendevik.modules.threeDS.challenge

abstract class BaseCallbackUseCase<T : BaseCallbackUseCase.BaseUseCaseCallback> {
    protected suspend fun executeCallbackUseCase(callback: T, useCaseFunction: suspend () -> Unit) {
        try {
            useCaseFunction()
        } catch (throwable: Throwable) {
            callback.onFailure(decorateFailureResult(throwable))
        }
    }

    protected open fun decorateFailureResult(throwable: Throwable): Throwable {
        return throwable
    }

    interface BaseUseCaseCallback {
        fun onFailure(throwable: Throwable)
    }
}
