/*
 * One instance per module keeps the libavfilter probe result for all of that module's contexts.
 */
package com.obretor.modules.videofilter;

import com.obretor.modules.module.IModulePrivate;

/**
 * Module-wide result of the probe init() runs on libavfilter.
 */
class AVFilterModulePrivate extends IModulePrivate {
  /** True when the drawbox filter has a thickness option (t). */
  public boolean bDrawBoxHasThickness;

  public AVFilterModulePrivate(AVFilterModule module) {
    super(module);

    // Stays false unless the probe sets it.
    this.bDrawBoxHasThickness = false;
  }
}
