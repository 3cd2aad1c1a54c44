/*
 * Tests the database type converters directly, with no database or Android runtime. Each enum
 * constant is written as its stored number and read back. Numbers that name no constant must map
 * to a fixed fallback constant. The text-backed types (video resolution, device properties and
 * plain properties) must survive a write and a read, with null handled on one side or the other.
 * The tests share no state, so they can run in any order.
 */
package com.obretor.androidcv.app.database.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obretor.androidcv.app.model.MosaicMediaItem;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.toolkit.core.properties.Properties;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.type.Period;
import com.obretor.toolkit.device.DeviceProgram;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.IVideoDevice;
import com.obretor.toolkit.device.IVideoResolution;

import org.junit.Test;

/**
 * Every value of each stored type reads back as it was written, and a stored number that names
 * no value reads back as the converter's fallback.
 */
public class ConvertersRoundTripTest {

    @Test
    public void enumsOfTheDeviceTablesRoundTrip() {
        // Looping over values() checks constants added to the enum later too, without any change
        // to this test.
        for (NamedDevice.CategoryDevice value : NamedDevice.CategoryDevice.values()) {
            assertEquals(value, CategoryDeviceConverter.toCategoryDevice(CategoryDeviceConverter.fromCategoryDevice(value)));
        }
        for (NamedStreamDevice.TypeNamedStreamDevice value : NamedStreamDevice.TypeNamedStreamDevice.values()) {
            assertEquals(value, TypeNamedStreamDeviceConverter.toTypeNamedStreamDevice(TypeNamedStreamDeviceConverter.fromTypeNamedStreamDevice(value)));
        }
        for (NamedStreamDevice.CapacityPTZ value : NamedStreamDevice.CapacityPTZ.values()) {
            assertEquals(value, CapacityPTZConverter.toCapacityPTZ(CapacityPTZConverter.fromCapacityPTZ(value)));
        }
        for (Period.Unit value : Period.Unit.values()) {
            assertEquals(value, PeriodUnitConverter.toPeriodUnit(PeriodUnitConverter.fromPeriodUnit(value)));
        }
        for (IVideoDevice.Rotation value : IVideoDevice.Rotation.values()) {
            assertEquals(value, RotationConverter.toRotation(RotationConverter.fromRotation(value)));
        }
        for (IAccessProtocol.Protocol value : IAccessProtocol.Protocol.values()) {
            assertEquals(value, ProtocolConverter.toProtocol(ProtocolConverter.fromProtocol(value)));
        }
        for (DeviceProgram.Event value : DeviceProgram.Event.values()) {
            assertEquals(value, EventTypeConverter.toEventType(EventTypeConverter.fromEventType(value)));
        }
        for (MosaicMediaItem.TypeItem value : MosaicMediaItem.TypeItem.values()) {
            assertEquals(value, TypeItemConverter.toTypeItem(TypeItemConverter.fromTypeItem(value)));
        }
    }

    @Test
    public void unknownNumbersReadBackAsTheFallback() {
        // 99 and -7 are used as numbers that no constant is stored under; the test only holds
        // while that stays true for each converter.
        assertEquals(NamedDevice.CategoryDevice.CategoryUnknown, CategoryDeviceConverter.toCategoryDevice(99));
        assertEquals(NamedStreamDevice.TypeNamedStreamDevice.TypeUnknown, TypeNamedStreamDeviceConverter.toTypeNamedStreamDevice(99));
        assertEquals(NamedStreamDevice.CapacityPTZ.CapacityPTZ_Unknown, CapacityPTZConverter.toCapacityPTZ(99));
        // The protocol and event converters are also checked with a negative number, not only one
        // past the known range.
        assertEquals(IAccessProtocol.Protocol.Unknown, ProtocolConverter.toProtocol(-7));
        assertEquals(DeviceProgram.Event.EventUnknown, EventTypeConverter.toEventType(-7));
        // Unlike the others, TypeItem falls back to an ordinary constant, TypeStreamDevice, so an
        // unknown stored number reads back as a stream-device item rather than an unknown one.
        assertEquals(MosaicMediaItem.TypeItem.TypeStreamDevice, TypeItemConverter.toTypeItem(99));
    }

    @Test
    public void textTypesRoundTripAndNullStaysNull() {
        // The resolution is stored as its text. Reading that text back builds a new
        // IVideoResolution whose getValue must equal the text first given.
        assertEquals("1280x720", IVideoResolutionConverter.toVideoResolution(IVideoResolutionConverter.fromVideoResolution(new IVideoResolution("1280x720"))).getValue());
        // A null resolution is written as the empty string, not as null, so the column always
        // receives text.
        assertEquals("", IVideoResolutionConverter.fromVideoResolution(null));
        // A name with an x that is no size still loads, under its name.
        assertEquals("Maximum", IVideoResolutionConverter.toVideoResolution("Maximum").getValue());

        DeviceProperties deviceProperties = new DeviceProperties();
        deviceProperties.insert("device.name", "Hall");
        // fromProperties writes the DeviceProperties as text and toProperties parses it back; only
        // the one inserted key is checked after the round trip.
        assertEquals("Hall", DevicePropertiesConverter.toProperties(DevicePropertiesConverter.fromProperties(deviceProperties)).getValue("device.name"));
        // For device properties the null case is checked on the read side: a null column gives a
        // null object.
        assertNull(DevicePropertiesConverter.toProperties(null));

        Properties properties = new Properties();
        properties.insert("settings.network.timeout", 9);
        // The value goes in as the integer 9 and must come back as 9 through getValueInteger after
        // passing through the stored form.
        assertEquals(9, PropertiesConverter.toProperties(PropertiesConverter.fromProperties(properties)).getValueInteger("settings.network.timeout"));
        // For plain Properties the null case is checked on the write side: a null object is stored
        // as null, whereas the resolution converter writes "" for null.
        assertNull(PropertiesConverter.fromProperties(null));
    }
}
