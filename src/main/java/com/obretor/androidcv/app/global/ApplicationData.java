package com.obretor.androidcv.app.global;

import com.obretor.androidcv.app.audiooutput.AudioOutputThread;

/**
 * Classe représentant les données commune à l'ensemble
 * de l'application
 *
 */
public class ApplicationData
{
  //
  // Thread gérant la sortie audio.
  //
  private static AudioOutputThread g_audioOutputThread = null;

  /**
   * Null until setAudioOutputThread is called. The static field is shared process-wide without any
   * locking.
   */
  public static AudioOutputThread getAudioOutputThread()
  {
    return g_audioOutputThread;
  }

  public static void setAudioOutputThread(AudioOutputThread audioOutputThread)
  {
    g_audioOutputThread = audioOutputThread;
  }

}
