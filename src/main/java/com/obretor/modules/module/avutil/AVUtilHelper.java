/*
 * Static helpers around the FFmpeg libraries as bound by JavaCPP. They provide a reference-counted
 * init that sets up logging once, mappings from the toolkit's pixel and audio formats to FFmpeg
 * constants and back, a choice of channel layout, and the swscale flags used for scaling. Unmapped
 * values come back as -1 or PixmapFormat.Unknown, so callers must check the result. The only state
 * held is the init counter.
 */
package com.obretor.modules.module.avutil;

import com.obretor.toolkit.audio.AudioFormat;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.image.PixmapFormat;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.avutil;

public class AVUtilHelper
{

    public final static int AV_NUM_DATA_POINTERS = 4;
    

    /**
     * Counts the init calls not yet matched by dispose; only a call that finds it at 0 does the
     * setup.
     */
    public static int iRefCounter;
    
    public static void init()
    {
        AVUtilHelper.init( false );
    }
    
    /**
     * Logging is configured only when the counter is 0, so a bLogEnabled passed to a later call
     * has no effect until dispose brings the counter back to 0.
     */
    public static void init(boolean bLogEnabled)
    {
        if ( AVUtilHelper.iRefCounter == 0)
        {
            if ( bLogEnabled )
            {
                avutil.setLogCallback( new avutil.LogCallback()
                {
                    @Override
                    public void call(int level, BytePointer fmt)
                    {
                        // The final character of each message is dropped before it goes to the
                        // debug log.
                        String szMsg = fmt.getString();
                        Logger.debug( "[AVLog] " + szMsg.substring(0, szMsg.length()-1) );
                    }
                } );
                avutil.av_log_set_level( 64 );
            }
            
            Logger.debug( "[Module::AVUtil] Module has been correctly initialized (version: %s)", avutil.av_version_info().getString() );
        }
        
        AVUtilHelper.iRefCounter++;
    }
    
    /**
     * Only decrements the counter, so each init must be paired with one dispose for the next first
     * init to run the setup again.
     */
    public static void dispose()
    {
        AVUtilHelper.iRefCounter--;
    }
    
    public static int convertFormat(PixmapFormat ePixFormat)
    {
        return AVUtilHelper.convertFormat( ePixFormat, false );
    }
    
    /**
     * The YUVJ formats map onto their plain YUV counterparts, so the result loses the J
     * distinction; any format not listed gives -1.
     */
    public static int convertFormat(PixmapFormat ePixFormat, boolean bDeinterlace)
    {
        int lRes = -1;
        
        switch( ePixFormat )
        {
            case YUV420P:
            case YUVJ420P:
                lRes = avutil.AV_PIX_FMT_YUV420P;
                break;
            case YUV420SP12:
                lRes = avutil.AV_PIX_FMT_NV12;
                break;
            case YUV422P:
            case YUVJ422P:
                lRes = avutil.AV_PIX_FMT_YUV422P;
                break;
            case YUV444P:
            case YUVJ444P:
                lRes = avutil.AV_PIX_FMT_YUV444P;
                break;
            case RGB32:
                lRes = avutil.AV_PIX_FMT_RGB32;
                break;
            case RGB24:
                lRes = avutil.AV_PIX_FMT_RGB24;
                break;
            case BGR32:
                lRes = avutil.AV_PIX_FMT_BGR32;
                break;
            case BGR24:
                lRes = avutil.AV_PIX_FMT_BGR24;
                break;
            case GREY:
                lRes = avutil.AV_PIX_FMT_GRAY8;
                break;
            case ARGB:
                lRes = avutil.AV_PIX_FMT_ARGB;
                break;
            case RGBA:
                lRes = avutil.AV_PIX_FMT_RGBA;
                break;
            default: 
                lRes = -1;
        }
        
        return lRes;
    }
    
    /**
     * The reverse mapping keeps the J formats apart. YUVJ420P maps forward to AV_PIX_FMT_YUV420P,
     * which maps back to YUV420P, so a round trip through both methods turns YUVJ420P into
     * YUV420P. Unlisted values give PixmapFormat.Unknown.
     */
    public static PixmapFormat convertFormat(int lAVFormat)
    {
        PixmapFormat ePixFormat = PixmapFormat.Unknown;

        switch(lAVFormat)
        {
            case avutil.AV_PIX_FMT_YUV420P:
                ePixFormat = PixmapFormat.YUV420P;
                break;
            case avutil.AV_PIX_FMT_NV12:
                ePixFormat = PixmapFormat.YUV420SP12;
                break;
            case avutil.AV_PIX_FMT_YUV422P:
                ePixFormat = PixmapFormat.YUV422P;
                break;
            case avutil.AV_PIX_FMT_YUV444P:
                ePixFormat = PixmapFormat.YUV444P;
                break;
            case avutil.AV_PIX_FMT_RGB24:
                ePixFormat = PixmapFormat.RGB24;
                break;
            case avutil.AV_PIX_FMT_BGR24:
                ePixFormat = PixmapFormat.BGR24;
                break;
            case avutil.AV_PIX_FMT_GRAY8:
                ePixFormat = PixmapFormat.GREY;
                break;
            case avutil.AV_PIX_FMT_RGBA:
                ePixFormat = PixmapFormat.RGBA;
                break;
            case avutil.AV_PIX_FMT_ARGB:
                ePixFormat = PixmapFormat.ARGB;
                break;
            case avutil.AV_PIX_FMT_YUVJ420P:
                ePixFormat = PixmapFormat.YUVJ420P;
                break;
            case avutil.AV_PIX_FMT_YUVJ422P:
                ePixFormat = PixmapFormat.YUVJ422P;
                break;
            case avutil.AV_PIX_FMT_YUVJ444P:
                ePixFormat = PixmapFormat.YUVJ444P;
                break;
            default:
                // RGB32 and BGR32 are not compile-time constants
                if ( lAVFormat == avutil.AV_PIX_FMT_RGB32 )
                    ePixFormat = PixmapFormat.RGB32;
                else if ( lAVFormat == avutil.AV_PIX_FMT_BGR32 )
                    ePixFormat = PixmapFormat.BGR32;
                break;
        }
        return ePixFormat;
    }
    
    /**
     * Maps the packed and planar sample formats one to one; any other AudioFormat gives -1.
     */
    public static int getAvSampleFmt(AudioFormat eAudioFormat)
    {
        int lSampleFmt = -1;
        
        switch(eAudioFormat)
        {
            case U8:
                lSampleFmt = avutil.AV_SAMPLE_FMT_U8;
                break;
            case U8Planar:
                lSampleFmt = avutil.AV_SAMPLE_FMT_U8P;
                break;
            case S16:
                lSampleFmt = avutil.AV_SAMPLE_FMT_S16;
                break;
            case S16Planar:
                lSampleFmt = avutil.AV_SAMPLE_FMT_S16P;
                break;
            case S32:
                lSampleFmt = avutil.AV_SAMPLE_FMT_S32;
                break;
            case S32Planar:
                lSampleFmt = avutil.AV_SAMPLE_FMT_S32P;
                break;
            case Float:
                lSampleFmt = avutil.AV_SAMPLE_FMT_FLT;
                break;
            case FloatPlanar:
                lSampleFmt = avutil.AV_SAMPLE_FMT_FLTP;
                break;
            case Double:
                lSampleFmt = avutil.AV_SAMPLE_FMT_DBL;
                break;
            case DoublePlanar:
                lSampleFmt = avutil.AV_SAMPLE_FMT_DBLP;
                break;
        }
        
        return lSampleFmt;
    }
    
    /**
     * Two channels give stereo; every other count, including 0 or 6, gives mono.
     */
    public static long getAvChLayout( int lChannels )
    {
        if ( lChannels == 2 )
            return avutil.AV_CH_LAYOUT_STEREO;
        else
            return avutil.AV_CH_LAYOUT_MONO;
    }
    
    /**
     * Only fast bilinear scaling is requested.
     */
    public static int getSwsFlags()
    {
        return org.bytedeco.javacpp.swscale.SWS_FAST_BILINEAR;
    }
    
    /**
     * Builds a comma-separated list of the names of the three checked flags that getSwsFlags sets.
     * With the current flags the result is "fast_bilinear"; adding full_chr_h_int would give
     * "fast_bilinear,full_chr_h_int".
     */
    public static String getSwsFlagsText()
    {
        String szFlags = "";

        if ( (getSwsFlags() & org.bytedeco.javacpp.swscale.SWS_FAST_BILINEAR) != 0 )
            szFlags += "fast_bilinear";
        if ( (getSwsFlags()  & org.bytedeco.javacpp.swscale.SWS_FULL_CHR_H_INT) != 0 )
        {
            // A comma is added only after an earlier name, so the text never starts with one.
            if ( szFlags.isEmpty() == false )
                szFlags += ",";
            szFlags += "full_chr_h_int";
        }
        if ( (getSwsFlags()  & org.bytedeco.javacpp.swscale.SWS_FULL_CHR_H_INP) != 0 )
        {
            if ( szFlags.isEmpty() == false )
                szFlags += ",";
            szFlags += "full_chr_h_inp";
        }
        
        return szFlags;
    }
}
