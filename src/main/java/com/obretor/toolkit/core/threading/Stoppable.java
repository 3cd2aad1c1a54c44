package com.obretor.toolkit.core.threading;

import java.util.ArrayList;
import java.util.List;

/**
 * Stop signal shared between a worker and the code that may abort it. Listeners are told once on
 * stop(); reinitStop() clears the signal and the listeners for the next piece of work.
 */
public class Stoppable {

    private final List<StoppableListener> m_listListeners = new ArrayList<StoppableListener>();
    private boolean m_bStopped = false;

    /**
     * A listener added after stop() is told at once.
     */
    public void addStoppableListener(StoppableListener listener) {
        synchronized (this) {
            if (!m_bStopped) {
                m_listListeners.add(listener);
                return;
            }
        }
        listener.stopSignaled();
    }

    public void stop() {
        List<StoppableListener> listListeners;
        synchronized (this) {
            if (m_bStopped)
                return;
            m_bStopped = true;
            listListeners = new ArrayList<StoppableListener>(m_listListeners);
        }
        for (StoppableListener listener : listListeners)
            listener.stopSignaled();
    }

    public synchronized void reinitStop() {
        m_bStopped = false;
        m_listListeners.clear();
    }
}
