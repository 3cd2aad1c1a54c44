package com.obretor.common.frame;

import com.obretor.common.stream.StreamInfos;
import com.obretor.toolkit.core.perf.PerfMeasure;

/**
 * @brief FrameListener is the interface of all frame listeners
 */
public abstract class FrameListener implements Comparable <FrameListener> {
  
  /**
   * FrameNotifier sorts ascending, so a smaller value is notified first: LowPriority (500) runs
   * before HightPriority (2000).
   */
  public static final int LowPriority = 500;
  public static final int DefaultPriority = 1000;
  public static final int HightPriority = 2000;

  /**
   * @brief FrameListener Constructor
   */
  public FrameListener () {
    this.szName = null;
    this.bMustBeRemoved = false;
    this.iPriority = DefaultPriority;
  }

  /**
   * @brief FrameListener Constructor by name.
   * @param szName Name of the frame listener.
   */
  public FrameListener (String szName) {
    this.szName = szName;
    this.bMustBeRemoved = false;
    this.iPriority = DefaultPriority;
  }

  /**
   * @brief Set the listener in is initial state to be used several times by the same stream.
   */
  public void init() {
    // Only clears the removal flag, the same as reset().
    bMustBeRemoved = false;
  }

  /**
   * @brief Reset the listner to be use by another stream.
   */
  public void reset() {
    bMustBeRemoved = false;
  }

  /**
   * Desallocation du Framelistener
   */
  public void dispose() {
  }

  /**
   * @brief Change the listener priority
   * This value can be use to order listeners
   */
  public void setPriority(int iPriority) {
    // The notifier re-sorts only on addListener, so a change made after adding takes effect at the
    // next add.
    this.iPriority = iPriority;
  }

  /**
   * @brief Get the listener priority
   */
  public int getPriority() {
    return iPriority;
  }

  /**
   * @brief Abort the current listener.
   */
  public void abort() {
  }

  /**
   * @brief Is a callback every time a new frame is notified.
   * @param streamInfos associated stream infos.
   * @param frame The frame to manage
   * @param perfMeasure to display performance statistics
   */
  public abstract void onFrame(StreamInfos streamInfos, FrameObject frame, PerfMeasure perfMeasure);

  /**
   * @brief Return if the listener is a frame listener used to send frame to client.
   */
  public boolean isClientListener() {
    // Read once when the listener is added to FrameNotifier, to update its client count.
    return true;
  }

  /**
   * @brief Get the Listener Name.
   * @return The listener name
   */
  public String getName() {
    return this.szName;
  }

  /**
   * @brief Check if the listener should be removed.
   * @return True if the listener should be removed, else false.
   */
  public boolean mustBeRemoved() {
    return bMustBeRemoved;
  }

  /**
   * @brief Explicitly set the listener to be removed.
   */
  public void setMustBeRemoved() {
    // Only a flag. FrameNotifier drops the listener on its next notification, without calling
    // onFrame.
    this.bMustBeRemoved = true;
  }

  @Override
  public int compareTo(FrameListener other) {
    // Compares rather than subtracts, so extreme priorities cannot overflow. Equal priorities keep
    // insertion order because Collections.sort is stable.
    if (this.iPriority == other.iPriority)
      return 0;
    else if (this.iPriority < other.iPriority)
      return -1;
    else
      return 1;
  }

  private String szName;
  private boolean bMustBeRemoved;
  private int iPriority;
}
