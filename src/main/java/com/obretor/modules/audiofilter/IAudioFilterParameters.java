/*
 * The pair of sample descriptions a filter converts between; both fields are public and start
 * null.
 */
package com.obretor.modules.audiofilter;

import com.obretor.toolkit.audio.AudioParameters;

/**
 * Conversion asked of an audio filter: the parameters of the samples given and of those wanted.
 */
public class IAudioFilterParameters {
    public AudioParameters inParameters;
    public AudioParameters outParameters;
}
