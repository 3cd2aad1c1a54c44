/*
 * Support for migrating from the old preference storage: it reports whether the database file
 * named db exists, reads the legacy stored password string, and holds a password in memory for
 * DataGenerator to use when building the decryption key.
 */
package com.obretor.androidcv.app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MigrationUtils {
    /**
     * Returns true whenever the db database file is absent, whether or not any old preferences
     * exist.
     */
    public static boolean isEmptyOrDeprecatedSharedPreferences(Context context) {
        return !context.getDatabasePath("db").exists();
    }

    @Deprecated
    public static String getHashPassword(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("password", "");
    }

    @Deprecated
    public static void setPassword(String password) {
        // Held in memory only and never persisted. getCipher reads it to derive the key.
        g_szPassword = password;
    }

    @Deprecated
    public static String getPassword() {
        return g_szPassword;
    }

    @Deprecated
    private static String g_szPassword = null;
}
