/*
 * Builds device and preference entities, either as a fixed sample list for presentation or by
 * migrating data kept in the default SharedPreferences. For devices, indexed entries are read per
 * category, Base64-decoded, decrypted when the stored file version is non-zero and deserialized
 * into maps by fromString. Each map is then turned into an entity with its device and stream list
 * by loadNamedDevice. The decryption key from getCipher depends on the password held in
 * MigrationUtils, so MigrationUtils.setPassword has to be called before a migration that needs a
 * password-derived key.
 */
package com.obretor.androidcv.app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.database.entity.NamedDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.database.entity.PreferencesEntity;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.androidcv.app.model.Preferences;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;
import com.obretor.toolkit.device.DeviceFactory;
import com.obretor.toolkit.device.Products;
import com.obretor.toolkit.device.products.OurOrganizationProducts;
import com.obretor.toolkit.device.server.Server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DataGenerator {
    /**
     * Returns seven fixed entries: four cameras, two servers and one speaker. Each has only a
     * name, a category and a rank; no device or stream list is attached.
     */
    public static List<NamedDeviceWithRelations> generateNamedDeviceListForPresentation() {
        List<NamedDeviceWithRelations> namedDevices = new ArrayList<>();

        NamedDeviceWithRelations d1 = new NamedDeviceWithRelations();
        d1.namedDeviceEntity = new NamedDeviceEntity();
        d1.namedDeviceEntity.setName("DLink DCS-2210");
        d1.namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryCamera);
        d1.namedDeviceEntity.setRank(3);
        namedDevices.add(d1);

        NamedDeviceWithRelations d2 = new NamedDeviceWithRelations();
        d2.namedDeviceEntity = new NamedDeviceEntity();
        d2.namedDeviceEntity.setName("IQeye M32N");
        d2.namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryCamera);
        d2.namedDeviceEntity.setRank(4);
        namedDevices.add(d2);

        NamedDeviceWithRelations d3 = new NamedDeviceWithRelations();
        d3.namedDeviceEntity = new NamedDeviceEntity();
        d3.namedDeviceEntity.setName("Mobotix D22");
        d3.namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryCamera);
        d3.namedDeviceEntity.setRank(5);
        namedDevices.add(d3);

        NamedDeviceWithRelations d4 = new NamedDeviceWithRelations();
        d4.namedDeviceEntity = new NamedDeviceEntity();
        d4.namedDeviceEntity.setName("Vivotek FD8136");
        d4.namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryCamera);
        d4.namedDeviceEntity.setRank(6);
        namedDevices.add(d4);

        NamedDeviceWithRelations d5 = new NamedDeviceWithRelations();
        d5.namedDeviceEntity = new NamedDeviceEntity();
        d5.namedDeviceEntity.setName("Entrepot");
        d5.namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryServer);
        d5.namedDeviceEntity.setRank(1);
        namedDevices.add(d5);

        NamedDeviceWithRelations d6 = new NamedDeviceWithRelations();
        d6.namedDeviceEntity = new NamedDeviceEntity();
        d6.namedDeviceEntity.setName("Magasin");
        d6.namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryServer);
        d6.namedDeviceEntity.setRank(2);
        namedDevices.add(d6);

        NamedDeviceWithRelations d7 = new NamedDeviceWithRelations();
        d7.namedDeviceEntity = new NamedDeviceEntity();
        d7.namedDeviceEntity.setName("Axis C3003-E");
        d7.namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategorySpeaker);
        d7.namedDeviceEntity.setRank(4);
        namedDevices.add(d7);

        return namedDevices;
    }

    /**
     * Copies legacy preference keys into a new PreferencesEntity. Missing keys fall back to the
     * defaults given here: quality 70, timeout 5, uniqueId 0, version "0.0", and the stream
     * profile from the default_quality integer resource.
     */
    public static PreferencesEntity generatePreferencesFromOldConfiguration(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        PreferencesEntity preferences = new PreferencesEntity();

        String password = prefs.getString("password", "");
        // A non-empty legacy password switches to startup password mode and is copied exactly as
        // stored; an empty or missing one gives mode 0.
        if (!password.equals("")) {
            preferences.setPasswordMode(Preferences.PasswordMode.PasswordStartup.value);
            preferences.setPassword(password);
        } else {
            preferences.setPasswordMode(0);
        }

        // Flags start from the default mask and each enabled legacy switch ORs in its bit, so with
        // both draw_fps and draw_resolution true the stored value is the default plus the FPS and
        // resolution bits.
        int viewInfosFlags = Preferences.g_iMediaInfosDefault;
        if (prefs.getBoolean("draw_fps", false)) {
            viewInfosFlags |= Preferences.MediaInfosFlags.MediaInfosFPS.value;
        }

        if (prefs.getBoolean("draw_resolution", false)) {
            viewInfosFlags |= Preferences.MediaInfosFlags.MediaInfosResolution.value;
        }

        preferences.setViewInfosFlags(viewInfosFlags);
        preferences.setStreamQuality(prefs.getInt("quality", 70));
        preferences.setNetworkTimeout(prefs.getInt("timeout", 5));
        preferences.setLastUuid(prefs.getInt("uniqueId", 0));
        preferences.setStreamProfileMode(prefs.getInt("streamProfileMode", context.getResources().getInteger(R.integer.default_quality)));
        preferences.setApplicationVersion(prefs.getString("application_version", "0.0"));

        return preferences;
    }

    /**
     * Reads keys camera0, camera1, … then server0, … then speaker0, …, so the result is ordered
     * cameras, servers, speakers. Each loop stops at the first missing index, so with camera0 and
     * camera2 present but camera1 absent, camera2 is never read.
     */
    public static List<NamedDeviceWithRelations> generateNamedDeviceWithStreamsListFromOldConfiguration(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        List<NamedDeviceWithRelations> namedDevices = new ArrayList<>();

        Cipher cypher = null;

        // A non-zero file version means the stored entries are encrypted
        if (prefs.getInt("fileVersion", 0) != 0) {
            // If no cipher can be built, an empty list is returned rather than reading encrypted
            // entries as plain data.
            cypher = DataGenerator.getCipher(false);
            if (cypher == null) {
                return namedDevices;
            }
        }

        int nbCamera = 0;
        while (prefs.contains("camera" + nbCamera)) {
            // A failing entry (bad Base64, decryption or deserialization error, wrong cast) is
            // printed and skipped, and the index still advances, so later entries are still read.
            try {
                Map<String, Object> data = (Map<String, Object>) fromString(prefs.getString("camera" + nbCamera, ""), cypher);
                NamedDeviceWithRelations namedDevice = new NamedDeviceWithRelations();
                loadNamedDevice(namedDevice, data, (String) data.get("class"));
                namedDevices.add(namedDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nbCamera++;
        }

        int nbServer = 0;
        while (prefs.contains("server" + nbServer)) {
            try {
                Map<String, Object> data = (Map<String, Object>) fromString(prefs.getString("server" + nbServer, ""), cypher);
                NamedDeviceWithRelations namedDevice = new NamedDeviceWithRelations();
                loadNamedDevice(namedDevice, data, (String) data.get("class"));
                namedDevices.add(namedDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nbServer++;
        }

        int nbSpeaker = 0;
        while (prefs.contains("speaker" + nbSpeaker)) {
            try {
                Map<String, Object> data = (Map<String, Object>) fromString(prefs.getString("speaker" + nbSpeaker, ""), cypher);
                NamedDeviceWithRelations namedDevice = new NamedDeviceWithRelations();
                loadNamedDevice(namedDevice, data, (String) data.get("class"));
                namedDevices.add(namedDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nbSpeaker++;
        }

        return namedDevices;
    }

    /**
     * Deletes the Firebase instance ID; any failure is only printed, so the caller gets no signal
     * that the reset did not happen.
     */
    public static void forceResetFirebaseInstanceId() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills namedDeviceWithRelations from one decoded map. The category and product code are
     * chosen by the suffix of the stored class name, a device is built, connection fields are
     * copied, and a stream list is attached depending on the category. A stored value of the wrong
     * type makes a cast throw, which ends up in the caller's per-entry catch.
     */
    private static void loadNamedDevice(NamedDeviceWithRelations namedDeviceWithRelations, Map<String, Object> data, String aClass) {
        NamedDeviceEntity namedDeviceEntity = new NamedDeviceEntity();
        namedDeviceEntity.setName((String) data.get("label"));

        Device device = null;

        // Entries without a class are treated as servers
        if (aClass == null || aClass.endsWith("Server")) {
            namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryServer);
            namedDeviceEntity.setProductCode(OurOrganizationProducts.OurOrganizationServerGetProductList()[0].getCode());
            device = new Server();
            Server server = (Server) device;
            server.setSupportedVideoFormat("H264;MJPG;MxPEG");
            server.setSupportedAudioFormat("PCMU;PCMA");
        } else {
            // A speaker gets the first code of the speaker product list, and the factory builds
            // the matching device.
            if (aClass.endsWith("Speaker")) {
                namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategorySpeaker);
                namedDeviceEntity.setProductCode(Products.ProductSpeakerGetProductList()[0].getCode());
                device = DeviceFactory.getInstance().getSpeaker(namedDeviceEntity.getProductCode());
            } else {
                namedDeviceEntity.setCategoryDevice(NamedDevice.CategoryDevice.CategoryCamera);
                // Each known camera suffix maps to its trademark with index 0. When no suffix
                // matches, the product code is not set here, so getCamera receives whatever code
                // the new entity already holds.
                if (aClass.endsWith("AxisCamera")) {
                    namedDeviceEntity.setProductCode(Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Axis.value, 0));
                } else if (aClass.endsWith("DLinkCamera")) {
                    namedDeviceEntity.setProductCode(Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_DLink.value, 0));
                } else if (aClass.endsWith("IQeyeCamera")) {
                    namedDeviceEntity.setProductCode(Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_IQeye.value, 0));
                } else if (aClass.endsWith("MobotixCamera")) {
                    namedDeviceEntity.setProductCode(Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Mobotix.value, 0));
                } else if (aClass.endsWith("SonyCamera")) {
                    namedDeviceEntity.setProductCode(Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Sony.value, 0));
                } else if (aClass.endsWith("VivotekCamera")) {
                    namedDeviceEntity.setProductCode(Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Vivotek.value, 0));
                }

                device = DeviceFactory.getInstance().getCamera(namedDeviceEntity.getProductCode());
            }
        }

        List<NamedStreamDeviceEntity> namedStreamDeviceList = null;
        // If the factory returned null, no connection data is copied and the stream list stays
        // null.
        if (device != null) {
            device.setAccessHostName((String) data.get("host"));
            device.setAccessPort((Integer) data.get("port"));
            device.setAccessLoopbackHostName((String) data.get("host2"));
            device.setAccessLoopbackPort((Integer) data.get("port2"));
            device.setAuthenticationUser((String) data.get("user"));
            device.setAuthenticationPassword((String) data.get("password"));

            namedDeviceEntity.setDevice(device, true);

            if (namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
                // Notifications are only read for servers and only when the key is present;
                // otherwise the entity keeps its own value.
                if (data.get("notifications") != null) {
                    namedDeviceEntity.setNotifications((boolean) data.get("notifications"));
                }
            }

            if (namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryCamera) {
                // A camera gets one stream entity only when a stream protocol was stored. The port
                // defaults to 0 when absent, and the protocol is lowercased before lookup, so
                // "RTSP" is passed as "rtsp".
                String streamProtocol = (String) data.get("streamProtocol");
                int streamProtocolPort = 0;
                if (data.get("streamProtocolPort") != null) {
                    streamProtocolPort = (int) data.get("streamProtocolPort");
                }
                if (streamProtocol != null) {
                    namedStreamDeviceList = new ArrayList<>();
                    NamedStreamDeviceEntity namedStreamDeviceEntity = NamedStreamDeviceEntity.create(namedDeviceEntity);
                    namedStreamDeviceEntity.setName(namedDeviceEntity.getName());
                    DeviceContext streamDeviceContext = namedStreamDeviceEntity.deviceContext();
                    // When the stream entity has no device context, the list is still created but
                    // stays empty instead of null.
                    if (streamDeviceContext != null) {
                        streamDeviceContext.setAccessStreamProtocol(IAccessProtocol.fromString(streamProtocol.toLowerCase()));
                        streamDeviceContext.setAccessStreamPort(streamProtocolPort);
                        namedStreamDeviceEntity.setDeviceContext(streamDeviceContext, true);

                        namedStreamDeviceList.add(namedStreamDeviceEntity);
                    }
                }
            }

            // Every speaker with a device gets exactly one audio stream entity named after the
            // device.
            if (namedDeviceEntity.getCategoryDevice() == NamedDevice.CategoryDevice.CategorySpeaker) {
                namedStreamDeviceList = new ArrayList<>();
                NamedStreamDeviceEntity namedStreamDeviceEntity = NamedStreamDeviceEntity.create(namedDeviceEntity);
                namedStreamDeviceEntity.setName(namedDeviceEntity.getName());
                namedStreamDeviceEntity.setType(NamedStreamDevice.TypeNamedStreamDevice.TypeAudio);

                namedStreamDeviceList.add(namedStreamDeviceEntity);
            }
        }

        // The stream list is null for servers, for devices the factory could not build, and for
        // cameras without a stored protocol.
        namedDeviceWithRelations.namedDeviceEntity = namedDeviceEntity;
        namedDeviceWithRelations.namedStreamDeviceEntityList = namedStreamDeviceList;
    }

    /**
     * Builds an AES/ECB/PKCS7Padding cipher from the "BC" provider with a 24-byte key, which means
     * AES-192. Any of the four caught failures is logged and yields null.
     */
    private static Cipher getCipher(boolean encryptMode) {
        try {
            byte[] keyData = "REPLACE_WITH_24_BYTE_KEY".getBytes();

            SecretKeySpec keySpec;
            String password = MigrationUtils.getPassword();
            if (password != null && !password.equals("")) {
                // The password bytes overwrite the start of the base key
                byte[] deliveredKey = new byte[24];
                System.arraycopy(keyData, 0, deliveredKey, 0, 24);
                int keyLen = password.getBytes().length;
                System.arraycopy(password.getBytes(), 0, deliveredKey, 0, Math.min(keyLen, 24));

                keySpec = new SecretKeySpec(deliveredKey, "AES");
            } else {
                keySpec = new SecretKeySpec(keyData, "AES");
            }

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
            cipher.init(encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, keySpec);

            return cipher;
        } catch (NoSuchProviderException e) {
            Log.e("Cypher", e.getMessage());
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            Log.e("Cypher", e.getMessage());
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            Log.e("Cypher", e.getMessage());
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.e("Cypher", e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverses the stored form: Base64 text is decoded, decrypted through the cipher stream when
     * one is given, and read back as one serialized Java object that the caller casts. I/O and
     * class errors propagate to the caller.
     */
    private static Object fromString(String s, Cipher cypher) throws IOException, ClassNotFoundException {
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(data);

        ObjectInputStream oi;
        if (cypher != null) {
            CipherInputStream cis = new CipherInputStream(bis, cypher);
            oi = new ObjectInputStream(cis);
        } else {
            oi = new ObjectInputStream(bis);
        }

        Object o = oi.readObject();
        // Closing the object stream also closes the cipher and byte streams beneath it.
        oi.close();

        return o;
    }

}
