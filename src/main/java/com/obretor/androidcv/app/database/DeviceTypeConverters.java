package com.obretor.androidcv.app.database;

import androidx.room.TypeConverter;

import com.obretor.androidcv.app.database.converter.CapacityPTZConverter;
import com.obretor.androidcv.app.database.converter.CategoryDeviceConverter;
import com.obretor.androidcv.app.database.converter.DevicePropertiesConverter;
import com.obretor.androidcv.app.database.converter.EventTypeConverter;
import com.obretor.androidcv.app.database.converter.IVideoResolutionConverter;
import com.obretor.androidcv.app.database.converter.PeriodUnitConverter;
import com.obretor.androidcv.app.database.converter.PropertiesConverter;
import com.obretor.androidcv.app.database.converter.ProtocolConverter;
import com.obretor.androidcv.app.database.converter.RotationConverter;
import com.obretor.androidcv.app.database.converter.TypeNamedStreamDeviceConverter;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.toolkit.core.properties.Properties;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.type.Period;
import com.obretor.toolkit.device.DeviceProgram;
import com.obretor.toolkit.device.DeviceProperties;
import com.obretor.toolkit.device.IVideoDevice;
import com.obretor.toolkit.device.IVideoResolution;

/**
 * Type converters of the device, stream, program and preferences tables, each one handing over to
 * the converter of its type.
 */
public class DeviceTypeConverters {
    @TypeConverter
    public static NamedDevice.CategoryDevice toCategoryDevice(int value) { return CategoryDeviceConverter.toCategoryDevice(value); }

    @TypeConverter
    public static int fromCategoryDevice(NamedDevice.CategoryDevice value) { return CategoryDeviceConverter.fromCategoryDevice(value); }

    @TypeConverter
    public static DeviceProperties toDeviceProperties(String value) { return DevicePropertiesConverter.toProperties(value); }

    @TypeConverter
    public static String fromDeviceProperties(DeviceProperties value) { return DevicePropertiesConverter.fromProperties(value); }

    @TypeConverter
    public static Properties toProperties(String value) { return PropertiesConverter.toProperties(value); }

    @TypeConverter
    public static String fromProperties(Properties value) { return PropertiesConverter.fromProperties(value); }

    @TypeConverter
    public static NamedStreamDevice.TypeNamedStreamDevice toTypeNamedStreamDevice(int value) { return TypeNamedStreamDeviceConverter.toTypeNamedStreamDevice(value); }

    @TypeConverter
    public static int fromTypeNamedStreamDevice(NamedStreamDevice.TypeNamedStreamDevice value) { return TypeNamedStreamDeviceConverter.fromTypeNamedStreamDevice(value); }

    @TypeConverter
    public static NamedStreamDevice.CapacityPTZ toCapacityPTZ(int value) { return CapacityPTZConverter.toCapacityPTZ(value); }

    @TypeConverter
    public static int fromCapacityPTZ(NamedStreamDevice.CapacityPTZ value) { return CapacityPTZConverter.fromCapacityPTZ(value); }

    @TypeConverter
    public static Period.Unit toPeriodUnit(int value) { return PeriodUnitConverter.toPeriodUnit(value); }

    @TypeConverter
    public static int fromPeriodUnit(Period.Unit value) { return PeriodUnitConverter.fromPeriodUnit(value); }

    @TypeConverter
    public static IVideoDevice.Rotation toRotation(int value) { return RotationConverter.toRotation(value); }

    @TypeConverter
    public static int fromRotation(IVideoDevice.Rotation value) { return RotationConverter.fromRotation(value); }

    @TypeConverter
    public static IVideoResolution toVideoResolution(String value) { return IVideoResolutionConverter.toVideoResolution(value); }

    @TypeConverter
    public static String fromVideoResolution(IVideoResolution value) { return IVideoResolutionConverter.fromVideoResolution(value); }

    @TypeConverter
    public static IAccessProtocol.Protocol toProtocol(int value) { return ProtocolConverter.toProtocol(value); }

    @TypeConverter
    public static int fromProtocol(IAccessProtocol.Protocol value) { return ProtocolConverter.fromProtocol(value); }

    @TypeConverter
    public static DeviceProgram.Event toEventType(int value) { return EventTypeConverter.toEventType(value); }

    @TypeConverter
    public static int fromEventType(DeviceProgram.Event value) { return EventTypeConverter.fromEventType(value); }
}
