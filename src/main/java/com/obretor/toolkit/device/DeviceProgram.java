/*
 * Describes a program set up on a device: its id, its name, the event type that drives it, and
 * whether it is enabled, triggerable and able to change its activation state. Event lists the
 * known event kinds, each tied to an int code held in its value field. The constructors chain so
 * that an omitted event becomes EventUnknown, and every field has a setter.
 */
package com.obretor.toolkit.device;

public class DeviceProgram
{
    /**
     * Each constant carries a distinct code and only EventUnknown uses 0; this enum offers no
     * lookup from a code back to its constant.
     */
    public enum Event
    {
        EventUnknown                        (0),
        EventVideoMotionDetection           (10010001),
        EventVideoNoMotionDetection         (10010002),
        EventVideoLicensePlate              (10020001),
        EventVideoParkingDetection          (10020002),
        EventVideoVideoTampering            (10030001),
        EventVideoGlobalSceneChange         (10030002),
        EventVideoDefocusDetection          (10030003),
        EventVideoStaticObject              (10040001),
        EventVideoMissingObjectDetection    (10040002),
        EventVideoFogDetection              (10050001),
        EventVideoFireDetection             (10050002),
        EventVideoFaceDetection             (10060001),
        EventVideoPeopleGathering           (10060002),
        EventVideoLineCrossing              (10070001),
        EventVideoAreaCrossing              (10070002),
        EventVideoIntrusion                 (10070003),
        EventVideoRaiding                   (10070004),

        EventAlarmPIRMotionDetection        (11010001),
        EventAlarmShockDetection            (11020001),

        EventIOPortActivated                (12010001),
        EventIOPortDeactivated              (12010002),

        EventAudioAudioDetection            (13010001),

        EventDeviceConnected                (14010001),
        EventDeviceDisconnected             (14010002),

        EventProgramManualTrigger           (15010001),
        EventProgramScheduled               (15010002),
        EventVirtualEventCreated            (16010001),
        EventUserLiveStreamPlaying          (17010001),
        EventSystemEventLogAdded            (18010001),

        EventThermalTemperatureAlarm        (19010001),
        EventThermalTemperaturePreAlarm     (19010002);

        public int value;
        Event(int value) {
            this.value = value;
        }
    }
    
    private String m_szId;
    private String m_szName;
    private Event m_eventType;
    private boolean m_bEnabled;
    private boolean m_bTriggerable;
    private boolean m_bActivateStateChangeable;

    public DeviceProgram()
    {
        // Empty id and name give a placeholder program whose event type is unknown.
        this("", "");
    }

    public DeviceProgram(String id, String name)
    {
        this(id, name, Event.EventUnknown);
    }

    public DeviceProgram(String id, String name, Event eventType)
    {
        m_szId = id;
        m_szName = name;
        m_eventType = eventType;
        // Programs start disabled, not triggerable and unable to change activation state,
        // whichever constructor is used, until the setters below change them.
        m_bEnabled = false;
        m_bTriggerable = false;
        m_bActivateStateChangeable = false;
    }

    public String getId()
    {
        return m_szId;
    }
    public void setId(String id)
    {
    	m_szId = id;
    }
    public String getName()
    {
        return m_szName;
    }
    public void setName(String name) { m_szName = name; }
    public Event getEventType()
    {
        return m_eventType;
    }
    public void setEventType(Event eventType) { m_eventType = eventType; }
    public boolean isEnabled()
    {
        return m_bEnabled;
    }
    public void setEnabled(boolean enabled) { m_bEnabled = enabled; }
    public boolean isTriggerable()
    {
        return m_bTriggerable;
    }
    public void setTriggerable(boolean triggerable) { m_bTriggerable = triggerable; }
    public boolean isActivateStateChangeable()
    {
        return m_bActivateStateChangeable;
    }
    public void setActivateStateChangeable(boolean activateStateChangeable) { m_bActivateStateChangeable = activateStateChangeable; }
}
