package com.obretor.common.frame;

import com.obretor.common.stream.StreamInfos;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.threading.Mutex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * @brief Class FrameNotifier is to be used to notify frame to different listeners.
 */
public class FrameNotifier {
  /**
   * One mutex guards list changes and notification, and onFrame runs while it is held.
   */
  public FrameNotifier() {
    listListener = new ArrayList<FrameListener>();
    mutex = new Mutex();
    iClientListenerCount = 0;
  }

  /**
   * @brief Add a frame listener.
   * @param frameListener Associated frame listener
   */
  public void addListener(FrameListener frameListener) {
    mutex.lock();
    listListener.add(frameListener);
    // Re-sorted on every add so notification follows ascending priority, with ties in add order.
    Collections.sort(listListener);
    // The client count reflects isClientListener() at add time.
    iClientListenerCount += (frameListener.isClientListener()) ? 1 : 0;
    mutex.unlock();
  }

  /**
   * @brief Remove a frame listener.
   * @param frameListener Associated frame listener
   */
  public void removeListener(FrameListener frameListener) {
    mutex.lock();
    Iterator<FrameListener> it = listListener.iterator();
    while (it.hasNext()) {
      FrameListener listener = it.next();
      // Matches by identity, and removes every occurrence if the listener was added twice.
      if (listener == frameListener) {
        iClientListenerCount -= (listener.isClientListener()) ? 1 : 0;
        it.remove();
      }
    }
    mutex.unlock();
  }

  /**
   * @brief Remove a frame listener.
   * @param frameListenerName Frame listener name
   */
  public void removeListenerByName(String frameListenerName) {
    mutex.lock();
    Iterator<FrameListener> it = listListener.iterator();
    while (it.hasNext()) {
      FrameListener listener = it.next();
      if (frameListenerName != null ? frameListenerName.equals(listener.getName()) : listener.getName() == null) {
        iClientListenerCount -= (listener.isClientListener()) ? 1 : 0;
        it.remove();
      }
    }
    mutex.unlock();
  }

  /**
   * @brief Remove all frames listeners.
   */
  public void removeListeners() {
    mutex.lock();
    listListener.clear();
    iClientListenerCount = 0;
    mutex.unlock();
  }

  /**
   * @brief Abort all frames listeners.
   * */
  public void abortListeners() {
    mutex.lock();
    Iterator<FrameListener> it = listListener.iterator();
    while (it.hasNext()) {
      it.next().abort();
    }
    mutex.unlock();
  }

  /**
   * @brief Get the listeners count.
   * @return Listeners count.
   */
  public int getListenerCount() {
    // Read without the mutex.
    return listListener.size();
  }

  /**
   * @brief Get the client listeners count.
   * @return Client listeners count.
   */
  public int getClientListenerCount() {
    return iClientListenerCount;
  }

  /**
   * @brief Notify every frame listeners.
   * @param streamInfos Associated stream infos.
   * @param frame Associated frame.
   * @param perfMeasure Performance measurement to be update.
   */
  public void notifyListenerOnFrame(StreamInfos streamInfos, FrameObject frame, PerfMeasure perfMeasure) {
    mutex.lock();
    Iterator<FrameListener> it = listListener.iterator();
    while (it.hasNext()) {
      FrameListener listener = it.next();
      // Flagged listeners are removed lazily here and receive no further frames.
      if (!listener.mustBeRemoved()) {
        listener.onFrame(streamInfos, frame, perfMeasure);
      } else {
        iClientListenerCount -= (listener.isClientListener()) ? 1 : 0;
        it.remove();
      }
    }
    mutex.unlock();
  }

  private List<FrameListener> listListener;
  private Mutex mutex;
  private int iClientListenerCount;
}
