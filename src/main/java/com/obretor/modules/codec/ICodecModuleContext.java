/*
 * Base context bound to one module. Its query, decode and encode methods forward to that module,
 * which receives this context and can keep per-stream state in a subclass of it.
 */
package com.obretor.modules.codec;

import com.obretor.modules.module.IModule;
import com.obretor.modules.module.IModuleContext;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PixmapFormat;

public abstract class ICodecModuleContext extends IModuleContext {
	public ICodecModuleContext( final IModule module ) { 
		super( module );
	}
	
	/**
	 * The cast assumes the module given at construction is an ICodecModule; any other module type
	 * throws ClassCastException here and in every forwarding method.
	 */
	public ICodecModule getCodecModule() {
		return (ICodecModule) module;
	}
	
	public boolean isSupportedDataType( final FrameDataType dataType, int iCapacities ) {
		return ( (ICodecModule) module ).isSupportedDataType( dataType, iCapacities );
	}
	
	public boolean isSupportedFormatFamily( final PixmapFormat.Family format, int iCapacities ) {
		return ( (ICodecModule) module ).isSupportedFormatFamily( format, iCapacities );
	}
	
	public boolean decode( final FrameBuffer frame, final ICodecModule.DecodeParams params, Reference<FrameDecoded> out_frameRef, PerfMeasure perfMeasure ) {
		return ( (ICodecModule) module ).decode( this, frame, params, out_frameRef, perfMeasure );
	}
	
	public boolean encode( final FrameDecoded frame, final ICodecModule.EncodeParams params, Reference<FrameBuffer> out_frameRef ) {
		return ( (ICodecModule) module ).encode( this, frame, params, out_frameRef );
	}

	/**
	 * Subclasses that hold native resources override this to free them.
	 */
	public void dispose() {
		// default empty implementation
	}
}
