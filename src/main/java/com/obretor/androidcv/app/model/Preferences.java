/*
 * Read-only contract for application settings: version, last uuid, network timeout, startup
 * password, stream quality and profile, and a bit mask of media information to display.
 */
package com.obretor.androidcv.app.model;

public interface Preferences
{
    static enum PasswordMode
    {
        PasswordStartup(1);

        public final int value;
        private PasswordMode(int value)
        {
            this.value = value;
        }
    }

    static enum MediaInfosFlags
    {
        /**
         * Each flag is one bit, so a mask from getViewInfosFlags can be tested with mask &
         * flag.value.
         */
        MediaInfosMediaName(0x01),
        MediaInfosDatetime(0x02),
        MediaInfosResolution(0x04),
        MediaInfosFPS(0x08),
        MediaInfosVideoBitRate(0x10),
        MediaInfosDeviceName(0x20),
        MediaInfosVideoCodec(0x40),
        MediaInfosFrameMicroseconds(0x80);


        public final int value;
        private MediaInfosFlags(int value)
        {
            this.value = value;
        }
    }

    /**
     * 0x01 | 0x02 = 0x03: by default only the media name and the datetime are selected.
     */
    static final int g_iMediaInfosDefault = (MediaInfosFlags.MediaInfosMediaName.value | MediaInfosFlags.MediaInfosDatetime.value);

    String getApplicationVersion();

    int getLastUuid();

    int getNetworkTimeout();

    boolean isPasswordStartup();

    String getPassword();

    int getStreamQuality();

    int getStreamProfileMode();

    int getViewInfosFlags();

}
