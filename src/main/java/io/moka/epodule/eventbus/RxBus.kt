/*
 * In-process event bus: each int code lazily gets its own PublishSubject, publish pushes a message
 * into it, and subscribe attaches an action. Each subscription's disposable is filed under a
 * caller-supplied lifecycle key. unregister disposes all of a key's subscriptions at once, so
 * callers must pass the same key object they subscribed with. Subscribers receive only messages
 * published after they subscribe.
 */
package io.moka.epodule.eventbus

import android.annotation.SuppressLint
import android.util.SparseArray

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object RxBus{
    @Retention(AnnotationRetention.RUNTIME)
    private annotation class Subject

    private val sSubjectMap = SparseArray<PublishSubject<Any>>()
    /**
     * Keys are matched by the lifecycle object's equals and hashCode.
     */
    private val sSubscriptionsMap = HashMap<Any, CompositeDisposable>()

    private fun getSubject(@Subject subjectCode: Int): PublishSubject<Any> {
        var subject = sSubjectMap.get(subjectCode)
        if (subject == null) {
            subject = PublishSubject.create()
            subject.subscribeOn(AndroidSchedulers.mainThread())
            sSubjectMap.put(subjectCode, subject)
        }

        return subject
    }

    private fun getCompositeDisposable(lifecycle: Any): CompositeDisposable {
        var compositeDisposable = sSubscriptionsMap[lifecycle]
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
            sSubscriptionsMap[lifecycle] = compositeDisposable
        }
        return compositeDisposable
    }

    @SuppressLint("CheckResult")
    fun subscribe(@Subject subject: Int, lifecycle: Any, action: (Any) -> Unit) {
        val disposable = getSubject(subject)
            .subscribe(action)
        getCompositeDisposable(lifecycle).add(disposable)
    }

    fun unregister(lifecycle: Any) {
        // Removing before disposing means a later subscribe with the same key starts a new
        // CompositeDisposable; an unknown key does nothing.
        val compositeDisposable = sSubscriptionsMap.remove(lifecycle)
        compositeDisposable?.dispose()
    }

    /**
     * The default message is a fresh Any(), for events that carry no data.
     */
    fun publish(@Subject subject: Int, message: Any = Any()) {
        getSubject(subject).onNext(message)
    }

}
