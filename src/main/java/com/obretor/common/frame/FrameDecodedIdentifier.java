/*
 * Key that tells decoded versions of a frame apart by ratio id, image size and grayscale flag;
 * copy overwrites these in place and equals compares them field by field.
 */
package com.obretor.common.frame;

import com.obretor.modules.codec.ICodecModule;
import com.obretor.toolkit.core.type.Size;

public class FrameDecodedIdentifier {
    public short ratioId;
    public Size imageSize;
    public boolean bGrayScale;

    public FrameDecodedIdentifier() {
        ratioId = ICodecModule.Ratio_Default;
        imageSize = new Size();
        bGrayScale = false;
    }

    /**
     * Writes into the existing imageSize instead of taking the source's Size object, so the two
     * identifiers never share it.
     */
    public void copy(FrameDecodedIdentifier identifier) {
        this.ratioId = identifier.ratioId;
        this.imageSize.setSize(identifier.imageSize);
        this.bGrayScale = identifier.bGrayScale;
    }

    public boolean equals(FrameDecodedIdentifier identifier) {
        if (this.ratioId != identifier.ratioId)
            return false;
        if (!this.imageSize.equals(identifier.imageSize))
            return false;
        if (this.bGrayScale != identifier.bGrayScale)
            return false;
        return true;
    }
};
