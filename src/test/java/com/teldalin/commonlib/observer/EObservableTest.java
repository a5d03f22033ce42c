/*
 * Checks the observer list of EObservable through an empty anonymous subclass: registering the
 * same observer twice keeps one entry, null is not added, insertion order is kept, removing an
 * absent observer changes nothing, and unregisterAll empties the list.
 */
package com.teldalin.commonlib.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class EObservableTest {

    @Test
    public void observersAreKeptOnceAndRemoved() {
        EObservable<Runnable> observable = new EObservable<Runnable>() {
        };
        Runnable first = () -> { }, second = () -> { };
        observable.registerObserver(first);
        observable.registerObserver(first);
        observable.registerObserver(null);
        observable.registerObserver(second);
        assertEquals(Arrays.asList(first, second), observable.mObservers);

        observable.unregisterObserver(first);
        observable.unregisterObserver(first);
        assertEquals(Arrays.asList(second), observable.mObservers);

        observable.unregisterAll();
        assertTrue(observable.mObservers.isEmpty());
    }
}
