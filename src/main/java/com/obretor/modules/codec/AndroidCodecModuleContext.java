/*
 * Stateless context that sends encode and decode calls back to its AndroidCodecModule, which does
 * all the work.
 */
package com.obretor.modules.codec;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Reference;

public class AndroidCodecModuleContext extends ICodecModuleContext {
	public AndroidCodecModuleContext(IModule module) {
		super(module);
	}

	@Override
	public AndroidCodecModule getModule() {
		// The cast fails if the context was built with a module other than AndroidCodecModule.
		return (AndroidCodecModule)(module);
	}

	@Override
	public boolean encode(FrameDecoded decodedFrame, ICodecModule.EncodeParams params, Reference<FrameBuffer> encodedFrame) {
		return getModule().encode(this, decodedFrame, params, encodedFrame);
	}

	@Override
	public boolean decode(FrameBuffer encodedFrame, ICodecModule.DecodeParams params, Reference<FrameDecoded> decodedFrame, PerfMeasure buildDecodedFrameMeasure) {
		return getModule().decode(this, encodedFrame, params, decodedFrame, buildDecodedFrameMeasure);
	}
}
