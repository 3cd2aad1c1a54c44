/*
 * Supplies image views with remote thumbnails through a single Picasso instance whose OkHttp
 * client answers HTTP auth challenges with Basic credentials taken from the request URL's user
 * info. For a video stream on a server device, the thumbnail URL is built on the network IO
 * executor, and the Picasso load is posted back to the main thread, with one retry in the older
 * URL format if it fails. Other streams and program devices get a fixed local drawable instead.
 * Recording-event thumbnails follow the same executor path and drive a progress bar from the load
 * result.
 */
package com.obretor.androidcv.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.androidcv.app.R;
import com.obretor.androidcv.app.model.ModelController;
import com.obretor.androidcv.app.model.NamedDevice;
import com.obretor.androidcv.app.model.NamedProgramDevice;
import com.obretor.androidcv.app.model.NamedStreamDevice;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.url.URL;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Picasso image downloader utils
 */
public class PicassoUtils {
    /**
     * With this false, Picasso's colored source indicators and its logging both stay off.
     */
    private static final boolean DEBUG_PICASSO = false;
    @SuppressLint("StaticFieldLeak")
    private static PicassoUtils g_instance = null;
    private CVApplication m_application;
    private Picasso m_picassoInstance;

    /** Get a singleton given the context.
     * @param context Internal application context.
     * @return Picasso object instance which can be used to download image.
     */
    public static PicassoUtils getInstance(Context context) {
        // Double-checked locking so that concurrent first calls create only one instance.
        if (g_instance == null) {
            synchronized (PicassoUtils.class) {
                if (g_instance == null) {
                    g_instance = new PicassoUtils(context);
                }
            }
        }

        return g_instance;
    }

    private PicassoUtils(Context context) {
        // The context is cast directly, so callers must pass the CVApplication object itself; an
        // Activity context would throw ClassCastException.
        m_application = (CVApplication)context;

        OkHttpClient okHttpClient  = new OkHttpClient.Builder()
                .authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        if (response != null) {
                            String credentials = Credentials.basic(response.request().url().username(), response.request().url().password());
                            return response.request().newBuilder().header("Authorization", credentials).build();
                        }

                        return null;
                    }
                })
                .build();

        // Routes every Picasso download through the authenticating client above.
        m_picassoInstance = new Picasso.Builder(m_application)
                .downloader(new OkHttp3Downloader(okHttpClient))
                .build();
        m_picassoInstance.setIndicatorsEnabled(DEBUG_PICASSO);
        m_picassoInstance.setLoggingEnabled(DEBUG_PICASSO);
    }

    /**
     * Display the program icon for the given program device.
     * @param namedProgramDevice Reference program device.
     * @param image Image view in which the overview should be display
     * @param width Image width
     * @param height Image height
     */
    public void downloadOverview(final NamedProgramDevice namedProgramDevice, ImageView image, int width, int height) {
        // Passes null for the stream so that only the program branch applies, and starts with the
        // current URL format.
        downloadOverview(null, namedProgramDevice, image, width, height, false);
    }

    /**
     * Download stream overview icon from the given device stream.
     * @param deviceStream Reference device stream.
     * @param image Image view in which the overview should be display
     * @param width Image width
     * @param height Image height
     */
    public void downloadOverview(final NamedStreamDevice deviceStream, ImageView image, int width, int height) {
        // Passes null for the program device and starts with the current URL format; the old
        // format is tried only by the retry.
        downloadOverview(deviceStream, null, image, width, height, false);
    }

    /**
     * bUseOldUrl selects the older overview URL format and is true only on the retry after a
     * failed load.
     */
    private void downloadOverview(final NamedStreamDevice namedStreamDevice, final NamedProgramDevice namedProgramDevice, final ImageView into, final int iWidth, final int iHeight, final boolean bUseOldUrl) {
        // Cancels any Picasso request still pending for this view, so a reused view does not later
        // receive an image meant for an earlier item. A URL still being built on the network
        // executor is not cancelled by this.
        m_picassoInstance.cancelRequest(into);

        boolean isStream = false;
        // -1 means no fallback icon; the view is then left as it is.
        int iDefaultDrawable = -1;

        // For example, an audio stream under a server gets the speaker icon, any stream under a
        // camera-category device gets the camera icon, and only a video stream under a server goes
        // on to a remote load.
        if (namedStreamDevice != null) {
            if (namedStreamDevice.getParentNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
                if (namedStreamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeVideo) {
                    isStream = true;
                } else if (namedStreamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeAudio) {
                    iDefaultDrawable = R.drawable.ic_devices_speaker;
                } else if (namedStreamDevice.getType() == NamedStreamDevice.TypeNamedStreamDevice.TypeIOPort) {
                    iDefaultDrawable = R.drawable.ic_devices_ioport;
                }
            } else if (namedStreamDevice.getParentNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategorySpeaker) {
                iDefaultDrawable = R.drawable.ic_devices_speaker;
            } else if (namedStreamDevice.getParentNamedDevice().getCategoryDevice() == NamedDevice.CategoryDevice.CategoryCamera) {
                iDefaultDrawable = R.drawable.ic_devices_camera_web;
            }
        } else if (namedProgramDevice != null) {
            iDefaultDrawable = R.drawable.ic_program;
        }

        if (isStream) {
            m_application.getAppExecutors().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    // The URL is built off the main thread; the load is then posted back because
                    // Picasso's into must be called from the main thread.
                    final String szUrl = ModelController.getDeviceStreamOverviewUri(namedStreamDevice, bUseOldUrl, iWidth, iHeight);

                    // An empty URL ends the request quietly, and the view keeps whatever it showed
                    // after the cancel.
                    if (!TextUtils.isEmpty(szUrl)) {
                        m_application.getAppExecutors().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // fit resizes the image to the view's measured size, so Picasso
                                // waits until the view has been laid out.
                                m_picassoInstance.load(szUrl).fit().into(into, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Retry once using the old overview url format.
                                        if (bUseOldUrl == false) {
                                            // The retry passes true, so its own failure does not
                                            // recurse; there are at most two attempts.
                                            downloadOverview(namedStreamDevice, null, into, iWidth, iHeight, true);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else {
            // A program or non-video item with no matching category leaves the view unchanged.
            if (iDefaultDrawable != -1) {
                into.setImageDrawable(m_application.getResources().getDrawable(iDefaultDrawable));
            }
        }
    }

    /**
     * Download recording event overview icon given device stream event.
     * @param namedStreamDevice Reference device stream.
     * @param iWidth Image width
     * @param iHeight Image height
     * @param timeval Time position where the thumbnail overview should be generated.
     * @param into Image view in which the overview should be display
     * @param progressBar Loading progress bar
     */
    public void downloadRecordingEventOverview(final NamedStreamDevice namedStreamDevice, final int iWidth, final int iHeight, final Timeval timeval, final ImageView into, final ProgressBar progressBar) {
        // Unlike downloadOverview, this does not cancel an earlier request into the same view.
        m_application.getAppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final URL url = ModelController.getEventOverviewUrl(namedStreamDevice, iWidth, iHeight, timeval);

                // When no event URL can be built, nothing is loaded and the progress bar keeps its
                // current visibility.
                if (url != null) {
                    m_application.getAppExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            m_picassoInstance.load(url.toString()).fit().into(into, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // The bar is hidden only when the image has actually loaded.
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On failure the bar stays visible, so a failed thumbnail
                                    // still looks as if it is loading.
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
