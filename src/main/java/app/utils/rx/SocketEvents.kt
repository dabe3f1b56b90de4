package app.utils.rx

import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The events that arrive over the app's socket connection. Whatever receives them posts them
 * here, and every current subscriber gets them.
 */
class SocketEvents {

    /**
     * Delivery follows RxBus: only current subscribers get a post, and posts from several threads
     * are serialized.
     */
    private val subject = PublishSubject.create<BaseSocketEvent>().toSerialized()

    fun post(event: BaseSocketEvent) = subject.onNext(event)

    fun toObservable(): Observable<BaseSocketEvent> = subject
}
