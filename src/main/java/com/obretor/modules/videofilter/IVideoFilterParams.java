/*
 * Holds the settings for one video filter pass: a bitmask of requested filters, an input crop, an
 * output zoom crop, the output format and size, a scale factor clamped to [1, 4], and ordered
 * lists of text overlays and boxes. Callers fill it through the add, append and set methods.
 * clone() copies the lists element by element and builds new Rect and Size objects, so a stored
 * copy does not follow later edits. equals(IVideoFilterParams) compares it field by field against
 * such a copy, and both it and clone read outputSize, so that must be set first.
 */
package com.obretor.modules.videofilter;

import com.obretor.toolkit.core.type.Rect;
import com.obretor.toolkit.core.type.Size;
import com.obretor.toolkit.image.PixmapFormat;

import java.util.ArrayList;
import java.util.List;

public class IVideoFilterParams {

    private final double MAX_SCALE = 4.0;
    private double scale = 1; // Must be with this range [1.0 4.0]


    /**
     * The 5 is only the starting capacity of the ArrayList; appendTextArea can add any number of
     * entries.
     */
    private List<IVideoFilterParamsText> textParams = new ArrayList<>(5);
    /**
     * hasCrop counts this rectangle as a crop whenever it is not null, just like inputCropArea.
     */
    public Rect outputZoomCropArea = new Rect();
    private List<IVideoFilterParamsBox> listBox = new ArrayList<>();

    // OutputFormat format by this filter
    public PixmapFormat outputFormat = null;
    // Crop area of the input image
    public Rect inputCropArea = new Rect();

    // Final image size
    public Size outputSize;

    // A bitmask to determine which filter to use
    public int iFlagsFilter;


    public IVideoFilterParams() {}
    /**
     * Delegates to the no-argument constructor, so the lists and rectangles get their defaults,
     * then sets the starting filter bits.
     */
    public IVideoFilterParams(int iFlagsFilter) {
        this();
        this.iFlagsFilter = iFlagsFilter;
    }


    @Override
    public IVideoFilterParams clone() {
        // Each text and box entry is copied with its own clone(), so editing an entry in the copy
        // leaves this object unchanged.
        IVideoFilterParams params = new IVideoFilterParams();

        params.scale = scale;
        for (IVideoFilterParamsText text : textParams) {
            params.textParams.add(text.clone());
        }

        for (IVideoFilterParamsBox box : listBox) {
            params.listBox.add(box.clone());
        }

        params.outputZoomCropArea = new Rect(outputZoomCropArea.x, outputZoomCropArea.y, outputZoomCropArea.width, outputZoomCropArea.height);
        // outputFormat is shared rather than copied; equals compares it by identity with !=.
        params.outputFormat = outputFormat;
        // Throws NullPointerException if outputSize was never set.
        params.outputSize = new Size(outputSize.width, outputSize.height);
        params.inputCropArea = new Rect(inputCropArea.x, inputCropArea.y, inputCropArea.width, inputCropArea.height);
        params.iFlagsFilter = iFlagsFilter;

        return params;
    }

    public void addFilter(int iFlags) {
        // Bits only accumulate: adding 1 and then 4 leaves the mask at 5, and nothing here clears
        // a bit.
        iFlagsFilter |= iFlags;
    }

    public boolean hasFilter(int iFlags) {
        // True when at least one of the asked bits is set: with a mask of 5, hasFilter(6) gives 6
        // & 5 = 4, which is true, while hasFilter(2) gives 0, which is false.
        return ((iFlags & iFlagsFilter) > 0);
    }
    
    public boolean hasText() {
        return !textParams.isEmpty();
    }

	public void appendTextArea(IVideoFilterParamsText filterText) {
        textParams.add(filterText);
	}

    public void setOutputSize(Size sizeOutput) {
        this.outputSize = sizeOutput;
    }

	public Size getOutputSize() {
		return outputSize;
	}

    public List<IVideoFilterParamsText> getTextParams() {
        // Returns the live list, so changes to it change these params directly.
        return textParams;
    }

    public IVideoFilterParamsText getTextParam(int iIndex) {
        return textParams.get(iIndex);
    }

    public boolean hasBox() {
        return listBox.size() > 0;
    }

    public void appendBox(IVideoFilterParamsBox filterBox) {
        listBox.add(filterBox);
    }

	public List<IVideoFilterParamsBox> getListBox() {
		return listBox;
	}

	/**
	 * When a Size already exists it is changed in place, so any Size object passed earlier to
	 * setOutputSize(Size) changes as well.
	 */
	public void setOutputSize(int width, int height) {
        if (outputSize == null) {
            outputSize = new Size(width, height);
        } else {
            outputSize.width = width;
            outputSize.height = height;
        }
	}

    public void setScale(double scale) {
        this.scale = scale;

        // Clamps into [1, MAX_SCALE]: 0.5 becomes 1, 6 becomes 4, and 2.5 stays 2.5.
        this.scale = Math.min(Math.max(1, scale), MAX_SCALE);
    }

    public boolean isDefaultScale() {
        // The exact comparison works because every input below 1 is clamped to exactly 1.0.
        return (this.scale == 1.0d);
    }

    public double getScale() {
        return (this.scale);
    }

    /**
     * Check for any crop
     */
    public boolean hasCrop() {
        return !inputCropArea.isNull() || !outputZoomCropArea.isNull();
    }

    /**
     * Takes IVideoFilterParams rather than Object, so it overloads Object.equals instead of
     * overriding it, and hash-based collections do not call it. Text and box entries must match in
     * the same order.
     */
    public boolean equals(IVideoFilterParams videoFilterParams)
    {
        boolean bEquals = true;

        if (iFlagsFilter != videoFilterParams.iFlagsFilter ||
                scale != videoFilterParams.scale ||
                !outputSize.equals(videoFilterParams.outputSize) ||
                !outputZoomCropArea.equals(videoFilterParams.outputZoomCropArea) ||
                outputFormat != videoFilterParams.outputFormat ||
                !inputCropArea.equals(videoFilterParams.inputCropArea))
        {
            bEquals = false;
        }

        // The list comparisons run only when every scalar field already matched.
        if (bEquals)
        {
            if (textParams.size() != videoFilterParams.textParams.size())
                bEquals = false;
            else
            {
                int iCount = textParams.size();
                for (int iIndex = 0; iIndex < iCount; ++iIndex)
                {
                    if (!textParams.get(iIndex).equals(videoFilterParams.textParams.get(iIndex)))
                    {
                        bEquals = false;
                        break;
                    }
                }
            }

            if (listBox.size() != videoFilterParams.listBox.size())
                bEquals = false;
            else
            {
                int iCount = listBox.size();
                for (int iIndex = 0; iIndex < iCount; ++iIndex)
                {
                    if (!listBox.get(iIndex).equals(videoFilterParams.listBox.get(iIndex)))
                    {
                        bEquals = false;
                        break;
                    }
                }
            }
        }

        return (bEquals);
    }
}
