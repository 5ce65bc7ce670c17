package com.soltebex.njglyyBoneSurgery_patient.user.util;

import java.util.HashMap;

import rx.a_2;
import rx.f_2;

/**
 * Process-wide singleton, created lazily with double-checked locking. volatile makes the finished
 * instance visible to other threads.
 */
public class RxBus {

    private static volatile RxBus instance;
    private rx.subjects.b<Object, Object> subject;
    private HashMap<String, rx.g.b> subscriptions;

    private RxBus() {
        subject = new rx.subjects.b<>(rx.subjects.a.b());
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

    public <EventType> a_2<EventType> toObservable(Class<EventType> type) {
        return subject.b(type);
    }

    public <EventType> f_2 subscribe(Class<EventType> type, rx.b.b<EventType> onNext, rx.b.b<Throwable> onError) {
        return toObservable(type).b(rx.f.a.a()).a(rx.a.b.a.a()).a(onNext, onError);
    }

    public void post(Object event) {
        subject.a(event);
    }

    /**
     * Keyed by class name, so all instances of one class share one group. The map is created on
     * first use, and later subscriptions join the existing group.
     */
    public void register(Object subscriber, f_2 subscription) {
        if (subscriptions == null) {
            subscriptions = new HashMap<>();
        }
        String key = subscriber.getClass().getName();
        if (subscriptions.get(key) != null) {
            subscriptions.get(key).a(subscription);
        } else {
            rx.g.b compositeSubscription = new rx.g.b();
            compositeSubscription.a(subscription);
            subscriptions.put(key, compositeSubscription);
        }
    }

    /**
     * Cancels the whole group for that class name and removes the key. Does nothing if the class
     * never registered.
     */
    public void unregister(Object subscriber) {
        if (subscriptions != null) {
            String key = subscriber.getClass().getName();
            if (subscriptions.containsKey(key)) {
                if (subscriptions.get(key) != null) {
                    subscriptions.get(key).unsubscribe();
                }
                subscriptions.remove(key);
            }
        }
    }
}
