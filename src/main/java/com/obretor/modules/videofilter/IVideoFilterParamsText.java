/*
 * Describes one text overlay: the string, font name and size, text, box and shadow colors, and a
 * position built from the flag constants. clone() copies every field. Since Java strings are
 * immutable, the copy shares the string values without risk. equals checks all seven fields, with
 * fontSize compared by exact float equality.
 */
package com.obretor.modules.videofilter;

import com.obretor.toolkit.core.type.TypeHelper;

public class IVideoFilterParamsText {

    /**
     * Horizontal flags use bits 1, 2 and 4, and vertical flags use bits 16, 32 and 64, so one
     * horizontal and one vertical flag combine with | without overlapping.
     */
    public static final int LEFT   = 1;
    public static final int CENTER = 2;
    public static final int RIGHT  = 4;

    public static final int TOP    = 16;
    public static final int MIDDLE = 32; // Center
    public static final int BOTTOM = 64;


    private String szUTF8Text = null;
    private String szFontName = null;
    /**
     * The default CENTER|BOTTOM is 2 | 64 = 66.
     */
    private int textPos = CENTER|BOTTOM;
    private float fontSize = 0;
    private String szColor = "#FFFFFF";
    private String szBoxColor = "#000000";
    private String szShadowColor = "#000000";

    public IVideoFilterParamsText() {}

    @Override
    public IVideoFilterParamsText clone() {
        IVideoFilterParamsText paramsText = new IVideoFilterParamsText();

        paramsText.szUTF8Text = szUTF8Text;
        paramsText.szFontName = szFontName;
        paramsText.textPos = textPos;
        paramsText.fontSize = fontSize;
        paramsText.szColor = szColor;
        paramsText.szBoxColor = szBoxColor;
        paramsText.szShadowColor = szShadowColor;

        return (paramsText);
    }


    public String getText() {
        return szUTF8Text;
    }
    public void setText(String szUTF8Text) {
        this.szUTF8Text = szUTF8Text;
    }

    public String getFontName() {
        return szFontName;
    }

    public void setFontName(String szFontName) {
        this.szFontName = szFontName;
    }

    public int getTextPos() {
        return textPos;
    }

    public void setTextPos(int textPos) {
        this.textPos = textPos;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public String getColor() {
        return szColor;
    }

    public void setColor(String szColor) {
        this.szColor = szColor;
    }

    public String getShadowColor() {
        return szShadowColor;
    }

    public void setShadowColor(String szShadowColor) {
        this.szShadowColor = szShadowColor;
    }


    /**
     * Sets the text and shadow colors together and leaves the box color unchanged.
     */
    public void setColors(String szColor, String szShadowColor) {
        this.szColor = szColor;
        this.szShadowColor = szShadowColor;
    }

    public void setBoxColor(String szBoxColor) {
        this.szBoxColor = szBoxColor;
    }

    public String getBoxColor() {
        return szBoxColor;
    }


    public boolean equals(IVideoFilterParamsText videoFilterText)
    {
        return (TypeHelper.equals(szUTF8Text, videoFilterText.szUTF8Text) &&
                TypeHelper.equals(szFontName, videoFilterText.szFontName) &&
                textPos == videoFilterText.textPos &&
                fontSize == videoFilterText.fontSize &&
                TypeHelper.equals(szColor, videoFilterText.szColor) &&
                TypeHelper.equals(szShadowColor, videoFilterText.szShadowColor) &&
                TypeHelper.equals(szBoxColor, videoFilterText.szBoxColor));
    }
}
