package com.obretor.toolkit.device;

/**
 * Class IAudioPreset.
 */
public class IAudioPreset
{
    private String szPresetId;
    private String szPresetName;

    public IAudioPreset()
    {
    	// A null id tells a preset whose id is not known yet.
    	this(null, null);
    }
    public IAudioPreset(String presetId, String presetName)
    {
    	this.szPresetId = presetId;
    	this.szPresetName = presetName;
    }

    public String getPresetId()
    {
    	return szPresetId;
    }

    public void setPresetName(String szPresetName)
    {
    	this.szPresetName = szPresetName;
    }
    public String getPresetName()
    {
    	return szPresetName;
    }
}
