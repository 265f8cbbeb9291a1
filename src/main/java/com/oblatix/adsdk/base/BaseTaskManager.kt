/*
 * Base for classes that run Rx streams asynchronously and must stop them all together.
 * subscribeAsync adds each subscription to one CompositeDisposable, and release() disposes them
 * all and sets valid to false.
 */
package com.oblatix.adsdk.base

import com.oblatix.adsdk.ext.rxAsync

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

abstract class BaseTaskManager {
    private val mCompositeSubscription = CompositeDisposable()
    var valid = true

    open fun release() {
        mCompositeSubscription.dispose()
        valid = false
    }

    /**
     * 异步订阅，订阅会在release()时统一释放
     */
    fun <T : Any> subscribeAsync(
        observable: Observable<T>,
        onNext: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onComplete: () -> Unit = {}
    ): Disposable {
        // After release(), the composite is already disposed, so any subscription added here is
        // disposed immediately.
        return observable.rxAsync(onNext, onError, onComplete).addTo(mCompositeSubscription)
    }

    /** Subscribes this observable like [subscribeAsync]. */
    fun <T : Any> Observable<T>.subscribeAsync(
        onError: (Throwable) -> Unit = {},
        onNext: (T) -> Unit = {},
    ): Disposable = subscribeAsync(this, onNext, onError)

}
