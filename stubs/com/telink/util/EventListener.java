/*
 * Stand-in for the vendor's Bluetooth mesh library: the listener of library events. Written from
 * this app's calls.
 */
package com.telink.util;

/**
 * Receives the events it was registered for, always on the main thread.
 */
public interface EventListener<T> {

    void performed(Event<T> event);
}
