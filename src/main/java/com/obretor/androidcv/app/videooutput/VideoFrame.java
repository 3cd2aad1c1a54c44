/*
 * Reference-counted bundle that carries a decoded picture and its source frame to the renderer of
 * one StreamView, along with that view's output module context. The setters swap references: the
 * new object gets a reference before the old one loses it. freeref runs when the base class's
 * count drops, and it clears both fields so their references are released. The refresh flag marks
 * a frame that is being drawn again.
 */
package com.obretor.androidcv.app.videooutput;

import com.obretor.androidcv.app.gui.StreamView;
import com.obretor.common.frame.FrameObject;
import com.obretor.modules.videooutput.IVideoOutputModuleContext;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.ReferenceCountedObject;

/**
 * A decoded frame ready to be rendered into a stream view. It holds a reference on its frame and
 * on its picture, released when the last reference on it goes.
 */
public class VideoFrame extends ReferenceCountedObject {
	private final StreamView streamView;
	private final IVideoOutputModuleContext videoOutputModuleContext;
	private FrameObject frame;
	private FrameDecoded frameDecoded;
	private boolean bIsRefresh;

	public VideoFrame(StreamView streamView, IVideoOutputModuleContext videoOutputModuleContext) {
		this.streamView = streamView;
		this.videoOutputModuleContext = videoOutputModuleContext;
		frame = null;
		frameDecoded = null;
		bIsRefresh = false;
	}

	@Override
	protected void freeref() {
		setFrame(null);
		setPicture(null);
	}

	public void setFrame(FrameObject frame) {
		// Taking the new reference before dropping the old one keeps the object alive when the
		// same object is set twice. Dropping first could free it.
		if (frame != null)
			frame.ref();
		if (this.frame != null)
			this.frame.unref();
		this.frame = frame;
	}

	public void setPicture(FrameDecoded frameDecoded) {
		if (frameDecoded != null)
			frameDecoded.ref();
		if (this.frameDecoded != null)
			this.frameDecoded.unref();
		this.frameDecoded = frameDecoded;
	}

	public FrameDecoded getFrameDecoded() {
		return frameDecoded;
	}

	public Timeval getFrameTime() {
		// This throws NullPointerException if called before setFrame, or after the frame has been
		// cleared by setFrame(null) or freeref.
		return frame.getFrameTime();
	}

	public StreamView getView() {
		return streamView;
	}

	public IVideoOutputModuleContext getVideoOutputModuleContext() {
		return videoOutputModuleContext;
	}

	/**
	 * A refresh redraws a frame already shown.
	 */
	public void setIsrefresh(boolean bIsRefresh) {
		this.bIsRefresh = bIsRefresh;
	}

	public boolean getIsRefresh() {
		return bIsRefresh;
	}
}
