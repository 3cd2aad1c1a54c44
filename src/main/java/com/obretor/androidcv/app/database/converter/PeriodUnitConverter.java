/*
 * Room type converters storing a Period.Unit by its value field and mapping the stored integer
 * back by comparing it with the value of each unit from Millis up to Day.
 */
package com.obretor.androidcv.app.database.converter;

import androidx.annotation.NonNull;
import androidx.room.TypeConverter;

import com.obretor.toolkit.core.type.Period;

/**
 * Converter used to convert a Period.Unit to an Integer and vice-versa.
 */
public class PeriodUnitConverter {
    @TypeConverter
    public static @NonNull Period.Unit toPeriodUnit(int unit) {
        if (unit == Period.Unit.Millis.value) {
            return Period.Unit.Millis;
        }
        if (unit == Period.Unit.Second.value) {
            return Period.Unit.Second;
        }
        if (unit == Period.Unit.Minute.value) {
            return Period.Unit.Minute;
        }
        if (unit == Period.Unit.Hour.value) {
            return Period.Unit.Hour;
        }
        if (unit == Period.Unit.Day.value) {
            return Period.Unit.Day;
        }
        // Week is never compared; any integer matching none of the five earlier units, whether
        // Week's own value or not, returns Week.
        return Period.Unit.Week;
    }

    @TypeConverter
    public static int fromPeriodUnit(@NonNull Period.Unit unit) {
        return unit.value;
    }
}
