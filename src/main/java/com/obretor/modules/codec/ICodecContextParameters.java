/*
 * A plain holder the caller fills in before creating a codec context; the constructor starts with
 * no capacity bits and no audio parameters.
 */
package com.obretor.modules.codec;

import com.obretor.toolkit.audio.AudioParameters;

/**
 * What a codec context is created for: the ICodecModule.Capacity* bits wanted (decode, encode...)
 * and, for audio, the parameters of the samples. audioParameters stays null when not known.
 */
public class ICodecContextParameters {
	public int iFlagsCapacity;
	public AudioParameters audioParameters;

	public ICodecContextParameters() {
		iFlagsCapacity = 0;
		audioParameters = null;
	}
}
