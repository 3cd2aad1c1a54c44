/*
 * Describes one guard tour by its identifier, an optional label and a running flag. Nothing here
 * changes the flag on its own; it holds only what setRunning last stored.
 */
package com.obretor.toolkit.device;

/**
 * Class IVideoGuardTour.
 */
public class IVideoGuardTour
{
    private String szGuardTourId;
    private String szGuardTourLabel;
    private boolean bRunning;

    /**
     * The identifier and the label start null, so a default tour reports isNull as true.
     */
    public IVideoGuardTour()
    {
    	this.szGuardTourId = null;
    	this.szGuardTourLabel = null;
    	this.bRunning = false;
    }
    public IVideoGuardTour(String guardTourId)
    {
        this();
        this.szGuardTourId = guardTourId;
    }
    public IVideoGuardTour(IVideoGuardTour videoGuardTour)
    {
        this();
        this.szGuardTourId = videoGuardTour.szGuardTourId;
        this.szGuardTourLabel = videoGuardTour.szGuardTourLabel;
        this.bRunning = videoGuardTour.bRunning;
    }

    public String getGuardTourId()
    {
    	return szGuardTourId;
    }

    public void setGuardTourLabel(String szGuardTourLabel)
    {
        this.szGuardTourLabel = szGuardTourLabel;
    }
    public String getGuardTourLabel()
    {
    	return szGuardTourLabel;
    }

    public void setRunning(boolean isRunning)
    {
    	this.bRunning = isRunning;
    }
    public boolean isRunning()
    {
        return bRunning;
    }

    /**
     * May return null when both the label and the identifier are null.
     */
    @Override
    public String toString() 
    {
        // Returns guard tour label if defined otherwise returns guard tour identifier
        if ((szGuardTourLabel != null) && (!szGuardTourLabel.isEmpty())) {
            return szGuardTourLabel;
        }
        return szGuardTourId;
    }

    /**
     * Only the identifier matters here, so a tour with a label but no identifier still counts as
     * null.
     */
    public boolean isNull()
    {
        return (szGuardTourId == null);
    }
}
