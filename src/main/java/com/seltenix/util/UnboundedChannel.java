/*
 * First-in, first-out queue of objects passed between threads, with every access under the
 * channel's own lock.
 */
package com.seltenix.util;

import java.util.Vector;

/**
   A channel with no upper bound: put never blocks, and get waits for the oldest item.
*/
public class UnboundedChannel implements Channel {

    private final Vector items;

    public UnboundedChannel(int initialCapacity) {
        items = new Vector(initialCapacity);
    }

    public synchronized void put(Object item) throws InterruptedException {
        items.addElement(item);
        // One put adds one item, so waking a single waiting get is enough.
        notify();
    }

    public synchronized Object get() throws InterruptedException {
        // A loop rather than an if, so a waiter that wakes and finds the queue empty waits again.
        while (items.isEmpty())
            wait();
        Object item = items.firstElement();
        // Taking from index 0 keeps the order first-in, first-out.
        items.removeElementAt(0);
        return item;
    }

    public synchronized String toString() {
        return "[UnboundedChannel: " + items.size() + " waiting " + items + "]";
    }
}
