package com.obretor.toolkit.device;

import java.util.ArrayList;

/**
 * Class IVideoGuardTourList.
 */
public class IVideoGuardTourList extends ArrayList<IVideoGuardTour>
{
}
