package com.obretor.modules.videooutput;

import com.obretor.toolkit.core.type.Size;

/**
 * View that a video output context draws into.
 */
public interface IVideoOutputDrawable
{
    /**
     * @return the size of the window to draw in.
     */
    Size getDrawableSize();

    /**
     * Shows a new image; its type depends on the video output module (an Android Drawable for the
     * Android one).
     */
    void setCurrentImage(Object uImageData);

    /**
     * Redraws the image given last, whose content has changed.
     */
    void refresh();
}
