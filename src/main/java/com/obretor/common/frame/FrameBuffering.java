package com.obretor.common.frame;

import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.Reference;

import java.util.LinkedList;

/**
 * 
 * The class FrameBuffering determines when a frame need to be push and when a frame need to be pop.
 * 
 */
public class FrameBuffering
{
    public FrameBuffering()
    {
        // Both wait flags start true, so no non-key video frame is pushed or popped before the
        // first accepted video key frame.
        this.tvFirstFrame = new Timeval();
        this.iVideoKeyFrameCount = 0;
        this.bWaitPushNextVideoKeyFrame = true;
        this.bWaitPopNextVideoKeyFrame = true;
        this.iBufferingTimeMs = 0;
        this.tvBeginTime = new Timeval();
        this.listKeyFrameTime = new LinkedList<Timeval>();
    }

    /**
     * @brief Reset the buffering state.
     */
    public void reset()
    {
        this.tvFirstFrame.timerclear();
        this.iVideoKeyFrameCount = 0;
        this.bWaitPushNextVideoKeyFrame = true;
        this.bWaitPopNextVideoKeyFrame = true;
        this.iBufferingTimeMs = 0;
        this.tvBeginTime.timerclear();
        this.listKeyFrameTime = new LinkedList<Timeval>();
    }

    /**
     * @brief This method is used to indicate the buffering time in miliseconds
     *        @param iBufferingTimeMs : Buffering time of the stream in
     *        miliseconds
     */
    public void setBufferingTime(int iBufferingTimeMs)
    {
        this.iBufferingTimeMs = iBufferingTimeMs;
    }

    /**
     * @brief This method determine when push a frame in the list.
     * @param frame A frame to process
     * @param iMaxVideoKeyFrameCount Maximum number of pending video key frames
     *        when no buffering time is set, 0 for no limit.
     * @return true if the server have to push the frame false otherwise
     */
    public boolean pushFrame(FrameObject frame, int iMaxVideoKeyFrameCount)
    {
        // The current time becomes the begin time only on the first call after construction or
        // reset().
        return pushFrame(frame, new Timeval(System.currentTimeMillis()), iMaxVideoKeyFrameCount);
    }
    
    /**
     * @brief This method determine when push a frame in the list.
     * @param frame A frame to process
     * @param tvBeginTime Begin time of the stream
     * @param iMaxVideoKeyFrameCount Maximum number of pending video key frames
     *        when no buffering time is set, 0 for no limit.
     * @return true if the server have to push the frame false otherwise
     */
    public boolean pushFrame(FrameObject frame, Timeval tvBeginTime, int iMaxVideoKeyFrameCount)
    {
        // Begin time and first-frame time are latched once and anchor every pop schedule until
        // reset().
        if (!this.tvBeginTime.timerisset()) {
            this.tvBeginTime = tvBeginTime;
        }
        if (this.tvFirstFrame.timerisset()) {
        } else {
            // Taken from the first frame offered, whether or not it is accepted below.
            this.tvFirstFrame = frame.getFrameTime();
        }

        boolean bPushFrame = false;

        if (frame.isDataVideoFrame()) {
            if (frame.isKeyFrame()) {
                // On a recu une nouvelle video key frame :
                if (this.iBufferingTimeMs == 0) {
                    // Sans temps de buffering, on limite le nombre de key
                    // frames en attente
                    if (iMaxVideoKeyFrameCount == 0
                            || this.iVideoKeyFrameCount < iMaxVideoKeyFrameCount) {
                        bPushFrame = true;
                        this.bWaitPushNextVideoKeyFrame = false;
                    } else {
                        this.bWaitPushNextVideoKeyFrame = true;
                    }
                } else {
                    // cas ou un temps de buffering est defini
                    bPushFrame = true;
                    this.bWaitPushNextVideoKeyFrame = false;
                }
            } else if (this.bWaitPushNextVideoKeyFrame == false) {
                // Si la frame n'est pas une video key frame on pousse que si
                // bWaitPushNextVideoKeyFrame est a false
                bPushFrame = true;
            }
        } else {
            // Si c'est pas une video frame
            bPushFrame = true;
        }

        // Only accepted video key frames are counted and timed. popFrame consumes them in the same
        // FIFO order.
        if (bPushFrame && frame.isDataVideoFrame() && frame.isKeyFrame()) {
            ++this.iVideoKeyFrameCount;
            this.listKeyFrameTime.add(frame.getFrameTime());
        }

        return (bPushFrame);
    }

    /**
     * @brief This method determine when pop a frame from the list.
     * @param frame A frame to process
     * @param ulDelayTimeMs[out] The time required before displaying the next
     *        frame
     * @return true if the server have to pop the frame false otherwise.
     */
    public boolean popFrame(FrameObject frame, Reference<Long> ulDelayTimeMs)
    {
        Timeval tvCurrentTime = new Timeval();
        tvCurrentTime.setTimeFromMillis(System.currentTimeMillis());
        return popFrame(frame, tvCurrentTime, ulDelayTimeMs);
    }

    /**
     * @brief This method determine when pop a frame from the list.
     * @param frame A frame to process
     * @param tvCurrentTime Current time
     * @param ulDelayTimeMs[out] The time required before displaying next frame
     * @return true if the server have to pop the frame false otherwise.
     */
    public boolean popFrame(FrameObject frame, Timeval tvCurrentTime, Reference<Long> ulDelayTimeMs)
    {
        boolean bPopFrame = true;
        if (frame.isDataVideoFrame()) {
            if (frame.isKeyFrame()) {
                if (this.bWaitPopNextVideoKeyFrame) {
                    this.bWaitPopNextVideoKeyFrame = false;
                }
                // On a recu une nouvelle key frame
                this.listKeyFrameTime.removeFirst();
                --this.iVideoKeyFrameCount;
            } else {
                // si c'est pas une video key frame et bWaitPopNextVideoKeyFrame
                // = true alors je ne pop pas
                bPopFrame = !this.bWaitPopNextVideoKeyFrame;
            }
        } else {
            // Si c'est pas une video frame je pop
            bPopFrame = true;
        }

        long ulDiffTime = 0;

        if (bPopFrame) {
            // Due time = frame time - first frame time + begin time + buffering. Example: first
            // frame 10.000 s, this frame 10.400 s, begin 100.000 s, buffering 1500 ms gives
            // 101.900 s.
            Timeval tsToPop = Timeval.sub(frame.getFrameTime(), this.tvFirstFrame);
            tsToPop.add(this.tvBeginTime.tv_sec, this.tvBeginTime.tv_usec);

            if (this.iBufferingTimeMs != 0) {
                // Milliseconds are split into seconds and microseconds: 1500 gives 1 s and 500000
                // us.
                tsToPop.add(this.iBufferingTimeMs / 1000, (this.iBufferingTimeMs % 1000) * 1000);
            }

            ulDiffTime = tsToPop.diffTimeMs(tvCurrentTime);

            // A negative difference is treated as lateness. If even the oldest pending key frame
            // is already overdue, the frame is dropped and popping waits for the next key frame to
            // resync.
            if (ulDiffTime < 0 && frame.isDataVideoFrame() && this.iVideoKeyFrameCount > 0) {
                if (this.tvFirstFrame.timerisset()) {
                    Timeval KeyFrameToPop = Timeval.sub(this.listKeyFrameTime.getFirst(), this.tvFirstFrame);
                    KeyFrameToPop.add(this.tvBeginTime);

                    if (this.iBufferingTimeMs != 0) {
                        KeyFrameToPop.add(this.iBufferingTimeMs / 1000, (this.iBufferingTimeMs % 1000) * 1000);
                    }

                    if (Timeval.lt(KeyFrameToPop, tvCurrentTime)) {
                        this.bWaitPopNextVideoKeyFrame = true;
                        bPopFrame = false;
                        // drop frame
                    }
                }
            }
        }

        // Written on every call. It stays 0 when the frame was refused before scheduling.
        ulDelayTimeMs.set(ulDiffTime);

        return bPopFrame;
    }

    // Attributs:
    private Timeval tvFirstFrame;

    private int iVideoKeyFrameCount; // Nombre de video keyFrame en attente dans la
    // liste
    private boolean bWaitPushNextVideoKeyFrame; // A vrai si il faut que le prochain
    // push soit une video keyFrame

    private boolean bWaitPopNextVideoKeyFrame; // A vrai si il faut pop jusqu'a la
    // prochaine videoKeyFrame

    private int iBufferingTimeMs;
    private Timeval tvBeginTime; // Temps du début de la diffusion

    private LinkedList<Timeval> listKeyFrameTime;
}
