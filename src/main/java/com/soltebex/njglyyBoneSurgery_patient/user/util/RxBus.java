/*
 * A process-wide event bus: a single lazily created instance holds a serialized PublishSubject
 * that post feeds and subscribers filter by class. subscribe runs on the io scheduler and delivers
 * on the Android main thread. Each returned Subscription is meant to be filed with register under
 * its owner, so that unregister can cancel all of that owner's subscriptions at once. A
 * PublishSubject does not replay, so events posted before a subscription exists are never seen by
 * it.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.util;

import java.util.IdentityHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

public class RxBus {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built bus to other
     * threads.
     */
    private static volatile RxBus instance;
    private SerializedSubject<Object, Object> subject;
    /**
     * Keyed by identity, so two subscribers that are equals() still get separate groups.
     */
    private IdentityHashMap<Object, CompositeSubscription> subscriptions;

    private RxBus() {
        // Serializing the subject lets post be called from several threads without overlapping
        // onNext calls.
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public <EventType> Observable<EventType> toObservable(Class<EventType> type) {
        // ofType passes only events that are instances of type, cast to it. A posted Integer
        // therefore reaches subscribers for Integer, Number or Object.
        return subject.ofType(type);
    }

    public <EventType> Subscription subscribe(Class<EventType> type, Action1<EventType> onNext, Action1<Throwable> onError) {
        return toObservable(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * Keyed by the subscriber instance, so each one has its own group. The map is created on
     * first use, and later subscriptions join the existing group.
     */
    public void register(Object subscriber, Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new IdentityHashMap<>();
        }
        if (subscriptions.get(subscriber) != null) {
            subscriptions.get(subscriber).add(subscription);
        } else {
            CompositeSubscription compositeSubscription = new CompositeSubscription();
            compositeSubscription.add(subscription);
            subscriptions.put(subscriber, compositeSubscription);
        }
    }

    /**
     * Cancels the whole group of that instance and removes the key. Does nothing if it never
     * registered.
     */
    public void unregister(Object subscriber) {
        if (subscriptions != null) {
            if (subscriptions.containsKey(subscriber)) {
                if (subscriptions.get(subscriber) != null) {
                    subscriptions.get(subscriber).unsubscribe();
                }
                subscriptions.remove(subscriber);
            }
        }
    }
}
