/*
 * Talks to a device over HTTP to fetch version, recording and event lists, overview images and
 * notification registrations, and turns that device data into database entities and event values.
 * Most requests start from getDeviceBaseUrl, which can send a version query first so the device's
 * connection mode is known and the loopback or normal base URL is chosen. XML replies are parsed
 * with SAX into handler objects supplied by the caller, and the event-list download can be cut off
 * through a Stoppable. updateNamedDeviceWithRelations rebuilds stream and program entities from
 * the device's channels and programs, then sorts them into add, update and remove lists before
 * handing them to the view model. The speech-matching methods and the two event mappers only
 * compute values and keep no state.
 */
package com.obretor.androidcv.app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.common.util.CollectionUtils;
import com.obretor.androidcv.app.database.callback.NamedDeviceDatabaseCallback;
import com.obretor.androidcv.app.database.entity.NamedDeviceWithRelations;
import com.obretor.androidcv.app.database.entity.NamedProgramDeviceEntity;
import com.obretor.androidcv.app.database.entity.NamedStreamDeviceEntity;
import com.obretor.androidcv.app.utils.SpeechRecognizerUtils;
import com.obretor.androidcv.app.utils.StringUtils;
import com.obretor.androidcv.app.viewmodel.NamedDeviceWithRelationsListViewModel;
import com.obretor.androidcv.app.xml.IRecordingEventHandler;
import com.obretor.androidcv.app.xml.RecordingEventListParserHandler;
import com.obretor.androidcv.app.xml.RecordingsListParserHandler;
import com.obretor.toolkit.core.bytes.BytesTool;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.http.HttpUserAgent;
import com.obretor.toolkit.core.http.IHttpConnector;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Stoppable;
import com.obretor.toolkit.core.threading.StoppableListener;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Base64;
import com.obretor.toolkit.core.type.Block8;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceChannel;
import com.obretor.toolkit.device.DeviceChannelList;
import com.obretor.toolkit.device.DeviceFactory;
import com.obretor.toolkit.device.DeviceProgram;
import com.obretor.toolkit.device.DeviceProgram.Event;
import com.obretor.toolkit.device.DeviceProgramList;
import com.obretor.toolkit.device.server.Server;
import com.obretor.toolkit.device.stream.GenericStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ModelController
{
    /**
     * Service paths put on the device base URL with setPath; each replaces the whole path of that
     * URL.
     */
    private static final String VERSION = "/service/version";
    private static final String PROPERTIES = "/service/properties";
    private static final String STREAM_LIST = "/service/list_streams";
    private static final String RECORDING_LIST = "/service/list_recordings";
    private static final String MOTION_EVENT_LIST = "/service/list_recording_events";

    /**
     * Paths for push-notification registration, used by sendRegistrationToServer and
     * sendUnregistrationToServer.
     */
    private static final String REGISTER_CLIENT = "/service/notifications/register_client";
    private static final String UNREGISTER_CLIENT = "/service/notifications/unregister_client";

    /**
     * Query settings for importRecordingEventList, which turns each field into URL query items; a
     * field left at its default either sends its neutral value or adds no item.
     */
    public static class RecordingEventListFilter
    {
        /*! Identifiants of stream, for all stream, put an empty list */
        public List<Integer> listStreamId;

        /*! Date of beginning */
        public Timeval tvBeginDate;

        /*! Date of end */
        public Timeval tvEndDate;

        /*! Time period (sec) of grouping (Merge of content, cumulative) */
        public int iMergeSec;

        /*! Merging the result with the same beginning date and the same duration (with overlap) the result is a cumulate of
         * stream. */
        public boolean bMergeStream;

        /*! Array of bits representing the block of area for research. */
        public Block8 blocksAreaSearch;

        /**
         * Defaults: no stream ids, so no stream_id item is sent; merge_sec goes out as 0;
         * merge_stream is left out; a new Block8 is used, and its blocks items are sent only if
         * hasOneBlockActive reports an active block.
         */
        public RecordingEventListFilter()
        {
            listStreamId = new ArrayList<Integer>();
            tvBeginDate = new Timeval();
            tvEndDate = new Timeval();
            iMergeSec = 0;
            bMergeStream = false;
            blocksAreaSearch = new Block8();
        }
    }

    /**
     * Runs a GET through the default connector and writes the reply body into refTextOut; any
     * status other than 200 counts as failure, including other 2xx codes.
     */
    public static boolean executeQuery(URL httpQuery, Reference<String> refTextOut)
    {
        IHttpConnector httpConnector = IHttpConnector.getDefaultHttpConnector();
        boolean bQuerySucceeded = false;

        Logger.debug("[ModelController] Downloading the file : %s", httpQuery.toString(4096));
        int iError = httpConnector.execQuery(httpQuery, refTextOut);
        bQuerySucceeded = iError == HttpURLConnection.HTTP_OK;

        return bQuerySucceeded;
    }

    /**
     * Builds an empty Device for a category: cameras and speakers come from the factory by product
     * id, while servers and streams are created directly and ignore idProduct; a category missing
     * from the switch leaves the result null.
     */
    public static Device getDeviceFromProduct(NamedDevice.CategoryDevice categoryDevice, int idProduct)
    {
        Device device = null;

        switch (categoryDevice) {
            case CategoryCamera:
                device = DeviceFactory.getInstance().getCamera(idProduct);
                break;
            case CategorySpeaker:
                device = DeviceFactory.getInstance().getSpeaker(idProduct);
                break;
            case CategoryServer:
                device = new Server();

                Server server = (Server)device;
                // Servers get fixed format lists, written as semicolon-separated names.
                server.setSupportedVideoFormat("H264;MxPEG;MJPEG");
                server.setSupportedAudioFormat("PCMU;PCMA");
                break;
            case CategoryStream:
                device = new GenericStream();
                break;
        }

        return device;
    }

    /**
     * Picks the loopback or normal base URL from the device's connection mode; when the mode is
     * still unknown it first sends a version query, so this call may do network I/O.
     */
    public static URL getDeviceBaseUrl(NamedDevice namedDevice)
    {
        Device.ConnectionMode connectionMode = Device.ConnectionMode.ModeUnknown;
        // The normal URL is the default result, kept for a null device, ModeNormal and any mode
        // that stays unknown.
        URL deviceBaseUrl = namedDevice.getDeviceBaseUrl(false);
        Device device = namedDevice.getDevice();

        // We need to access the device, first try to determine if we are in loop mode or not
        if (device != null)
        {
            connectionMode = device.getConnectionMode();
            if (connectionMode == Device.ConnectionMode.ModeUnknown)
            {
                // importVersion builds its own non-loopback URL and does not call this method, so
                // there is no recursion; the mode is read again afterwards, and if it is still
                // ModeUnknown the default branch keeps the normal URL.
                importVersion(namedDevice);
                connectionMode = namedDevice.getDevice().getConnectionMode();
            }

            switch (connectionMode)
            {
                case ModeLoopback:
                    deviceBaseUrl = namedDevice.getDeviceBaseUrl(true);
                    break;

                case ModeNormal:
                    break;

                default:
                    Logger.warning("[ModelController] Cannot determine connection mode for device, use normal url");
                    break;
            }
        }

        return deviceBaseUrl;
    }

    /**
     * HttpResponse that stores the raw reply bytes instead of text, for binary bodies such as JPEG
     * overviews.
     */
    public static class HttpResponseRaw extends HttpResponse
    {
        /**
         * Grows with every appendData call and is never reset, so one instance used for several
         * requests keeps the bytes of all of them.
         */
        private ByteArrayOutputStream buffer;

        public HttpResponseRaw()
        {
            buffer = new ByteArrayOutputStream();
        }

        @Override
        public void appendData(byte[] data, int nSize)
        {
            // Copies only the first nSize bytes, since the array passed in may be a reused buffer
            // larger than the chunk.
            buffer.write(data, 0, nSize);
        }

        /**
         * Returns a fresh copy of everything received so far; calling it again after more data
         * arrives gives a longer array.
         */
        public byte[] getData()
        {
            return buffer.toByteArray();
        }
    }

    /**
     * Downloads the recordings list and parses it into recordingStreamDataList; returns false on a
     * non-200 status or on any parse error, and entries added before a parse error stay in the
     * list.
     */
    public static boolean importRecordingsList(NamedDevice device, RecordingStreamDataList recordingStreamDataList)
    {
        Reference<String> refBuffer = new Reference<String>();
        // The base URL may need a version query first to settle loopback mode, so this request can
        // be preceded by another one.
        URL httpQuery = getDeviceBaseUrl(device);

        httpQuery.setPath(ModelController.RECORDING_LIST);

        Logger.debug("[Model] Get recordings list from URL=%s", httpQuery.toString(4096));

        // Uses the connector's static executeQuery, not this class's executeQuery; the whole reply
        // is held in memory as a string before parsing starts.
        boolean bStatus = IHttpConnector.executeQuery(httpQuery, refBuffer) == HttpURLConnection.HTTP_OK;

        // If download is ok
        if (bStatus) {

            // Parse the content
            try {
                SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                // The handlers match elements by local name, which only a namespace-aware parser gives.
                saxParserFactory.setNamespaceAware(true);
                SAXParser saxParser = saxParserFactory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();

                // The handler writes parsed entries straight into the caller's list, so the caller
                // should pass an empty list if it wants only this reply.
                RecordingsListParserHandler recordingsListParserHandler = new RecordingsListParserHandler(recordingStreamDataList);
                xmlReader.setContentHandler(recordingsListParserHandler);
                xmlReader.parse(new InputSource(new StringReader(refBuffer.get())));
            } catch (Exception e) {
                Logger.error("[Model] Error to parse the content: %s", e.getMessage());
                e.printStackTrace();
                // Returning here skips the final return, so a parse failure reports false even
                // though the download succeeded.
                return false;
            }
        } else {
            Logger.error("[Model] Error to download the file");
        }

        return bStatus;
    }

    /*! Download the recording event list from the server.
     * \param namedDevice The device server.
     * \param info The query we made to the server.
     * \param handler The handler receiving the parsed recording events.
     * \param stoppable Used to abort the download.
     * \return True if the list was parsed else false. */
    public static boolean importRecordingEventList(NamedDevice namedDevice, RecordingEventListFilter info,
                                                   IRecordingEventHandler handler, Stoppable stoppable)
    {
        // Stays false unless the parse finishes, so a stop, a connection error or malformed XML
        // all end in false.
        boolean bStatus = false;
        URL httpQuery = getDeviceBaseUrl(namedDevice);

        /* Format the path and the query */
        httpQuery.setPath(ModelController.MOTION_EVENT_LIST);

        // The credentials in the URL are read here and sent as a Basic Authorization header below,
        // because HttpURLConnection does not apply credentials embedded in the URL by itself.
        String userPass = null;
        if (httpQuery.getUser() != null) {
            userPass = new String(httpQuery.getUser() + ":" + httpQuery.getPassword());
        }

        // Joins the stream ids with commas and no trailing separator, e.g. ids [3, 7] give "3,7"
        // and [5] gives "5".
        String streamId = new String();
        for (int iIdx = 0; iIdx < info.listStreamId.size(); ++iIdx) {
            streamId += ((streamId.isEmpty()) ? "" : ",") + String.valueOf(info.listStreamId.get(iIdx));
        }
        // An empty id list adds no stream_id item, which the filter uses to mean all streams.
        if (!streamId.isEmpty()) {
            httpQuery.addQueryItem("stream_id", streamId);
        }

        httpQuery.addQueryItem("date_begin", info.tvBeginDate.toString());
        httpQuery.addQueryItem("date_end", info.tvEndDate.toString());
        httpQuery.addQueryItem("merge_sec", Integer.toString(info.iMergeSec));
        // merge_stream acts as a flag: it is sent with an empty value when set and left out
        // otherwise.
        if (info.bMergeStream) {
            httpQuery.addQueryItem("merge_stream", "");
        }

        // Block parameters go out only when at least one block is active; the mask is sent as the
        // block count plus its buffer in hexadecimal.
        if (info.blocksAreaSearch.hasOneBlockActive()) {
            httpQuery.addQueryItem("blocks_count", String.valueOf(info.blocksAreaSearch.getBlockCount()));
            httpQuery.addQueryItem("blocks", BytesTool.toHexString(info.blocksAreaSearch.getBuffer(), info.blocksAreaSearch.getBufferSize()));
        }

        try {

            // Opened with java.net directly instead of the toolkit connector, so the reply can be
            // parsed as a stream and the socket can be closed from the stop listener.
            final HttpURLConnection connection = (HttpURLConnection)new java.net.URL(httpQuery.toString()).openConnection();
            // Only the connect phase is limited to 5000 ms; no read timeout is set here.
            connection.setConnectTimeout(5000);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", HttpUserAgent.getUserAgent());
            if (userPass != null) {
                connection.setRequestProperty("Authorization", "Basic " + Base64.encode(userPass));
            }

            try {

                // When the Stoppable is signalled, disconnect closes the socket; the blocking read
                // inside parse then throws, the inner catch logs it, and the method returns false.
                stoppable.addStoppableListener(new StoppableListener()
                {
                    @Override
                    public void stopSignaled()
                    {
                        // Runs on whatever thread signals the stop, not on the thread doing the
                        // parse.
                        connection.disconnect();
                    }
                });

                Logger.debug("[Request] Get motion events list from URL=%s", httpQuery.toString(4096));

                // Parse the content
                SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                // The handlers match elements by local name, which only a namespace-aware parser gives.
                saxParserFactory.setNamespaceAware(true);
                SAXParser saxParser = saxParserFactory.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();

                RecordingEventListParserHandler recordingEventListParserHandler = new RecordingEventListParserHandler();

                recordingEventListParserHandler.setHandler(handler);

                xmlReader.setContentHandler(recordingEventListParserHandler);
                // The SAX parser reads the connection's input stream as it arrives, so events
                // reach the caller's handler during the download rather than after it;
                // getInputStream also throws here on an HTTP error status, and that lands in the
                // inner catch.
                xmlReader.parse(new InputSource(connection.getInputStream()));

                // Reached only when parse returns normally, meaning the whole document was read.
                bStatus = true;
            } catch (Exception e) {
                Logger.error("[Model] Error to parse the content: %s", e.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            bStatus = false;
            Logger.error("[Model] Error to download the file");
        }

        return bStatus;
    }

    /**
     * Sends a version request and returns true only on status 200; the reply is passed to the
     * device's own execQuery and not read here, so its effect is whatever execQuery does with it,
     * which getDeviceBaseUrl relies on to learn the connection mode.
     */
    public static boolean importVersion(NamedDevice namedDevice)
    {
        // Always the non-loopback URL, because this query runs before the loopback mode is known.
        URL httpPath = namedDevice.getDeviceBaseUrl(false);

        // Format the path and the query
        httpPath.setPath(ModelController.VERSION);

        boolean bStatus;

        HttpResponse responseVersion = new HttpResponse();
        int iRet = namedDevice.execQuery(new HttpRequest(httpPath), responseVersion);
        bStatus = iRet == HttpURLConnection.HTTP_OK;

        if (!bStatus) {
            Logger.error("[ModelController] Error to retrieve server version");
        }

        return bStatus;
    }

    /**
     * Builds an overview address: with wantImageUri it is a fixed JPEG path with the channel id in
     * the file name and the size arguments ignored; otherwise the channel id and size go in the
     * query, e.g. id "2" at 320x240 gives id=2&width=320&height=240.
     */
    public static String getDeviceStreamOverviewUri(NamedStreamDevice streamDevice, boolean wantImageUri, int widthOverview,
                                                    int heightOverview)
    {
        NamedDevice namedDevice = streamDevice.getParentNamedDevice();
        URL imageUrl = getDeviceBaseUrl(namedDevice);

        if (wantImageUri) {
            imageUrl.setPath(String.format("/overview/stream_%s.jpg", streamDevice.deviceContext().getChannelId()));
        } else {
            String streamId = streamDevice.deviceContext().getChannelId();

            imageUrl.setPath("overview/stream");
            imageUrl.addQueryItem("id", streamId);
            imageUrl.addQueryItem("width", Integer.toString(widthOverview));
            imageUrl.addQueryItem("height", Integer.toString(heightOverview));
        }

        return imageUrl.toString();
    }

    /**
     * Fetches a stream's overview image from its parent device and scales it to widthOverview by
     * heightOverview; returns null for devices whose category is not server, for any non-200
     * reply, or when decoding or scaling throws.
     */
    public static Bitmap downloadOverview(NamedStreamDevice device, int widthOverview, int heightOverview)
    {
        Bitmap bitmap = null;
        NamedDevice namedDevice = device.getParentNamedDevice();

        // Only server-category parents are queried; every other category returns null at once
        // without a request.
        if (namedDevice.getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer) {
            // The sized overview URL is tried first, and the request goes through the stream's own
            // device object rather than the parent.
            URL overviewUrl = device.getOverviewUrl(false, widthOverview, heightOverview);
            HttpResponseRaw rawResponse = new HttpResponseRaw();
            int iRet;
            byte[] buffer;

            // First try with the new URL
            Logger.debug("[ModelController] Download overview from: %s", overviewUrl.toString(4096));
            iRet = device.device().execQuery(overviewUrl, rawResponse);
            if (iRet == HttpURLConnection.HTTP_OK) {
                try {
                    buffer = rawResponse.getData();
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    // The image is scaled to the requested size even when the server already
                    // returned that size, so the result always has exactly those dimensions.
                    bitmap = Bitmap.createScaledBitmap(bitmap, widthOverview, heightOverview, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            } else {
                Logger.debug("[ModelController] Failed to download overview with new URL, try with old");

                // Try with old URL
                overviewUrl = device.getOverviewUrl(true, 0, 0);
                iRet = device.device().execQuery(overviewUrl, rawResponse);
                if (iRet == HttpURLConnection.HTTP_OK) {
                    try {
                        buffer = rawResponse.getData();
                        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        bitmap = Bitmap.createScaledBitmap(bitmap, widthOverview, heightOverview, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                } else {
                    Logger.debug("[ModelController] Failed to download overview from server : status code=%d", iRet);
                }
            }
        }

        return bitmap;
    }

    /**
     * Builds the address of the still image of a stream at the event time timevalEvent with size w
     * by h; returns null when streamDevice is null or no base URL is available.
     */
    public static URL getEventOverviewUrl(NamedStreamDevice streamDevice, int w, int h, Timeval timevalEvent)
    {
        if (streamDevice != null) {
            NamedDevice namedDevice = streamDevice.getParentNamedDevice();
            URL namedDeviceUrl = getDeviceBaseUrl(namedDevice);

            if (namedDeviceUrl != null) {
                // setPath replaces any path the base URL had, and the id, start time and size are
                // appended as query items.
                namedDeviceUrl.setPath("/stream/image.jpg");
                namedDeviceUrl.addQueryItem("id", streamDevice.deviceContext().getChannelId());
                namedDeviceUrl.addQueryItem("starttime", timevalEvent.toString());
                namedDeviceUrl.addQueryItem("height", Integer.toString(h));
                namedDeviceUrl.addQueryItem("width", Integer.toString(w));

                return namedDeviceUrl;
            }
        }

        return null;
    }

    /**
     * Registers a push token with the device for the "firebase" service; true only if the device
     * replies 200, and the reply body is discarded.
     */
    public static boolean sendRegistrationToServer(NamedDevice namedDevice, final String token)
    {
        URL httpPath = getDeviceBaseUrl(namedDevice);

        // Format the path and the query
        httpPath.setPath(REGISTER_CLIENT);
        httpPath.addQueryItem("service", "firebase");
        httpPath.addQueryItem("token", token);
        // forward_id carries this device's local id; the unregistration call below does not send
        // it.
        httpPath.addQueryItem("forward_id", Integer.toString(namedDevice.getId()));

        boolean bStatus = executeQuery(httpPath, new Reference<String>());

        if (bStatus)
            Logger.debug("[ModelController] Send registration to server");
        else
            Logger.debug("[ModelController] Failed to send registration to server");

        return bStatus;
    }

    /**
     * Withdraws a push token from the device; built like the registration query but without
     * forward_id, and true only on status 200.
     */
    public static boolean sendUnregistrationToServer(NamedDevice namedDevice, final String token)
    {
        URL httpPath = getDeviceBaseUrl(namedDevice);

        // Format the path and the query
        httpPath.setPath(UNREGISTER_CLIENT);
        httpPath.addQueryItem("service", "firebase");
        httpPath.addQueryItem("token", token);

        boolean bStatus = executeQuery(httpPath, new Reference<String>());

        if (bStatus) {
            Logger.debug("[ModelController] Send unregistration to server");
        } else {
            Logger.debug("[ModelController] Failed to send unregistration to server");
        }

        return bStatus;
    }

    /*! Merge SpeechRecognizer tokens and list of NamedDeviceWithRelations and return the best.
     * \param listNamedDeviceWithRelations The list of NamedDeviceWithRelations.
     * \param data The list of tokens from SpeechRecognizer.
     * \return The best matching NamedDeviceWithRelations or null if none matches. */
    public static NamedDeviceWithRelations mergeSpeechRecognizerData(
            List<NamedDeviceWithRelations> listNamedDeviceWithRelations, SpeechRecognizerUtils.SpeechRecognizerData data)
    {
        // A score must be strictly above 0 to count, so an empty list or one where every name
        // scores 0 gives null.
        NamedDeviceWithRelations bestMatch = null;
        int bestSimilitude = 0;

        // The search start index does not depend on the device, so every device is scored against
        // the same token position.
        for (NamedDeviceWithRelations iterNamedDeviceWithRelations : listNamedDeviceWithRelations) {
            int iSearchIndex = 0;

            // We search the name of the server
            if ((data.iFlag & SpeechRecognizerUtils.SERVER_NAME_INFO) != 0) {
                iSearchIndex = data.iServerNameIdx;
            }
            // We search another object
            else if ((data.iFlag & SpeechRecognizerUtils.CAMERA_NAME_INFO) != 0) {
                iSearchIndex = data.iCameraNamedIdx;
            }

            // The true argument is passed through to the string comparison for every device name.
            int iSimilitude = StringUtils.compareStringWithSplittedList(iterNamedDeviceWithRelations.namedDeviceEntity.getName(),
                                                                        data.tokens, iSearchIndex, true);
            // If the similitude is ok, try to make a merge between the result and the current data
            if (iSimilitude != 0 && iSimilitude > bestSimilitude) {
                bestMatch = iterNamedDeviceWithRelations;
                bestSimilitude = iSimilitude;
            }
        }

        // We have a best match
        return bestMatch;
    }

    /**
     * Picks the stream entity whose name best matches the recognised tokens, always starting at
     * the camera-name index; returns null when no name scores above 0.
     */
    public static NamedStreamDeviceEntity mergeSpeechRecognizerStreamData(List<NamedStreamDeviceEntity> listNamedStreamDeviceEntity,
                                                                          SpeechRecognizerUtils.SpeechRecognizerData speechRecognizerData,
                                                                          NamedStreamDevice.TypeNamedStreamDevice typeNamedStreamDevice)
    {
        NamedStreamDeviceEntity bestStreamEntity = null;
        int bestSimilitude = 0;

        for (NamedStreamDeviceEntity namedStreamDeviceEntity : listNamedStreamDeviceEntity) {
            // TypeUnknown disables the type filter; any other type keeps only entities of exactly
            // that type.
            if (typeNamedStreamDevice == NamedStreamDevice.TypeNamedStreamDevice.TypeUnknown || namedStreamDeviceEntity.getType() == typeNamedStreamDevice) {
                int iSimilitude = StringUtils.compareStringWithSplittedList(namedStreamDeviceEntity.getName(), speechRecognizerData.tokens,
                                                                            speechRecognizerData.iCameraNamedIdx, true);

                // If the similitude is ok, try to make a merge between the result and the current data
                if (iSimilitude != 0 && iSimilitude > bestSimilitude) {
                    bestStreamEntity = namedStreamDeviceEntity;
                    bestSimilitude = iSimilitude;
                }
            }
        }

        return bestStreamEntity;
    }

    /*! Update a NamedDeviceWithRelations with new import data.
     * \param namedDeviceWithRelations The NamedDeviceWithRelations to update. May be empty in case of new NamedDeviceWithRelations.
     * \param namedDeviceWithRelationsViewModel The view model to use, can be null if we don't want to add a device into the
     * database. In this case, we mainly want to test data integrity for code.
     * \param callback A callback if we need to add a database entry. Used only if namedDeviceWithRelationsViewModel is not null. */
    public static void updateNamedDeviceWithRelations(NamedDeviceWithRelations namedDeviceWithRelations,
                                                      NamedDeviceWithRelationsListViewModel namedDeviceWithRelationsViewModel,
                                                      NamedDeviceDatabaseCallback callback)
    {
        // Rebuilds entities from the device's current channels, merges them with the stored ones,
        // and hands the add, update and remove lists to the view model when one is given; with a
        // null view model only the merge runs, and that still writes stored ids and ranks into the
        // rebuilt entities.
        List<NamedStreamDeviceEntity> listNamedStreamDeviceEntityToImport = new ArrayList<>();
        DeviceChannelList deviceChannelList = namedDeviceWithRelations.namedDeviceEntity.getDeviceChannels();
        if (deviceChannelList != null) {
            for (DeviceChannel deviceChannel : deviceChannelList) {
                String streamChannelId = deviceChannel.getId();
                // A fresh entity is made for every channel, so stored database ids reach it only
                // later through the merge.
                NamedStreamDeviceEntity namedStreamDeviceEntity =
                        NamedStreamDeviceEntity.create(namedDeviceWithRelations.namedDeviceEntity);
                namedStreamDeviceEntity.setName(deviceChannel.getName());
                namedStreamDeviceEntity.setStreamChannelId(streamChannelId);
                // The channel id and type are put both on the entity and on its device context;
                // the context must hold them before hasVideoCapacity, which receives that context.
                namedStreamDeviceEntity.deviceContext().setChannelId(streamChannelId);
                namedStreamDeviceEntity.setTypeFromChannelTypeString(deviceChannel.getType());
                namedStreamDeviceEntity.deviceContext().setChannelType(deviceChannel.getType());
                // PTZ is stored as an explicit enabled or disabled value from the device's answer
                // for this channel context, never left unset.
                if (namedDeviceWithRelations.namedDeviceEntity.getDevice().hasVideoCapacity(
                        namedStreamDeviceEntity.deviceContext(), Device.VideoCapacity.VideoCapacityPTZ)) {
                    namedStreamDeviceEntity.setCapacityPTZ(NamedStreamDevice.CapacityPTZ.CapacityPTZ_Enabled);
                } else {
                    namedStreamDeviceEntity.setCapacityPTZ(NamedStreamDevice.CapacityPTZ.CapacityPTZ_Disabled);
                }
                // Every rebuilt stream is flagged as imported, whether it ends up added or
                // updated.
                namedStreamDeviceEntity.setImported(true);
                listNamedStreamDeviceEntityToImport.add(namedStreamDeviceEntity);
            }
        }

        List<NamedProgramDeviceEntity> listNamedProgramDeviceEntityToImport = new ArrayList<>();
        // Programs that cannot be triggered and whose active state cannot be changed are skipped,
        // so they never enter the add or update lists, and a stored copy of one would land in the
        // remove list.
        DeviceProgramList deviceProgramList = namedDeviceWithRelations.namedDeviceEntity.getDevicePrograms();
        if (deviceProgramList != null) {
            for (DeviceProgram deviceProgram : deviceProgramList) {

                // We only store triggerable program or program which we have the possibility to enable or disable
                if (deviceProgram.isTriggerable() || deviceProgram.isActivateStateChangeable()) {
                    NamedProgramDeviceEntity namedProgramDeviceEntity =
                            NamedProgramDeviceEntity.create(namedDeviceWithRelations.namedDeviceEntity);
                    namedProgramDeviceEntity.setName(deviceProgram.getName());
                    namedProgramDeviceEntity.setRemoteId(deviceProgram.getId());
                    namedProgramDeviceEntity.setEventType(deviceProgram.getEventType());
                    namedProgramDeviceEntity.setEnabled(deviceProgram.isEnabled());
                    namedProgramDeviceEntity.setTriggerable(deviceProgram.isTriggerable());
                    namedProgramDeviceEntity.setActivateStateChangeable(deviceProgram.isActivateStateChangeable());
                    listNamedProgramDeviceEntityToImport.add(namedProgramDeviceEntity);
                }
            }
        }

        // The device counts as new only when it has no stored streams and no stored programs; a
        // device that had only programs is treated as existing.
        boolean bNewNamedDeviceEntity =
                CollectionUtils.isEmpty(namedDeviceWithRelations.namedStreamDeviceEntityList) &&
                CollectionUtils.isEmpty(namedDeviceWithRelations.namedProgramDeviceEntityList);
        // Never set to true in this method, so the view model always receives false.
        boolean bDeleteAllStreams = false;
        List<NamedStreamDeviceEntity> namedStreamDeviceEntityToAdd = new ArrayList<>();
        List<NamedStreamDeviceEntity> namedStreamDeviceEntityToUpdate = new ArrayList<>();
        List<NamedStreamDeviceEntity> namedStreamDeviceEntityToRemove = new ArrayList<>();

        // Check if we really need to add streams to the database
        mergeNamedStreamDeviceEntityList(namedDeviceWithRelations, listNamedStreamDeviceEntityToImport, namedStreamDeviceEntityToAdd,
                                         namedStreamDeviceEntityToUpdate, namedStreamDeviceEntityToRemove);

        List<NamedProgramDeviceEntity> namedProgramDeviceEntityToAdd = new ArrayList<>();
        List<NamedProgramDeviceEntity> namedProgramDeviceEntityToUpdate = new ArrayList<>();
        List<NamedProgramDeviceEntity> namedProgramDeviceEntityToRemove = new ArrayList<>();

        // Check if we really need to add program to the database
        mergeNamedProgramDeviceEntityList(namedDeviceWithRelations, listNamedProgramDeviceEntityToImport, namedProgramDeviceEntityToAdd,
                                          namedProgramDeviceEntityToUpdate, namedProgramDeviceEntityToRemove);

        // All six lists are complete before this call, and they are passed together with the
        // new-device flag and the callback.
        if (namedDeviceWithRelationsViewModel != null) {
            namedDeviceWithRelationsViewModel.updateNamedDeviceWithStreams(namedDeviceWithRelations.namedDeviceEntity,
                                                                           namedStreamDeviceEntityToAdd, namedStreamDeviceEntityToUpdate,
                                                                           namedStreamDeviceEntityToRemove,
                                                                           namedProgramDeviceEntityToAdd,
                                                                           namedProgramDeviceEntityToUpdate,
                                                                           namedProgramDeviceEntityToRemove,
                                                                           bNewNamedDeviceEntity, bDeleteAllStreams, callback);
        }
    }

    /**
     * Sorts imported streams against stored ones by stream channel id: matches become updates,
     * imports with no match are added, and stored streams with no import are removed; e.g. stored
     * channels {1, 2} and imported {2, 3} give update 2, add 3, remove 1.
     */
    private static void mergeNamedStreamDeviceEntityList(NamedDeviceWithRelations namedDeviceWithRelations,
                                                         List<NamedStreamDeviceEntity> listNamedStreamDeviceEntityToImport,
                                                         List<NamedStreamDeviceEntity> namedStreamDeviceEntityToAdd,
                                                         List<NamedStreamDeviceEntity> namedStreamDeviceEntityToUpdate,
                                                         List<NamedStreamDeviceEntity> namedStreamDeviceEntityToRemove)
    {
        // With nothing stored, every import is added and the remove list stays empty.
        if (CollectionUtils.isEmpty(namedDeviceWithRelations.namedStreamDeviceEntityList)) {
            namedStreamDeviceEntityToAdd.addAll(listNamedStreamDeviceEntityToImport);
        } else {
            boolean bFinded;

            // Nested scans make this O(imports × stored), which is fine for per-device channel
            // counts.
            for (NamedStreamDeviceEntity namedStreamDeviceEntityToImport : listNamedStreamDeviceEntityToImport) {
                bFinded = false;

                // Try to find the existing existing device entity
                for (NamedStreamDeviceEntity namedStreamDeviceEntity : namedDeviceWithRelations.namedStreamDeviceEntityList) {
                    // Channel ids are compared with equals, so the match is exact and
                    // case-sensitive.
                    if (namedStreamDeviceEntityToImport.getStreamChannelId().equals(namedStreamDeviceEntity.getStreamChannelId())) {
                        bFinded = true;

                        // Copying the stored id and rank makes the update overwrite the existing
                        // row while keeping its user-set order.
                        namedStreamDeviceEntityToImport.setId(namedStreamDeviceEntity.getId());
                        namedStreamDeviceEntityToImport.setRank(namedStreamDeviceEntity.getRank());

                        // Break means only the first stored entity with a channel id is matched; a
                        // later stored duplicate is not updated and, since its id is also in the
                        // imports, it is not removed either.
                        namedStreamDeviceEntityToUpdate.add(namedStreamDeviceEntityToImport);
                        break;
                    }
                }

                if (!bFinded) {
                    namedStreamDeviceEntityToAdd.add(namedStreamDeviceEntityToImport);
                }
            }

            // Find device which was not in the import list
            for (NamedStreamDeviceEntity namedStreamDeviceEntity : namedDeviceWithRelations.namedStreamDeviceEntityList) {
                bFinded = false;

                for (NamedStreamDeviceEntity namedStreamDeviceEntityToImport : listNamedStreamDeviceEntityToImport) {
                    if (namedStreamDeviceEntity.getStreamChannelId().equals(namedStreamDeviceEntityToImport.getStreamChannelId())) {
                        bFinded = true;
                        break;
                    }
                }

                // A stored stream is removed only if no import has its channel id, regardless of
                // how many stored entries share that id.
                if (!bFinded) {
                    namedStreamDeviceEntityToRemove.add(namedStreamDeviceEntity);
                }
            }
        }
    }

    /**
     * Same three-way sort as the stream merge, keyed by the program's remote id; stored programs
     * missing from the filtered import list are removed.
     */
    private static void mergeNamedProgramDeviceEntityList(NamedDeviceWithRelations namedDeviceWithRelations,
                                                          List<NamedProgramDeviceEntity> listNamedProgramDeviceEntityToImport,
                                                          List<NamedProgramDeviceEntity> namedProgramDeviceEntityToAdd,
                                                          List<NamedProgramDeviceEntity> namedProgramDeviceEntityToUpdate,
                                                          List<NamedProgramDeviceEntity> namedProgramDeviceEntityToRemove)
    {
        // With no stored programs, every filtered import is added and nothing is removed.
        if (CollectionUtils.isEmpty(namedDeviceWithRelations.namedProgramDeviceEntityList)) {
            namedProgramDeviceEntityToAdd.addAll(listNamedProgramDeviceEntityToImport);
        } else {
            boolean bFinded;

            for (NamedProgramDeviceEntity namedProgramDeviceEntityToImport : listNamedProgramDeviceEntityToImport) {
                bFinded = false;

                // Try to find the existing existing device entity
                for (NamedProgramDeviceEntity namedProgramDeviceEntity : namedDeviceWithRelations.namedProgramDeviceEntityList) {
                    // Remote ids are compared with equals, so the match is exact.
                    if (namedProgramDeviceEntityToImport.getRemoteId().equals(namedProgramDeviceEntity.getRemoteId())) {
                        bFinded = true;

                        // Keeps the stored row id and rank so the update replaces the existing row
                        // in its current position.
                        namedProgramDeviceEntityToImport.setId(namedProgramDeviceEntity.getId());
                        namedProgramDeviceEntityToImport.setRank(namedProgramDeviceEntity.getRank());

                        namedProgramDeviceEntityToUpdate.add(namedProgramDeviceEntityToImport);
                        break;
                    }
                }

                if (!bFinded) {
                    namedProgramDeviceEntityToAdd.add(namedProgramDeviceEntityToImport);
                }
            }

            // Find device which was not in the import list
            for (NamedProgramDeviceEntity namedProgramDeviceEntity : namedDeviceWithRelations.namedProgramDeviceEntityList) {
                bFinded = false;

                for (NamedProgramDeviceEntity namedProgramDeviceEntityToImport : listNamedProgramDeviceEntityToImport) {
                    if (namedProgramDeviceEntity.getRemoteId().equals(namedProgramDeviceEntityToImport.getRemoteId())) {
                        bFinded = true;
                        break;
                    }
                }

                // Also catches programs that still exist on the device but were filtered out
                // during import because they are neither triggerable nor changeable.
                if (!bFinded) {
                    namedProgramDeviceEntityToRemove.add(namedProgramDeviceEntity);
                }
            }
        }
    }

    /**
     * Older program event codes, each a single bit from 1 << 0 up to 1 << 27, with 0 for unknown;
     * getNewProgramEventValue reads them to map codes onto the Event enum.
     */
    private enum ProgramEventOldValue
    {
        ProgramEventOldValue_EventUnknown(0),
        ProgramEventOldValue_EventMotionDetection(1 << 0),
        ProgramEventOldValue_EventNoMotionDetection(1 << 1),
        ProgramEventOldValue_EventLiveStreamPlaying(1 << 2),
        ProgramEventOldValue_EventLicensePlate(1 << 3),
        ProgramEventOldValue_EventManualTrigger(1 << 4),
        ProgramEventOldValue_EventInputPortActivated(1 << 5),
        ProgramEventOldValue_EventInputPortDeactivated(1 << 6),
        ProgramEventOldValue_EventScheduled(1 << 7),
        ProgramEventOldValue_EventVideoTampering(1 << 8),
        ProgramEventOldValue_EventGlobalSceneChange(1 << 9),
        ProgramEventOldValue_EventDeviceConnected(1 << 10),
        ProgramEventOldValue_EventDeviceDisconnected(1 << 11),
        ProgramEventOldValue_EventIntrusion(1 << 12),
        ProgramEventOldValue_EventShockDetection(1 << 13),
        ProgramEventOldValue_EventRaiding(1 << 14),
        ProgramEventOldValue_EventStaticObject(1 << 15),
        ProgramEventOldValue_EventLineCrossing(1 << 16),
        ProgramEventOldValue_EventAreaCrossing(1 << 17),
        ProgramEventOldValue_EventPIRMotionDetection(1 << 18),
        ProgramEventOldValue_EventVirtualEvent(1 << 19),
        ProgramEventOldValue_EventDefocusDetection(1 << 20),
        ProgramEventOldValue_EventFogDetection(1 << 21),
        ProgramEventOldValue_EventFaceDetection(1 << 22),
        ProgramEventOldValue_EventAudioDetection(1 << 23),
        ProgramEventOldValue_EventPeopleGathering(1 << 24),
        ProgramEventOldValue_EventParkingDetection(1 << 25),
        ProgramEventOldValue_EventMissingObjectDetection(1 << 26),
        ProgramEventOldValue_EventFireDetection(1 << 27);

        /**
         * Public only inside this file, since the enum itself is private.
         */
        public int value;
        ProgramEventOldValue(int i)
        {
            value = i;
        }
    }

    /**
     * Maps one old event code to its Event by exact equality, not by bit test, so a single-bit
     * code maps directly, e.g. 1 << 18 = 262144 gives EventAlarmPIRMotionDetection, while a
     * combined code such as 3 (bits 0 and 1) or 0 gives EventUnknown.
     */
    public static Event getNewProgramEventValue(int oldProgramEvent)
    {
        if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventMotionDetection.value) {
            return Event.EventVideoMotionDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventNoMotionDetection.value) {
            return Event.EventVideoNoMotionDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventLicensePlate.value) {
            return Event.EventVideoLicensePlate;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventParkingDetection.value) {
            return Event.EventVideoParkingDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventVideoTampering.value) {
            return Event.EventVideoVideoTampering;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventGlobalSceneChange.value) {
            return Event.EventVideoGlobalSceneChange;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventDefocusDetection.value) {
            return Event.EventVideoDefocusDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventStaticObject.value) {
            return Event.EventVideoStaticObject;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventMissingObjectDetection.value) {
            return Event.EventVideoMissingObjectDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventFogDetection.value) {
            return Event.EventVideoFogDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventFireDetection.value) {
            return Event.EventVideoFireDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventFaceDetection.value) {
            return Event.EventVideoFaceDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventPeopleGathering.value) {
            return Event.EventVideoPeopleGathering;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventLineCrossing.value) {
            return Event.EventVideoLineCrossing;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventAreaCrossing.value) {
            return Event.EventVideoAreaCrossing;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventIntrusion.value) {
            return Event.EventVideoIntrusion;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventRaiding.value) {
            return Event.EventVideoRaiding;
        }

        else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventPIRMotionDetection.value) {
            return Event.EventAlarmPIRMotionDetection;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventShockDetection.value) {
            return Event.EventAlarmShockDetection;
        }

        else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventInputPortActivated.value) {
            return Event.EventIOPortActivated;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventInputPortDeactivated.value) {
            return Event.EventIOPortDeactivated;
        }

        else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventAudioDetection.value) {
            return Event.EventAudioAudioDetection;
        }

        else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventDeviceConnected.value) {
            return Event.EventDeviceConnected;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventDeviceDisconnected.value) {
            return Event.EventDeviceDisconnected;
        }

        else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventManualTrigger.value) {
            return Event.EventProgramManualTrigger;
        } else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventScheduled.value) {
            return Event.EventProgramScheduled;
        }

        else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventVirtualEvent.value) {
            return Event.EventVirtualEventCreated;
        }

        else if (oldProgramEvent == ProgramEventOldValue.ProgramEventOldValue_EventLiveStreamPlaying.value) {
            return Event.EventUserLiveStreamPlaying;
        }

        // Reached for 0, for any code with more than one bit set, and for any value not listed in
        // the old enum.
        return Event.EventUnknown;
    }

    /*! Return the program event matching the id of an automatic program. */
    public static Event getProgramEventFromId(String programEventId)
    {
        // Comparison is exact and case-sensitive ("MotionDetection" does not match), and a null id
        // throws NullPointerException because equals is called on it.
        if (programEventId.equals("motiondetection")) {
            return Event.EventVideoMotionDetection;
        } else if (programEventId.equals("nomotiondetection")) {
            return Event.EventVideoNoMotionDetection;
        } else if (programEventId.equals("licenseplate")) {
            return Event.EventVideoLicensePlate;
        } else if (programEventId.equals("parkingdetection")) {
            return Event.EventVideoParkingDetection;
        } else if (programEventId.equals("videotampering")) {
            return Event.EventVideoVideoTampering;
        } else if (programEventId.equals("globalscenechange")) {
            return Event.EventVideoGlobalSceneChange;
        } else if (programEventId.equals("defocusdetection")) {
            return Event.EventVideoDefocusDetection;
        } else if (programEventId.equals("staticobject")) {
            return Event.EventVideoStaticObject;
        } else if (programEventId.equals("missingobjectdetection")) {
            return Event.EventVideoMissingObjectDetection;
        } else if (programEventId.equals("fogdetection")) {
            return Event.EventVideoFogDetection;
        } else if (programEventId.equals("firedetection")) {
            return Event.EventVideoFireDetection;
        } else if (programEventId.equals("facedetection")) {
            return Event.EventVideoFaceDetection;
        } else if (programEventId.equals("peoplegathering")) {
            return Event.EventVideoPeopleGathering;
        } else if (programEventId.equals("linecrossing")) {
            return Event.EventVideoLineCrossing;
        } else if (programEventId.equals("areacrossing")) {
            return Event.EventVideoAreaCrossing;
        } else if (programEventId.equals("intrusion")) {
            return Event.EventVideoIntrusion;
        } else if (programEventId.equals("raiding")) {
            return Event.EventVideoRaiding;
        }

        else if (programEventId.equals("pirmotiondetection")) {
            return Event.EventAlarmPIRMotionDetection;
        } else if (programEventId.equals("shockdetection")) {
            return Event.EventAlarmShockDetection;
        }

        else if (programEventId.equals("digitalinputactivating")) {
            return Event.EventIOPortActivated;
        } else if (programEventId.equals("digitalinputdeactivating")) {
            return Event.EventIOPortDeactivated;
        }

        else if (programEventId.equals("audiodetection")) {
            return Event.EventAudioAudioDetection;
        }

        else if (programEventId.equals("deviceconnected")) {
            return Event.EventDeviceConnected;
        } else if (programEventId.equals("devicedisconnected")) {
            return Event.EventDeviceDisconnected;
        }

        else if (programEventId.equals("manualtrigger")) {
            return Event.EventProgramManualTrigger;
        } else if (programEventId.equals("programscheduled")) {
            return Event.EventProgramScheduled;
        }

        else if (programEventId.equals("virtualevent")) {
            return Event.EventVirtualEventCreated;
        }

        else if (programEventId.equals("livestream")) {
            return Event.EventUserLiveStreamPlaying;
        }

        else if (programEventId.equals("logadded")) {
            return Event.EventSystemEventLogAdded;
        }

        else if (programEventId.equals("temperaturealarm")) {
            return Event.EventThermalTemperatureAlarm;
        } else if (programEventId.equals("temperatureprealarm")) {
            return Event.EventThermalTemperaturePreAlarm;
        }

        // Any id not listed above, including an empty string, maps to EventUnknown.
        return Event.EventUnknown;
    }
}
