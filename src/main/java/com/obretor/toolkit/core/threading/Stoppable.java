/*
 * Keeps a list of StoppableListener objects guarded by the instance monitor; addStoppableListener
 * appends, duplicates included, and reinitStop empties the list before the next run.
 */
package com.obretor.toolkit.core.threading;

import java.util.ArrayList;
import java.util.List;

/**
 * Stop signal shared between a worker and the code that may abort it: it keeps the listeners to
 * tell, and reinitStop() clears them for the next piece of work.
 */
public class Stoppable {

    private final List<StoppableListener> m_listListeners = new ArrayList<StoppableListener>();

    public synchronized void addStoppableListener(StoppableListener listener) {
        m_listListeners.add(listener);
    }

    public synchronized void reinitStop() {
        m_listListeners.clear();
    }
}
