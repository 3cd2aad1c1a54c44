package com.obretor.modules.demux;

import com.obretor.modules.module.IModule;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.PacketBuffer;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.core.StringParser;
import com.obretor.toolkit.core.bytes.BytesTool;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.time.Timeval;

import java.io.ByteArrayOutputStream;

/**
 * Line-based parser for a multipart stream. The state cycles WAIT_BOUNDARY, WAIT_BODY_HEADERS,
 * WAIT_DATA and back. STATE_END_FOUND has no case in doDemuxLine, so lines after the closing
 * boundary are ignored. A line cut by the end of a chunk waits in overflowBuffer.
 */
public class HttpMultipartDemuxModuleContext extends IDemuxModuleContext {
    private enum State { WAIT_BOUNDARY, WAIT_BODY_HEADERS, WAIT_DATA, STATE_END_FOUND };

    private final static byte[] CRLF = { '\r', '\n' };

    private static final String  HTTP_CONTENTLENGTH     = "Content-Length";
    private static final int     HTTP_INVALID_FIRST_BOUNDARY = 64;
    private static final int     HTTP_BODYDATA_HANDLER_ERROR = 66;
    private static final int     HTTP_OK                = 0;

    /**
     * Current demuxer state
     */
    private State iCurrentState = State.WAIT_BOUNDARY;

    /**
     * Boundary section string
     */
    private String szBoundaryLine = null;

    /**
     * Boundary name
     */
    private String szBoundaryName = null;

    /**
     * Length of boundary section string at the beginning
     */
    private int iBoundaryLineSize = 0;

    /**
     * True if there are headers in body section
     */
    private boolean bHasBodyHeaders = false;

    /**
     * Current content-length associated to current data block
     */
    private int iCurrentContentLength = 0;

    /**
     * Missing number of byte to complete current data block
     */
    private int iMissingContentLength = 0;

    /**
     * Length of last EOL (can be '\r\n' or '\n')
     */
    private int lenLastEOL = 0;

    /**
     * Data buffer
     */
    private ByteArrayOutputStream bodyDataBuffer = null;

    /**
     * Frame data type
     */
    private FrameDataType frameDataType = new FrameDataType();

    /**
     * Frame time
     */
    private Timeval frameTime = null;

    /**
     * Frame motion detection blocks count
     */
    private int iFrameBlockCount = 0;

    /**
     * Frame motion detection blocks
     */
    private byte[] frameBlocks = null;

    /**
     * Ghost frame
     */
    private boolean bGhostFrame = false;

    /**
     * Stores the overflow data to reuse for the next call to the demux module
     */
    private ByteArrayOutputStream overflowBuffer = new ByteArrayOutputStream();

    /**
     * Constructor
     * @param module
     */
    public HttpMultipartDemuxModuleContext(IModule module) {
        super(module);

        this.lenLastEOL = 0;
    }

    @Override
    public HttpMultipartDemuxModule getModule() {
        return (HttpMultipartDemuxModule) module;
    }

    /**
     * Set the boundary line
     * @param data
     * @param offset
     * @param count
     */
    public void setBoundaryLine(byte[] data, int offset, int count) {
        // Example: "--abc\r\n" (count 7) gives the name "abc" and a line size of 7. Below 2 bytes
        // the name is left unchanged.
        szBoundaryLine = new String(data, offset, count);
        if (count >= 2) {
            int substringIndex = 0;

            // ignore the '\n' at the end if present
            if (count >= 3 && szBoundaryLine.charAt(count - 1) == '\n') {
                substringIndex++;

                // ignore '\r' if present
                if (substringIndex == 1 && count >= 4 && szBoundaryLine.charAt(count - 2) == '\r') {
                    substringIndex++;
                }
            }

            // ignore the '--' at the beginning
            szBoundaryName = szBoundaryLine.substring(2, count - substringIndex);
            // The hook runs only when a name was taken, never for lines shorter than 2 bytes.
            onBoundaryNameChanged(szBoundaryName);
        }
        // The size includes the EOL. Later boundaries must match byte for byte, so a boundary sent
        // with a different EOL does not match.
        iBoundaryLineSize = count;
    }

    // Special boundary name for which an empty line before any body header
    // does not end the header section
    public boolean isFuckingBoundary(String boundary) {
        // Compared with the name after the leading "--" is dropped, so the line
        // "----JpegStreaming...\r\n" selects it.
        return "--JpegStreaming...".equals(boundary);
    }

    protected boolean doDemux(byte[] data, int count, int flags, IModuleFrameInfos frameInfos) {
        boolean result = false;
        int lineStartOffset = 0;
        int currentOffset = 0;

        int doDemuxError = HTTP_OK;
        while (currentOffset < count) {
            if (data[currentOffset] == '\n') {
                int nbBytes = currentOffset - lineStartOffset + 1;
                // A line started in an earlier call is joined with this line before parsing.
                if (overflowBuffer.size() > 0) {
                    appendOverflowBytes(data, lineStartOffset, nbBytes);
                    byte[] buffer = overflowBuffer.toByteArray();
                    int bufferSize = overflowBuffer.size();
                    overflowBuffer.reset();
                    doDemuxError = doDemuxLine(buffer, 0, bufferSize);
                } else {
                    doDemuxError = doDemuxLine(data, lineStartOffset, nbBytes);
                }
                lineStartOffset += nbBytes;
            }
            currentOffset++;
            // Parsing stops at the first error. The bytes not yet parsed still go to
            // overflowBuffer below.
            if (doDemuxError != HTTP_OK) {
                break;
            }
        }

        // A trailing partial line without '\n' is kept for the next call.
        if (lineStartOffset < count) {
            appendOverflowBytes(data, lineStartOffset, count - lineStartOffset);
        }

        if (doDemuxError == HTTP_OK) {
            result = true;
        }

        return result;
    }

    private void appendOverflowBytes(byte[] data, int start, int length) {
        overflowBuffer.write(data, start, length);
    }

    /**
     * 2 writes "\r\n", 1 writes "\n", and 0 writes nothing.
     */
    private void appendBodyDataLastEOL(int lenLastEOL) {
        if (lenLastEOL == 2) {
            // lastEOL is '\r\n'
            bodyDataBuffer.write(CRLF, 0, 2);
        } else if (lenLastEOL == 1) {
            bodyDataBuffer.write(CRLF, 1, 1);
        }
    }

    private void appendBodyData(byte[] data, int start, int length) {
        if (bodyDataBuffer == null) {
            bodyDataBuffer = new ByteArrayOutputStream();
        }
        bodyDataBuffer.write(data, start, length);
    }

    /**
     * The EOL that ends a line is held back and written only before the next line. This keeps the
     * EOL in front of a boundary out of the body. Example: "AB\r\n", then "CD\r\n", then a
     * boundary gives "AB\r\nCD".
     */
    private void appendBodyDataWithLastEOL(byte[] data, int start, int length, int lastEOL) {
        if (bodyDataBuffer == null) {
            bodyDataBuffer = new ByteArrayOutputStream();
        }
        // write the last eol and data without the current eol
        appendBodyDataLastEOL(this.lenLastEOL);
        bodyDataBuffer.write(data, start, length - lastEOL);
        this.lenLastEOL = lastEOL;
    }

    private int doDemuxLine(byte[] data, int offset, int nbBytes) {
        // we calculate the size of current end of line marker
        int lenEOL = 1;
        // Lines from doDemux always end in '\n', so the EOL is 1 or 2 bytes.
        if (nbBytes >= 2 && data[offset + nbBytes - 2] == '\r') {
            lenEOL = 2;
        }

        int doDemuxError = HTTP_OK;
        switch (iCurrentState) {
            /**
             * Waiting for a valid boundary line
             */
            case WAIT_BOUNDARY:
                // Blank lines and lines without a leading "--" are skipped while waiting for a
                // boundary.
                if (nbBytes > 2) {
                    if (BytesTool.startsWith(data, offset, "--", 2)) {
                        // check if the first boundary is equal to the line or not
                        if (szBoundaryLine == null) {
                            setBoundaryLine(data, offset, nbBytes);

                            // we are now waiting for headers or
                            // content length headers before serving frames...
                            iCurrentState = State.WAIT_BODY_HEADERS;
                            iCurrentContentLength = 0;
                            bHasBodyHeaders = false;

                        } else if (nbBytes == iBoundaryLineSize &&
                                   BytesTool.startsWith(data, offset, szBoundaryLine, iBoundaryLineSize)) {

                            // we are now waiting for headers or
                            // content length headers before serving frames...
                            iCurrentState = State.WAIT_BODY_HEADERS;
                            iCurrentContentLength = 0;
                            bHasBodyHeaders = false;

                        } else if (nbBytes == iBoundaryLineSize + 2
                                   && BytesTool.startsWith(data, offset, szBoundaryLine, iBoundaryLineSize - lenEOL)
                                   && BytesTool.startsWith(data, offset + iBoundaryLineSize - lenEOL, "--", 2)) {

                            // we found end of stream
                            iCurrentState = State.STATE_END_FOUND;

                        } else {
                            Logger.error("[Demux::http-multipart] Invalid boundary");
                            // A non-zero result stops the current doDemux loop.
                            doDemuxError = HTTP_INVALID_FIRST_BOUNDARY;
                        }
                    }
                }

                break;
            /**
             * Waiting for headers to read before serving frame data
             */
            case WAIT_BODY_HEADERS:
                // headers done
                if (nbBytes - lenEOL > 0) {
                    // does this header line contains a content-length ?
                    bHasBodyHeaders = true;
                    if (BytesTool.startsWithNoCase(data, offset, HTTP_CONTENTLENGTH)) {
                        // The leading ' ' and ':' and the trailing CR/LF are stripped, so
                        // "Content-Length: 1234\r\n" gives "1234". A value that does not parse
                        // gives 0.
                        int nbBytesToPass = nbBytes - HTTP_CONTENTLENGTH.length();
                        String strLine = new String(data, offset + HTTP_CONTENTLENGTH.length(), nbBytesToPass);
                        while (nbBytesToPass > 0) {
                            if (strLine.charAt(0) == ' ') {
                                nbBytesToPass--;
                                strLine = strLine.substring(1);
                            } else if (strLine.charAt(0) == ':') {
                                nbBytesToPass--;
                                strLine = strLine.substring(1);
                            } else {
                                break;
                            }
                        }
                        while (nbBytesToPass > 0) {
                            if (strLine.charAt(nbBytesToPass - 1) == '\n') {
                                nbBytesToPass--;
                                strLine = strLine.substring(0, nbBytesToPass);
                            } else if (strLine.charAt(nbBytesToPass - 1) == '\r') {
                                nbBytesToPass--;
                                strLine = strLine.substring(0, nbBytesToPass);
                            } else {
                                break;
                            }
                        }
                        int contentLength = 0;
                        try {
                            contentLength = Integer.parseInt(strLine);
                        } catch (NumberFormatException e) {
                            Logger.error("[Demux::http-multipart] Invalid content length");
                        }
                        // A negative value is clamped to 0. A length of 0 means the body ends at
                        // the next boundary instead of after a byte count.
                        iCurrentContentLength = Math.max(contentLength, 0);
                        iMissingContentLength = iCurrentContentLength;
                    }
                    // Every header line goes to doHandleDataHeader, Content-Length included.
                    doHandleDataHeader(data, offset, nbBytes);
                } else {
                    // For the special boundary, an empty line before any header is skipped and
                    // headers are still awaited.
                    if (bHasBodyHeaders || !isFuckingBoundary(szBoundaryName)) {
                        iCurrentState = State.WAIT_DATA;
                    }
                }

                break;
            /**
             * Waiting for data to be complete
             */
            case WAIT_DATA:
                if (iCurrentContentLength > 0) {
                    if (iMissingContentLength > 0) {
                        // Do not request too many data
                        int nbBytesToPass = Math.min(nbBytes, iMissingContentLength);

                        // we write in the buffer
                        appendBodyData(data, offset, nbBytesToPass);

                        // we remove the number of data passed from the content length
                        iMissingContentLength -= nbBytesToPass;

                        // we check if we have other data than eols following
                        while (nbBytesToPass < nbBytes && (data[offset + nbBytesToPass] == '\n' || data[offset + nbBytesToPass] == '\r')) {
                            nbBytesToPass++;
                        }

                        // if the field is complete...
                        if (iMissingContentLength == 0) {
                            iCurrentState = State.WAIT_BOUNDARY;
                            bHasBodyHeaders = false;

                            // stream the frame...
                            if (doHandleDataBody()) {
                                doDemuxError = HTTP_OK;
                            } else {
                                doDemuxError = HTTP_BODYDATA_HANDLER_ERROR;
                            }

                            // we start by waiting for boundary again
                            iCurrentContentLength = 0;

                            // the rest of the line is a complete line of its own
                            if (doDemuxError == HTTP_OK && nbBytesToPass < nbBytes) {
                                doDemuxError = doDemuxLine(data, offset + nbBytesToPass, nbBytes - nbBytesToPass);
                            }
                        }
                    }
                } else {
                    // Boundary-framed mode: each line is a boundary, a closing boundary or body
                    // data.
                    if (nbBytes >= 2 && BytesTool.startsWith(data, offset, "--", 2)) {
                        if (nbBytes == iBoundaryLineSize && BytesTool.startsWith(data, offset, szBoundaryLine, iBoundaryLineSize)) {
                            iCurrentState = State.WAIT_BODY_HEADERS;
                            bHasBodyHeaders = false;
                        } else if (nbBytes == iBoundaryLineSize + 2
                                && BytesTool.startsWith(data, offset, szBoundaryLine, iBoundaryLineSize - lenEOL)
                                && BytesTool.startsWith(data, offset + iBoundaryLineSize - lenEOL, "--", 2)) {

                            // we found end of stream
                            iCurrentState = State.STATE_END_FOUND;
                        } else {
                            // there was data added before
                            appendBodyDataWithLastEOL(data, offset, nbBytes, lenEOL);
                        }
                    } else {
                        // there was addtionnal data before a correct boundary occurs... we append
                        // that to the buffer
                        if (nbBytes >= iBoundaryLineSize) {
                            // A boundary glued to the end of a body line also ends the frame. The
                            // part of the line in front of it goes through the held-EOL append.
                            if (BytesTool.startsWith(data, offset + nbBytes - iBoundaryLineSize, "--", 2)
                                    || (nbBytes >= iBoundaryLineSize + 2
                                        && BytesTool.startsWith(data, offset + nbBytes - iBoundaryLineSize - 2, "--", 2))) {
                                if (BytesTool.startsWith(data, offset + nbBytes - iBoundaryLineSize,
                                        szBoundaryLine, iBoundaryLineSize)) {
                                    // notify the end of the frame
                                    appendBodyDataWithLastEOL(data, offset, nbBytes - iBoundaryLineSize, 0);
                                    iCurrentState = State.WAIT_BODY_HEADERS;
                                    bHasBodyHeaders = false;
                                } else {
                                    if (nbBytes >= iBoundaryLineSize + 2
                                            && BytesTool.startsWith(data, offset + nbBytes - iBoundaryLineSize - 2, szBoundaryLine, iBoundaryLineSize - lenEOL)
                                            && BytesTool.startsWith(data, offset + nbBytes - 2 - lenEOL, "--", 2)) {

                                        // notify the end of the frame
                                        appendBodyDataWithLastEOL(data, offset, nbBytes - iBoundaryLineSize - 2, 0);

                                        // we found end of stream
                                        iCurrentState = State.STATE_END_FOUND;
                                    } else {
                                        // we write the buffer and store the last lenEOL
                                        appendBodyDataWithLastEOL(data, offset, nbBytes, lenEOL);
                                    }
                                }
                            } else {
                                // we write the buffer and store the last lenEOL
                                appendBodyDataWithLastEOL(data, offset, nbBytes, lenEOL);
                            }
                        } else {
                            // we write the buffer and store the last lenEOL
                            appendBodyDataWithLastEOL(data, offset, nbBytes, lenEOL);
                        }
                    }

                    // Any state change ends the frame. The held EOL is reset only when the handler
                    // succeeds.
                    if (iCurrentState != State.WAIT_DATA) {
                        // stream the frame...
                        if (doHandleDataBody()) {
                            lenLastEOL = 0;
                        } else {
                            doDemuxError = HTTP_BODYDATA_HANDLER_ERROR;
                        }
                    }
                }

                // doOnEnd runs once, on the line that holds the closing boundary.
                if (iCurrentState == State.STATE_END_FOUND) {
                    doOnEnd();
                }
        }

        return doDemuxError;
    }

    /**
     * After this, overflowBuffer is null and the context cannot demux again.
     */
    protected void doEndDemux() {
        bodyDataBuffer = null;
        overflowBuffer = null;
    }

    /**
     * Called after receiving a frame buffer (multipart data stream)
     * @return true, if returns should process as usual, otherwise false
     */
    public boolean doHandleDataBody() {
        // Without an X-FrameTime header, the frame is stamped with its arrival time.
        if (frameTime == null) {
            frameTime = Timeval.now();
        }
        byte[] bodyData = (bodyDataBuffer != null) ? bodyDataBuffer.toByteArray() : new byte[0];
        PacketBuffer packetBuffer = new PacketBuffer(PacketType.Frame, bodyData.length, bodyData);
        packetBuffer.setFrameDataType(frameDataType);
        packetBuffer.setFrameTime(frameTime);
        // Blocks are attached only when both the count and the buffer headers were seen, with a
        // count above zero.
        if (iFrameBlockCount > 0 && frameBlocks != null) {
            packetBuffer.setFrameMotionDetectionBlocks(iFrameBlockCount, frameBlocks);
        }
        packetBuffer.setIsGhostFrame(bGhostFrame);

        // stream index: 0 for video, 1 for audio, -1 if unknown
        int type = -1;
        if (frameDataType.type == FrameDataType.Type.Video) {
            type = 0;
        } else if (frameDataType.type == FrameDataType.Type.Audio) {
            type = 1;
        }

        // The next body starts a new buffer.
        bodyDataBuffer = null;

        // pass the packet to the modules
        boolean result = handlePacket(type, packetBuffer);

        // Time, blocks and the ghost flag are reset for each frame. frameDataType is not reset, so
        // it carries over to later frames.
        frameTime = null;

        iFrameBlockCount = 0;
        frameBlocks = null;

        bGhostFrame = false;

        return result;
    }

    /**
     * Called after reading the body headers
     * @return true, if returns should process as usual, otherwise false
     */
    public boolean doHandleDataHeader(byte[] data, int offset, int length) {
        // process the data to detect headers
        String headerData = new String(data, offset, length).toLowerCase().replaceAll("\\s", "");

        if (headerData.contains("content-type")) {
            String mimeType = StringParser.substringAfter(StringParser.substring(headerData, ";"), "content-type:");
            frameDataType = FrameDataType.fromMIMEType(mimeType);
        } else
        if (headerData.contains("x-frametime")) {
            String frameTimeStr = StringParser.substringAfter(headerData, "x-frametime:");
            frameTime = Timeval.fromString(frameTimeStr);
        } else
        if (headerData.contains("x-motiondetectionblockscount")) {
            String blockCountStr = StringParser.substringAfter(headerData, "x-motiondetectionblockscount:");
            try {
                iFrameBlockCount = Integer.parseInt(blockCountStr);
            } catch (NumberFormatException e) {
                // A count that does not parse gives 0, so no blocks are attached.
                iFrameBlockCount = 0;
            }
        } else
        if (headerData.contains("x-motiondetectionblocksbuffer")) {
            String frameBlocksStr = StringParser.substringAfter(headerData, "x-motiondetectionblocksbuffer:");
            frameBlocks = BytesTool.fromHexString(frameBlocksStr);
        } else
        if (headerData.contains("x-ghostframe")) {
            // True when "true" appears anywhere in the line.
            bGhostFrame = headerData.contains("true");
        }

        return true;
    }

    public boolean doOnEnd() {
        return true;
    }

    /**
     * Called when the boundary name changes
     */
    public void onBoundaryNameChanged(String boundaryName) {

    }
}
