package com.obretor.androidcv.app.gui.fragment;

import static com.obretor.androidcv.app.gui.fragment.ControlScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.view.View;
import android.widget.Spinner;

import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.gui.activity.MainActivity;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.stubs.DeviceStandIn;
import com.obretor.toolkit.device.IAudioPreset;
import com.obretor.toolkit.device.Products;

import org.bytedeco.javacpp.avcodec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeakerControlFragmentTest {

    /**
     * Request path of the voice upload; audioReceived is keyed by this path.
     */
    private static final String TRANSMIT = "/axis-cgi/audio/transmit.cgi";

    private DeviceStandIn m_standIn;
    private SpeakerControlFragment m_fragment;

    @Before
    public void openTheSpeaker() throws IOException {
        m_standIn = DeviceStandIn.start(0);
        MainActivity activity = startApp();
        int iId = addDevice(activity, NamedDevice.CategoryDevice.CategorySpeaker,
                Products.MAKE_PRODUCT_ID(Products.DeviceProductType.DeviceProductType_TradeMark_Axis.value, 0),
                "Speaker " + m_standIn.getPort(), m_standIn.getPort(), false).namedDeviceEntity.getId();
        m_fragment = open(activity, SpeakerControlFragment.class, new SpeakerControlFragmentArgs.Builder().setDeviceId(iId).build().toBundle());
        // The presets arrive asynchronously; tests that touch the spinner earlier would find no
        // adapter.
        until(() -> spinner().getAdapter() != null);
    }

    @After
    public void stopTheStandIn() {
        m_standIn.stop();
    }

    @Test
    public void playsThePresetPicked() {
        assertEquals(2, spinner().getAdapter().getCount());
        assertEquals("Closing", ((IAudioPreset) spinner().getAdapter().getItem(1)).getPresetName());

        spinner().setSelection(1);
        until(() -> played().contains("/axis-cgi/mediaclip.cgi:2"));
    }

    @Test
    public void sendsTheVoiceUntilStoppedAndShowsThatItGoesThrough() {
        // The voice is coded by FFmpeg, whose libraries load on x86_64 only.
        try {
            // Any Throwable here, including a link error from the natives, turns the test into a
            // skipped assumption instead of a failure.
            avcodec.avcodec_version();
        } catch (Throwable e) {
            assumeTrue("FFmpeg's native libraries do not load here", false);
        }

        // The microphone gives silence at the pace of speech: 16000 bytes a second.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int iSize, boolean bBlocking) {
                try {
                    // At 16000 bytes a second a read of iSize bytes lasts iSize / 16 ms, so 3200
                    // bytes block for 200 ms before being reported as read.
                    Thread.sleep(iSize / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return iSize;
            }
        });
        View rippleButton = m_fragment.getView().findViewById(R.id.rippleButton);
        View progressBar = m_fragment.getView().findViewById(R.id.progressBar);
        rippleButton.performClick();
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        until(() -> received() > 0 && progressBar.getVisibility() == View.GONE);

        // Stops the voice.
        rippleButton.performClick();
        // A second click stops sending, and the progress bar is hidden again.
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    private Spinner spinner() {
        return m_fragment.getView().findViewById(R.id.spinner);
    }

    private List<String> played() {
        synchronized (m_standIn) {
            return new ArrayList<>(m_standIn.playedPresets);
        }
    }

    private long received() {
        synchronized (m_standIn) {
            // 0 until the first audio reaches the transmit path.
            return m_standIn.audioReceived.getOrDefault(TRANSMIT, 0L);
        }
    }
}
