/*
 * Holds the result of decoding one frame: a pixmap for video or an audio sample, plus the source
 * type, image size and chroma subsampling recorded before decoding. The frame keeps its own
 * reference on whichever pixmap and sample it holds: the setters release the old one and take a
 * reference on the new one, and freeref releases both when the frame itself is released.
 */
package com.obretor.toolkit.codec;

import com.obretor.toolkit.audio.AudioSample;
import com.obretor.toolkit.core.type.ReferenceCountedObject;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PicturePixmap;
import com.obretor.toolkit.image.PixmapFormat;

/**
 * FrameDecoded contains all data decoded.<br/>
 * Video Frame data is stored in a Picture Pixmap.
 */
public class FrameDecoded extends ReferenceCountedObject {
    /**
     * Type of picture get from the ip camera (JPEG, H264, MPEG4....)
     */
    FrameDataType originalType;
    /**
     * Original image size before decoding
     */
    Size originalImageSize;
    /**
     * Original ChromaSubSampling before decoding
     */
    PixmapFormat.ChromaSubSampling originalChromaSubSampling;
    /**
     * the decoded image
     */
    PicturePixmap pixmap;
    /**
     * Decoded Sample
     */
    AudioSample audioSample;

    public FrameDecoded(FrameDataType originalType) {
        this.audioSample = null;
        this.pixmap = null;
        // Starts with an empty Size so setOriginalImageSize(int, int) has an object to update in
        // place.
        this.originalImageSize = new Size();
        this.originalChromaSubSampling = PixmapFormat.ChromaSubSampling.ChromaSubSamp_None;
        this.originalType = originalType;
    }

    @Override
    protected void freeref() {
        if (pixmap != null) {
            pixmap.unref();
            pixmap = null;
        }
        if (audioSample != null) {
            audioSample.unref();
            audioSample = null;
        }
    }

    public FrameDataType getOriginalType() {
        return this.originalType;
    }

    public Size getOriginalImageSize() {
        return this.originalImageSize;
    }

    /**
     * Stores the caller's Size by reference, so a later call to the int overload changes that same
     * object.
     */
    public void setOriginalImageSize(Size size) {
        this.originalImageSize = size;
    }

    public int getOriginalHeight() {
        return this.originalImageSize.height;
    }

    public int getOriginalWidth() {
        return this.originalImageSize.width;
    }

    public void setOriginalImageSize(int iWidth, int iHeight) {
        this.originalImageSize.setSize(iWidth, iHeight);
    }

    public PixmapFormat.ChromaSubSampling getOriginalChromaSubSampling() {
        return originalChromaSubSampling;
    }

    public void setOriginalChromaSubSampling(PixmapFormat.ChromaSubSampling subSampling) {
        originalChromaSubSampling = subSampling;
    }

    public PicturePixmap getPixmap() {
        return this.pixmap;
    }

    public void setPixmap(PicturePixmap pixmap) {
        // Releases the previous pixmap before taking the new one so the frame never holds more
        // than one pixmap reference; passing null just clears it.
        if (this.pixmap != null) {
            this.pixmap.unref();
            this.pixmap = null;
        }
        this.pixmap = pixmap;
        if (this.pixmap != null) {
            this.pixmap.ref();
        }
    }

    /**
     * Dereferences pixmap directly, so setPixmap must have stored a non-null pixmap first;
     * getPixmapSize has the same precondition.
     */
    public int getPixmapPixelCount() {
        return this.pixmap.getWidth() * this.pixmap.getHeight();
    }

    public Size getPixmapSize() {
        return this.pixmap.getSize();
    }

    public AudioSample getAudioSample() {
        return this.audioSample;
    }

    /**
     * Same release-then-reference order as setPixmap, applied to the audio sample.
     */
    public void setAudioSample(AudioSample sample) {
        if (audioSample != null) {
            audioSample.unref();
            audioSample = null;
        }
        audioSample = sample;
        if (this.audioSample != null) {
            this.audioSample.ref();
        }
    }
}
