/*
 * Keeps a duplicate-free list of observers of type T. Each add, remove and clear runs inside a
 * lock on mObservers, and a null observer is ignored by both register and unregister. The list is
 * public, so code that walks it has to take the same lock to see a consistent list.
 */
package com.teldalin.commonlib.observer;

import java.util.ArrayList;

public abstract class EObservable<T> {
    public final ArrayList<T> mObservers = new ArrayList<T>();

    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                return;
            }
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            int index = mObservers.indexOf(observer);
            if (index == -1) {
                return;
            }
            mObservers.remove(index);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

}
