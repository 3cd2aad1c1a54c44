/*
 * Plain mutable fields with no logic. The boolean stage flags say which filters the description
 * includes, and the areas and sizes carry numbers between stages.
 */
package com.obretor.modules.videofilter;

import com.obretor.toolkit.core.type.Rect;
import com.obretor.toolkit.core.type.Size;

/**
 * Working state while AVFilterModuleContext writes a filtergraph description: the stages enabled,
 * the pad labels the next stage reads from and writes to, and the areas and sizes worked out.
 */
class AVFilterModuleFilterDesc {
  public boolean bFormat;
  public boolean bOutputSizeGood;
  public boolean bCrop;
  public boolean bVideoOverlay;
  public boolean bScale;
  public boolean bDrawBox;
  public boolean bDrawText;

  public String szCurrentToken;
  public String szCurrentTokenOut;

  public Rect finalCropArea;
  public Size inputCropFrameSize;
  public Size overlaySize;
}
