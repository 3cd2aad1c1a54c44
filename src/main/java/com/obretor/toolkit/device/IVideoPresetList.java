package com.obretor.toolkit.device;

import java.util.ArrayList;

/**
 * Class IVideoPresetList.
 */
public class IVideoPresetList extends ArrayList<IVideoPreset>
{
	/**
	 * Adds a new IVideoPreset created from the given identifier.
	 *
	 * @param szPresetId Preset identifier.
	 */
	public void add(String szPresetId)
	{
		// Overloads ArrayList.add(E) by wrapping the id in a new preset; it returns nothing.
		add(new IVideoPreset(szPresetId));
	}
}
