/*
 * Abstract base for codec modules. It defines capability bit flags, a packed decode-ratio
 * encoding, parameter holders for decode and encode, and the abstract operations that
 * ICodecModuleContext forwards to with itself as the context.
 */
package com.obretor.modules.codec;

import com.obretor.modules.module.IModule;
import com.obretor.toolkit.codec.FrameBuffer;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.FrameDecoded;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.image.PixmapFormat;

public abstract class ICodecModule extends IModule {
	/**
	 * Each capability is a distinct bit, so several can be OR-ed into one int and passed as
	 * iFlags.
	 */
	public final static int CapacityDecode			= (1 << 0);
	public final static int CapacityEncode			= (1 << 1);
	public final static int CapacityDecodeHeaders	= (1 << 2);
	public final static int CapacityTransform		= (1 << 3);
	public final static int CapacityDecodeRatio		= (1 << 4);
	public final static int CapacityHWAccel			= (1 << 5);

	/** Use half the width/height. Output image is 1/4 the size of the original. */
	public final static short Ratio_1_2 = MakeRatio( 1, 2 );
	/** Use quarter the width/height. Output image is 1/16 the size of the original. */
	public final static short Ratio_1_4 = MakeRatio( 1, 4 );
	/** Use an eighth of the width/height. Output image is 1/64 the size of the original. */
	public final static short Ratio_1_8 = MakeRatio( 1, 8 );
	/** Use same size than input */
	public final static short Ratio_1_1 = MakeRatio( 1, 1 );

	/**
	 * Packs 0/0, which gives the value 0; this marks that no output ratio was chosen.
	 */
	public final static short Ratio_Default = MakeRatio( 0, 0 );

	/**
	 * The defaults ask for a full, color decode at the default ratio.
	 */
	public static class DecodeParams {
		public boolean bOnlyHeaders;
		public boolean gray_scale;
		public boolean decode_yuv;
		public short out_ratio;
	
		public DecodeParams() {
			bOnlyHeaders = false;
			gray_scale = false;
			out_ratio = Ratio_Default;
			decode_yuv = false;
		}
	}

	public static class EncodeParams {
		public int quality;

		public EncodeParams() {
			quality = 0;
		}
	}
		
	public ICodecModule( final String strModuleName ) {
		super( strModuleName );
	}
	
	public abstract boolean isSupportedDataType( final FrameDataType dataType, int iFlags );

	public abstract boolean isSupportedFormatFamily( final PixmapFormat.Family format, int iFlags );

	public abstract ICodecModuleContext createContext(final FrameDataType dataType, final ICodecContextParameters params );
	
	public abstract boolean decode( final ICodecModuleContext ctx, final FrameBuffer frame, final DecodeParams params, Reference<FrameDecoded> out_frameRef, PerfMeasure perfMeasure );
	public abstract boolean encode( final ICodecModuleContext ctx, final FrameDecoded frame, EncodeParams params, Reference<FrameBuffer> out_frameRef );

	/**
	 * The numerator goes in the high byte and the denominator in the low byte. For example,
	 * MakeRatio(1, 4) = 0x0104 = 260, and the getters give back 1 and 4. The denominator is masked
	 * to 8 bits, so 256 turns into 0; a numerator above 127 wraps to a negative value once cast to
	 * short.
	 */
	public static short MakeRatio( int num, int denom ) {
		return  (short) ( ( num << 8) | (denom & 0xFF) );
	}

	public static short getRatioNum( int ratio ) {
		// This is an arithmetic shift, so a negative packed ratio gives a negative numerator.
		return (short) ( ratio >> 8 );
	}

	public static short getRatioDenom( int ratio ) {
		return (short) ( ratio & 0xFF );
	}
}
