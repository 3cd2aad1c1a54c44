/*
 * A rectangle that a filter pass can draw, with a fill flag and a color string that defaults to
 * white. The copy constructor gives each copy its own Rect. equals compares rect, allowing null on
 * both sides, and color, but not bFilled.
 */
package com.obretor.modules.videofilter;

import com.obretor.toolkit.core.type.Rect;

public class IVideoFilterParamsBox {
    public Rect rect;
    public boolean bFilled = false;
    public String szColor = "#FFFFFF";

    public IVideoFilterParamsBox() {}
    /**
     * paramsBox must not be null. A null source rect leaves this rect null.
     */
    public IVideoFilterParamsBox(IVideoFilterParamsBox paramsBox) {
        if (paramsBox.rect != null) {
            rect = new Rect(paramsBox.rect);
        } else
            paramsBox.rect = null;

        bFilled = paramsBox.bFilled;
        szColor = paramsBox.szColor;
    }

    @Override
    public IVideoFilterParamsBox clone() {
        return new IVideoFilterParamsBox(this);
    }

    public boolean equals(IVideoFilterParamsBox videoFilterBox)
    {
        boolean bEquals = true;

        if (rect != null)
        {
            if (!rect.equals(videoFilterBox.rect))
                bEquals = false;
        }
        else if (videoFilterBox.rect != null)
            bEquals = false;

        if (bEquals)
        {
            if (!szColor.equals(videoFilterBox.szColor))
                bEquals = false;
        }

        return (bEquals);
    }


    public boolean isValid() {
        // Throws NullPointerException when rect is null, so a rect must be set first.
        return (!rect.isNull() && szColor != null);
    }

    public String getColor() {
        return szColor;
    }
    public void setColor(String szColor) {
        this.szColor = szColor;
    }
}
