package com.obretor.common.acquisition;

import com.obretor.common.frame.FrameObject;

/**
 * Lets the application keep or drop frames by name before they are buffered.
 */
public interface AcquisitionFrameFilter {
    /**
     * @param iAcquisitionFilterOptions the handler's acquisition filter options.
     * @return true to keep the frame.
     */
    boolean filterName(FrameObject frameObject, int iAcquisitionFilterOptions);
}
