/*
 * Opens a stream with avformat, trying TCP transport first and UDP only if that attempt reports an
 * error. It maps the codec of each video and audio stream to the toolkit's FrameDataType and
 * PacketType. It then reads packets in a loop, turning each one into a timestamped byte array for
 * the handler inherited from IAccessModuleContext. bAborted is shared with abortConnection under
 * lockConnection, and the read loop checks it before reading and after every av_read_frame. The
 * codec fields and the H.264 extradata are filled while probing the streams and are read by
 * handleAccessData for every packet.
 */
package com.obretor.modules.access.avformat;

import com.obretor.modules.access.IAccessModule.IAccessResult;
import com.obretor.modules.access.IAccessModuleContext;
import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.DataFlags;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.toolkit.codec.FourCC;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.codec.TwoCC;
import com.obretor.toolkit.core.http.HttpUserAgent;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.url.URL;

import java.util.Locale;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avformat;
import org.bytedeco.javacpp.avutil;

public class AVFormatAccessModuleContext extends IAccessModuleContext {

    /**
     * Passed as the protocol argument of doStartAccessSub to choose the rtsp_transport option.
     */
    private final int TRANSPORT_PROTOCOL_UDP = 1;
    private final int TRANSPORT_PROTOCOL_TCP = 2;

    /**
     * Taken from the last video or audio stream found while probing, and attached to every packet
     * of that stream.
     */
    private FrameDataType videoDatatype = null;
    private FrameDataType audioDatatype = null;

    private PacketType videoPacketType = null;
    private PacketType audioPacketType = null;

    private Mutex lockConnection = new Mutex();
    private boolean bAborted = false;

    /**
     * Codec configuration bytes copied out of an H.264 stream; they are prepended to keyframes in
     * handleAccessData.
     */
    private byte[] extradata = null;

    public AVFormatAccessModuleContext(AVFormatAccessModule mod) {
        super(mod);
    }

    /**
     * Only ResultERROR triggers the UDP retry; a run that ends in ResultOK or ResultABORT is
     * returned as is, without a second attempt.
     */
    public IAccessResult doStartAccess(URL url, int flags) {
        IAccessResult iAccessResult = doStartAccessSub(url, flags, TRANSPORT_PROTOCOL_TCP);
        if (iAccessResult == IAccessResult.ResultERROR) {
            Logger.debug("[avformat::access] Failed with TCP, let's try with UDP");
            return doStartAccessSub(url, flags, TRANSPORT_PROTOCOL_UDP);
        }
        return iAccessResult;
    }

    /**
     * Blocks until the stream ends, fails, the handler refuses data or an abort is seen, and
     * always releases the format context before returning.
     */
    private IAccessResult doStartAccessSub(URL url, int flags, int protocol) {
        IAccessResult accessResult = IAccessResult.ResultOK;

        boolean bOpenedConnection = false;

        // Allocate the avformat context
        avformat.AVFormatContext formatContext = avformat.avformat_alloc_context();

        // Define options
        avutil.AVDictionary options = new avutil.AVDictionary();
        // The timeout is in milliseconds, with 5000 used when there is no request, while stimeout
        // takes microseconds, so 5000 becomes the string "5000000".
        int timeout = (request != null) ? request.getTimeout() : 5000;
        avutil.av_dict_set(options, "stimeout", String.format(Locale.getDefault(), "%d", timeout * 1000), 0);
        avutil.av_dict_set(options, "user-agent", HttpUserAgent.getUserAgent(), 0);
        // Any protocol value other than the two constants sets no transport and leaves avformat's
        // default.
        switch (protocol) {
            case TRANSPORT_PROTOCOL_TCP:
                avutil.av_dict_set(options, "rtsp_transport", "tcp", 0);
                break;
            case TRANSPORT_PROTOCOL_UDP:
                avutil.av_dict_set(options, "rtsp_transport", "udp", 0);
                break;
        }

        // Open the input.
        int openStatus = avformat.avformat_open_input(formatContext, url.toString(), null, options);
        // avformat_open_input returns 0 on success and a negative error code otherwise.
        if (openStatus != 0) {
            Logger.debug("[avformat::access] Failed to open input (error = %d) for %s", openStatus, url.toString(4096));
            accessResult = IAccessResult.ResultERROR;
        } else {
            bOpenedConnection = true;
        }

        // Find stream info
        if (bOpenedConnection && avformat.avformat_find_stream_info(formatContext, (PointerPointer) null) < 0) {
            Logger.debug("[avformat::access] Failed to find stream info for %s", url.toString(4096));
            accessResult = IAccessResult.ResultERROR;
            bOpenedConnection = false;
        }

        // On either failure the context is released here; the success path releases it after the
        // read loop instead.
        if (!bOpenedConnection) {
            avformat.avformat_close_input(formatContext);
            avformat.avformat_free_context(formatContext);
        }

        if (bOpenedConnection) {
            // Get stream info
            int stream_video = -1;
            int stream_audio = -1;
            // If several streams share a type, the later one overwrites both the index and the
            // codec fields.
            for (int i = 0; i < formatContext.nb_streams(); i++) {
                // check video
                if (formatContext.streams(i).codecpar().codec_type() == avutil.AVMEDIA_TYPE_VIDEO) {
                    videoPacketType = PacketType.Frame;
                    switch (formatContext.streams(i).codecpar().codec_id()) {
                        case avcodec.AV_CODEC_ID_MJPEG:
                            videoDatatype = new FrameDataType(FourCC.VideoCodec_MJPEG);
                            break;

                        case avcodec.AV_CODEC_ID_MPEG4:
                            videoDatatype = new FrameDataType(FourCC.VideoCodec_MPEG4);
                            break;

                        case avcodec.AV_CODEC_ID_H263:
                            videoDatatype = new FrameDataType(FourCC.VideoCodec_H263);
                            break;

                        case avcodec.AV_CODEC_ID_H263P:
                            videoDatatype = new FrameDataType(FourCC.VideoCodec_H263P);
                            break;

                        case avcodec.AV_CODEC_ID_H264:
                            videoDatatype = new FrameDataType(FourCC.VideoCodec_H264);
                            videoPacketType = PacketType.H264;
                            // Copying into a Java array keeps the bytes usable after the format
                            // context is freed; nothing is copied when the size is 0 or the
                            // pointer is null.
                            int iExtraSize = formatContext.streams(i).codecpar().extradata_size();
                            BytePointer extraPtr;
                            if (iExtraSize > 0 && (extraPtr = formatContext.streams(i).codecpar().extradata()) != null) {
                                extradata = new byte[iExtraSize];
                                extraPtr.get(extradata);
                            }
                            break;

                        case avcodec.AV_CODEC_ID_MXPEG:
                            videoDatatype = new FrameDataType(FourCC.VideoCodec_MxPEG);
                            videoPacketType = PacketType.MxPEG;
                            break;

                        // An unrecognised video codec gets an empty FrameDataType and
                        // PacketType.Unknown, while an unrecognised audio codec keeps
                        // PacketType.Frame.
                        default:
                            videoDatatype = new FrameDataType();
                            videoPacketType = PacketType.Unknown;
                    }
                    stream_video = i;
                } else if (formatContext.streams(i).codecpar().codec_type() == avutil.AVMEDIA_TYPE_AUDIO) {
                    audioPacketType = PacketType.Frame;
                    switch (formatContext.streams(i).codecpar().codec_id()) {
                        case avcodec.AV_CODEC_ID_AAC:
                            audioDatatype = new FrameDataType(TwoCC.AudioCodec_MPEG4_AAC);
                            break;

                        case avcodec.AV_CODEC_ID_ADPCM_G726:
                            audioDatatype = new FrameDataType(TwoCC.AudioCodec_G726_24);
                            break;

                        case avcodec.AV_CODEC_ID_PCM_MULAW:
                            audioDatatype = new FrameDataType(TwoCC.AudioCodec_G711_mulaw);
                            break;

                        case avcodec.AV_CODEC_ID_PCM_ALAW:
                            audioDatatype = new FrameDataType(TwoCC.AudioCodec_G711_alaw);
                            break;

                        default:
                            audioDatatype = new FrameDataType();
                    }
                    stream_audio = i;
                }
            }

            // If the handler rejects a container-less stream, no packets are read and the result
            // stays ResultOK.
            if (handleAccessContainerType(ContainerType.ContainerNone, flags)) {

                avcodec.AVPacket p = new avcodec.AVPacket();
                avcodec.av_init_packet(p);

                // Start playing the stream
                avformat.av_read_play(formatContext);

                // Now try reading the packets
                int status = 0;
                // The flag is read once before the first blocking read, so an abort set earlier
                // skips the loop entirely.
                lockConnection.lock();
                boolean abort = this.bAborted;
                lockConnection.unlock();
                while (!abort) {
                    // A negative status, meaning end of stream or an error, leaves the loop and
                    // becomes ResultERROR below.
                    status = avformat.av_read_frame(formatContext, p);
                    if (status < 0) {
                        break;
                    }
                    // This re-check comes after the blocking read because an abort can only be
                    // noticed once av_read_frame returns.
                    lockConnection.lock();
                    abort = this.bAborted;
                    lockConnection.unlock();
                    if (abort) {
                        accessResult = IAccessResult.ResultABORT;
                        // The packet is released here because the break skips the release at the
                        // end of the loop body.
                        avcodec.av_packet_unref(p);
                        break;
                    }
                    // Packets from any other stream get no infos and are dropped; track 0 carries
                    // video and track 1 audio.
                    IModuleFrameInfos infos = null;
                    // Check which stream the packet comes from (0 = video, 1 = audio)
                    if (p.stream_index() == stream_video) {
                        infos = new IModuleFrameInfos(0, videoPacketType, computePacketTime(formatContext.start_time_realtime(), p.pts(), formatContext.streams(stream_video).time_base()));
                        infos.frameDataType = videoDatatype;
                    } else if (p.stream_index() == stream_audio) {
                        infos = new IModuleFrameInfos(1, audioPacketType, computePacketTime(formatContext.start_time_realtime(), p.pts(), formatContext.streams(stream_audio).time_base()));
                        infos.frameDataType = audioDatatype;
                    }

                    if (infos != null) {
                        boolean keyFrame = (p.flags() & avcodec.AV_PKT_FLAG_KEY) != 0;
                        // If the handler refuses a packet, the session ends with ResultERROR.
                        if (!handleAccessData(p, DataFlags.DataEOP, infos, keyFrame)) {
                            accessResult = IAccessResult.ResultERROR;
                            avcodec.av_packet_unref(p);
                            break;
                        }
                    }
                    // Releasing the payload and re-initialising the fields lets the same AVPacket
                    // be reused for the next read.
                    avcodec.av_packet_unref(p);
                    avcodec.av_init_packet(p);
                }
                // Only the read-failure break leaves status negative; the abort and
                // handler-refusal breaks keep their own results.
                if (status < 0) {
                    accessResult = IAccessResult.ResultERROR;
                }
                avformat.av_read_pause(formatContext);
            }

            avformat.avformat_close_input(formatContext);
            avformat.avformat_free_context(formatContext);
        }

        return accessResult;
    }

    /**
     * Turns a packet's pts into a wall-clock value in milliseconds: start_time_realtime in
     * microseconds divided by 1000, plus pts times num/den seconds times 1000. For example, time
     * base 1/90000, pts 180000 and start 1000000000 give 1000000 + 2000 = 1002000. If either time
     * is AV_NOPTS_VALUE, a default Timeval is returned.
     */
    private Timeval computePacketTime(long streamStartTime, long streamPresentationTime, avutil.AVRational timeBase) {

        if (streamStartTime != avutil.AV_NOPTS_VALUE && streamPresentationTime != avutil.AV_NOPTS_VALUE) {
            // The ratio is computed in double so that num/den, for example 1/90000, does not
            // truncate to 0.
            double time = timeBase.num();
            time = time / timeBase.den();
            double relativeDiffMs = streamPresentationTime * time;
            relativeDiffMs = relativeDiffMs * 1000;

            return new Timeval(streamStartTime / 1000 + (long) relativeDiffMs);
        } else {
            return new Timeval();
        }
    }

    private boolean handleAccessContainerType(ContainerType ct, int flags) {
        return handler.handleAccessContainerType(this, ct, flags);
    }

    private boolean handleAccessData(avcodec.AVPacket p, int dataFlags, IModuleFrameInfos frameInfos, boolean keyFrame) {
        // Concatene extradata with each keyframe if available
        byte[] data;
        // Only H.264 keyframes whose fifth byte is not 0x07 get extradata prepended; all other
        // packets pass through unchanged.
        boolean bIsH264Keyframe = keyFrame && frameInfos.packetType == PacketType.H264 && p.data().get(4) != 0x07;
        // For example, 30 bytes of extradata and a 1000-byte packet give a 1030-byte array with
        // the extradata first.
        if (bIsH264Keyframe && extradata != null) {
            data = new byte[extradata.length + p.size()];
            System.arraycopy(extradata, 0, data, 0, extradata.length);
            p.data().get(data, extradata.length, p.size());
        } else {
            data = new byte[p.size()];// size of malloc
            p.data().get(data);// this == memcpy(dst, src, length)
        }
        // The data is always a fresh Java array, so the handler can keep it after the native
        // packet is unreferenced.
        return handler.handleAccessData(this, data, data.length, dataFlags, frameInfos);
    }

    /**
     * Only sets the flag; the read loop notices it after its current av_read_frame call returns.
     */
    public void abortConnection() {
        lockConnection.lock();
        bAborted = true;
        lockConnection.unlock();
    }
}
