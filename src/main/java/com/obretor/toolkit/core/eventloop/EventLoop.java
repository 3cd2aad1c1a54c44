/*
 * Producers on any thread add events to a linked list guarded by the list's own monitor and wake
 * the waiting consumer. exec() takes events off the front in posting order and hands each one to
 * the listener. The quit flag is read and written under the same monitor, so it needs no other
 * synchronization.
 */
package com.obretor.toolkit.core.eventloop;

import java.util.LinkedList;

/**
 * FIFO of events handed one by one to a listener on the thread that runs exec(). postEvent and
 * quit may be called from any thread, also before exec() starts.
 */
public class EventLoop {

    private final EventLoopListener m_listener;
    private final LinkedList<Event> m_listEvents = new LinkedList<Event>();
    private boolean m_bQuit = false;

    public EventLoop(EventLoopListener listener) {
        m_listener = listener;
    }

    public void postEvent(Event event) {
        synchronized (m_listEvents) {
            m_listEvents.add(event);
            m_listEvents.notifyAll();
        }
    }

    /**
     * exec() returns after the event being processed. Events still queued are dropped, and a quit
     * requested before exec() makes exec() return at once: a loop runs only once.
     */
    public void quit() {
        synchronized (m_listEvents) {
            m_bQuit = true;
            m_listEvents.notifyAll();
        }
    }

    /**
     * Blocks the calling thread until quit() or an interrupt.
     */
    public void exec() {
        while (true) {
            Event event;
            synchronized (m_listEvents) {
                try {
                    // Rechecked in a loop because wait() can return without a notify, and because
                    // both a quit and a post wake the same waiters.
                    while (!m_bQuit && m_listEvents.isEmpty())
                        m_listEvents.wait();
                } catch (InterruptedException e) {
                    // The interrupt ends the loop quietly; wait() has already cleared the thread's
                    // interrupt status when it throws.
                    return;
                }
                if (m_bQuit)
                    return;
                event = m_listEvents.removeFirst();
            }
            // Called outside the lock, so the listener may post events or call quit() without
            // deadlock, and posters are not blocked while it runs.
            m_listener.processEvent(event);
        }
    }

    /**
     * Runs exec() on a new thread.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                exec();
            }
        }, "EventLoop").start();
    }
}
