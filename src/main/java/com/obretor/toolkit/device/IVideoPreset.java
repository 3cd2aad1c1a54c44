/*
 * Holds a preset identifier and an optional name for display; both are null unless given.
 */
package com.obretor.toolkit.device;

/**
 * Class IVideoPreset.
 */
public class IVideoPreset
{
    private String szPresetId;
    private String szPresetName;

    public IVideoPreset()
    {
    	this.szPresetId = null;
    	this.szPresetName = null;
    }
    public IVideoPreset(String presetToken)
    {
    	this();
    	this.szPresetId = presetToken;
    }
    public IVideoPreset(IVideoPreset protoPreset)
    {
    	this();
    	this.szPresetId = protoPreset.szPresetId;
    	this.szPresetName = protoPreset.szPresetName;
    }

    public void setPresetName(String szPresetName)
    {
    	this.szPresetName = szPresetName;
    }
    public String getPresetName()
    {
    	return szPresetName;
    }
    public String getPresetId()
    {
    	return szPresetId;
    }

    /**
     * Uses the name only when it is non-null and non-empty, and otherwise returns the identifier,
     * which may itself be null.
     */
    public String getPresetDisplayName()
    {
        if ((szPresetName != null) && (!szPresetName.isEmpty())) {
            return szPresetName;
        }
        return szPresetId;
    }

    /**
     * Package-private; true only when the identifier is null, whatever the name holds.
     */
    boolean isNull()
    {
        return (szPresetId == null);
    }
}
