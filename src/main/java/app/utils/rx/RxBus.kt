package app.utils.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The app-wide event bus: anything sent is delivered to every current subscriber.
 */
class RxBus {

    /**
     * PublishSubject keeps nothing: a subscriber gets only events sent after it subscribed, and an
     * event sent with no subscriber is lost. toSerialized lets several threads call send at once.
     */
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun send(event: Any) = subject.onNext(event)

    fun toObservable(): Observable<Any> = subject
}
