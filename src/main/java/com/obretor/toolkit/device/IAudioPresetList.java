package com.obretor.toolkit.device;

import java.util.ArrayList;

/**
 * Class IAudioPresetList.
 */
public class IAudioPresetList extends ArrayList<IAudioPreset>
{
}
