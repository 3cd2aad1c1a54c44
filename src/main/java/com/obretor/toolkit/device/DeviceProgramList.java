package com.obretor.toolkit.device;

import java.util.ArrayList;

/**
 * Programs of a device, in the order the device properties list them.
 */
public class DeviceProgramList extends ArrayList<DeviceProgram>
{
}
