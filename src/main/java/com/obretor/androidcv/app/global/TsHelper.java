/*
 * Turns a Period.Unit into a label read from the string resources of the given Resources, so the
 * text follows the device language.
 */
package com.obretor.androidcv.app.global;

import android.content.res.Resources;

import com.obretor.androidcv.app.R;
import com.obretor.toolkit.core.type.Period;

/**
 * Fonctions utilitaires de l'application
 *
 */
public class TsHelper {

    // Recupere le label de la période à l'unité voulue dans la langue du téléphone
    public static String getPeriodLabelS(Resources resources, Period.Unit unit) {
        String peridLabel;
        // Any unit without its own case falls to the unknown label, while a null unit throws
        // NullPointerException at the switch.
        switch (unit) {
            case Millis:
                peridLabel = resources.getString(R.string.millis);
                break;
            case Second:
                peridLabel = resources.getString(R.string.second);
                break;
            case Minute:
                peridLabel = resources.getString(R.string.minute);
                break;
            case Hour:
                peridLabel = resources.getString(R.string.hour);
                break;
            case Day:
                peridLabel = resources.getString(R.string.day);
                break;
            case Week:
                peridLabel = resources.getString(R.string.week);
                break;
            default:
                peridLabel = resources.getString(R.string.unknown);
                break;
        }
        return peridLabel;
    }
}
