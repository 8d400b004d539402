/*
 * Stand-in for the vendor's Bluetooth mesh library: the base of every event the library sends to
 * the application's listeners. Written from this app's calls.
 */
package com.telink.util;

/**
 * An event of a given type. Listeners tell events apart by getType().
 */
public class Event<T> {

    protected final T type;

    public Event(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }
}
