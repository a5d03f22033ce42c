package com.teldalin.commonlib.observer;

import java.util.ArrayList;

public abstract class EObservable<T> {
    public final ArrayList<T> mObservers = new ArrayList<T>();

    public void registerObserver(T p) {
        if (p == null) {
            return;
        }
        synchronized (mObservers) {
            if (mObservers.contains(p)) {
                return;
            }
            mObservers.add(p);
        }
    }

    public void unregisterObserver(T p) {
        if (p == null) {
            return;
        }
        synchronized (mObservers) {
            int index = mObservers.indexOf(p);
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
