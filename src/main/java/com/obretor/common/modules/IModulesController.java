/*
 * Holds one list of registered modules per module kind and, on request, picks a module and creates
 * a context from it. A concrete subclass fills the lists in load() and is published through
 * setInstance, so callers such as FrameHandler reach it with getInstance(). Each find method scans
 * its list in registration order and takes the first acceptable module, logging the outcome; each
 * tryCreate method wraps a find and returns null when nothing matches. unload disposes the
 * registered modules, and setAvailable records native libraries reported as present.
 */
package com.obretor.common.modules;

import com.obretor.modules.access.IAccessModule;
import com.obretor.modules.access.IAccessModuleContext;
import com.obretor.modules.audiofilter.IAudioFilterModule;
import com.obretor.modules.audiofilter.IAudioFilterModuleContext;
import com.obretor.modules.audioinput.IAudioInputModule;
import com.obretor.modules.audioinput.IAudioInputModuleContext;
import com.obretor.modules.audiooutput.IAudioOutputModule;
import com.obretor.modules.audiooutput.IAudioOutputModuleContext;
import com.obretor.modules.codec.ICodecContextParameters;
import com.obretor.modules.codec.ICodecModule;
import com.obretor.modules.codec.ICodecModuleContext;
import com.obretor.modules.demux.IDemuxModule;
import com.obretor.modules.demux.IDemuxModuleContext;
import com.obretor.modules.module.ContainerType;
import com.obretor.modules.mux.IMuxModule;
import com.obretor.modules.mux.IMuxModuleContext;
import com.obretor.modules.packetizer.IPacketizerModule;
import com.obretor.modules.packetizer.IPacketizerModuleContext;
import com.obretor.modules.videofilter.IVideoFilterModule;
import com.obretor.modules.videofilter.IVideoFilterModuleContext;
import com.obretor.modules.videooutput.IVideoOutputDrawable;
import com.obretor.modules.videooutput.IVideoOutputModule;
import com.obretor.modules.videooutput.IVideoOutputModuleContext;
import com.obretor.toolkit.audio.AudioParameters;
import com.obretor.toolkit.codec.FrameDataType;
import com.obretor.toolkit.codec.PacketType;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.image.PixmapFormat;

import java.util.LinkedList;

public abstract class IModulesController {
	/**
	 * Null until setInstance is called; getInstance returns whatever was last set, with no lazy
	 * creation and no locking.
	 */
	private static IModulesController instance = null;
	
	// *****************************************
	// Modules Lists
	// *****************************************
	protected LinkedList<IAccessModule> listAccessModule = new LinkedList<IAccessModule>();
	/**
	 * Registration order in these lists decides every selection, because each find method returns
	 * the earliest acceptable entry.
	 */
	protected LinkedList<IAudioFilterModule> listAudioFilterModule = new LinkedList<IAudioFilterModule>();
	protected LinkedList<IAudioInputModule> listAudioInputModule = new LinkedList<IAudioInputModule>();
	protected LinkedList<IAudioOutputModule> listAudioOutputModule = new LinkedList<IAudioOutputModule>();
	protected LinkedList<IDemuxModule> listDemuxModule = new LinkedList<IDemuxModule>();
	protected LinkedList<IPacketizerModule> listPacketizerModule = new LinkedList<IPacketizerModule>();
	protected LinkedList<IMuxModule> listMuxModule = new LinkedList<IMuxModule>();
	protected LinkedList<ICodecModule> listCodecModule = new LinkedList<ICodecModule>();
	protected LinkedList<IVideoFilterModule> listVideoFilterModule = new LinkedList<IVideoFilterModule>();
	protected LinkedList<IVideoOutputModule> listVideoOutputModule = new LinkedList<IVideoOutputModule>();
	
	public static final void setInstance(IModulesController controller_) {
		instance = controller_;
	}

	public static IModulesController getInstance() {
		return instance;
	}

	/**
	 * Implemented by the concrete controller to fill the module lists; the find methods only ever
	 * see what it registered here.
	 */
	public abstract boolean load();

	/**
	 * Disposes each registered module, video output modules first and access modules last; the
	 * lists themselves keep their entries.
	 */
	public void unload() {
		for (IVideoOutputModule videoOutputModuleTmp_ : listVideoOutputModule)
			videoOutputModuleTmp_.dispose();
		for (IAudioFilterModule audioFilterModuleTmp_ : listAudioFilterModule)
			audioFilterModuleTmp_.dispose();
		for (IAudioInputModule audioInputModuleTmp_ : listAudioInputModule)
			audioInputModuleTmp_.dispose();
		for (IAudioOutputModule audioOutputModuleTmp_ : listAudioOutputModule)
			audioOutputModuleTmp_.dispose();
		for (IVideoFilterModule videoFilterModuleTmp_ : listVideoFilterModule)
			videoFilterModuleTmp_.dispose();
		for (ICodecModule codecModuleTmp_ : listCodecModule)
			codecModuleTmp_.dispose();
		for (IMuxModule muxModuleTmp_ : listMuxModule)
			muxModuleTmp_.dispose();
		for (IDemuxModule demuxModuleTmp_ : listDemuxModule)
			demuxModuleTmp_.dispose();
		for (IPacketizerModule packetizerModuleModuleTmp_ : listPacketizerModule)
			packetizerModuleModuleTmp_.dispose();
		for (IAccessModule accessModuleTmp_ : listAccessModule)
			accessModuleTmp_.dispose();
	}

	// *****************************************
	// Modules Getters
	// *****************************************
	public IAccessModule findAccessModuleForStream(URL url_) {
		IAccessModule accessModuleBestMatched = null;

		Logger.debug("[Modules] Looking for access module: protocol=%s", url_.getScheme());
		// The URL scheme is mapped to a protocol; an Unknown protocol skips the scan entirely, so
		// the method logs a warning and returns null.
		IAccessProtocol.Protocol accessModuleProtocol = IAccessProtocol.fromString(url_.getScheme());				
		if (accessModuleProtocol != IAccessProtocol.Protocol.Unknown) {
			for (IAccessModule accessModuleTmp_ : listAccessModule) {
				if (accessModuleTmp_.isSupportedProtocol(accessModuleProtocol)) {
					accessModuleBestMatched = accessModuleTmp_;
					break;
				}
			}
		}

		if (accessModuleBestMatched != null)
			Logger.debug("[Modules] Best access module found: %s", accessModuleBestMatched.getModuleName());
		else
			Logger.warning("[Modules] No access module found for the specified URL");
		return accessModuleBestMatched;
		
	}
	
	public IAccessModuleContext tryCreateAccessModuleContextForStream(URL url_) {
		IAccessModuleContext accessModuleCxtBestMatched = null;

		IAccessModule accessModuleTmp_ = findAccessModuleForStream(url_);
		if (accessModuleTmp_ != null) {
			// The context is created with no arguments, so the URL only influences which module is
			// chosen.
			accessModuleCxtBestMatched = accessModuleTmp_.createContext();
		}

		return accessModuleCxtBestMatched;
		
	}
	
	public IAudioFilterModule findAudioFilterModule(int iFlags, AudioParameters paramsIn_, AudioParameters paramsOut_) {
		IAudioFilterModule audioFilterModuleBestMatched = null;
		Logger.debug("[Modules] Looking for audio filter module: iFlags = %d", iFlags);
		for (IAudioFilterModule audioFilterModuleTmp_ : listAudioFilterModule) {
			// Caps must equal iFlags exactly rather than contain them: a module reporting caps 3
			// does not match a request with iFlags 1.
			if (audioFilterModuleTmp_.getCaps() == iFlags && audioFilterModuleTmp_.isSupportedConversion(paramsIn_, paramsOut_)) {
				audioFilterModuleBestMatched = audioFilterModuleTmp_;
				break;
			}
		}
		// Missing audio filter, packetizer, audio input and audio output modules are logged only
		// at debug level, while the other module kinds log a warning.
		if (audioFilterModuleBestMatched != null)
			Logger.debug("[Modules] Best audio filter module found: %s", audioFilterModuleBestMatched.getModuleName());
		else
			Logger.debug("[Modules] No audio filter module found for caps %d", iFlags);
		return audioFilterModuleBestMatched;
	}
	
	public IAudioFilterModuleContext tryCreateAudioFilterModuleContext(int iFlags, AudioParameters paramsIn_, AudioParameters paramsOut_) {
		IAudioFilterModuleContext audioFilterModuleContextTmp_ = null;
		
		IAudioFilterModule audioFilterModule_ = findAudioFilterModule(iFlags, paramsIn_, paramsOut_);
		if (audioFilterModule_ != null) {
			audioFilterModuleContextTmp_ = audioFilterModule_.createContext();
		}
		
		return audioFilterModuleContextTmp_;
	}
	
	public IDemuxModule findDemuxModuleForContainerType(ContainerType containerType_) {
		IDemuxModule demuxModuleBestMatched = null;
		Logger.debug("[Modules] Looking for demux module: container type=%s", containerType_.toString());
		for (IDemuxModule demuxModuleTmp_ : listDemuxModule) {
			if (demuxModuleTmp_.isSupportedContainerType(containerType_)) {
				demuxModuleBestMatched = demuxModuleTmp_;
				break;
			}
		}
		if (demuxModuleBestMatched != null)
			Logger.debug("[Modules] Best demux module found: %s", demuxModuleBestMatched.getModuleName());
		else
			Logger.warning("[Modules] No module demux found for container type");

		return demuxModuleBestMatched;
	}

	/**
	 * iFlagsCapacity_ is handed only to createContext; the module itself is chosen by container
	 * type alone.
	 */
	public IDemuxModuleContext tryCreateDemuxModuleContextForContainerType(ContainerType containerType_, int iFlagsCapacity_) {
		IDemuxModuleContext demuxModuleContextTmp_ = null;

		IDemuxModule demuxModule_ = findDemuxModuleForContainerType(containerType_);
		if (demuxModule_ != null) {
			demuxModuleContextTmp_ = demuxModule_.createContext(containerType_, iFlagsCapacity_);
		}

		return demuxModuleContextTmp_;
	}
	
	public IMuxModule findMuxModule(boolean bOnlyForWav_) {
		IMuxModule muxModuleBestMatched = null;
		Logger.debug("[Modules] Looking for mux module");
		for (IMuxModule muxModuleTmp_ : listMuxModule) {
			// With bOnlyForWav_ false the first registered mux module is taken; with true only a
			// module whose name is exactly wav-mux qualifies.
			if (!bOnlyForWav_ || muxModuleTmp_.getModuleName().equals("wav-mux")) {
				muxModuleBestMatched = muxModuleTmp_;
				break;
			}
		}
		if (muxModuleBestMatched != null)
			Logger.debug("[Modules] Best mux module found: %s", muxModuleBestMatched.getModuleName());
		else
			Logger.warning("[Modules] No module mux found");

		return muxModuleBestMatched;
	}
	
	public IMuxModuleContext tryCreateMuxModuleContext(String szFilename_, boolean bForWav_) {
		IMuxModuleContext muxModuleContextTmp_ = null;
		
		IMuxModule muxModule_ = findMuxModule(bForWav_);
		if (muxModule_ != null) {
			muxModuleContextTmp_ = muxModule_.createContext(szFilename_);
		}
		
		return muxModuleContextTmp_;
	}
	
	public IPacketizerModule findPacketizerModuleForPacketType(PacketType packetType)
	{
		IPacketizerModule packetizerModuleBestMatched = null;
		Logger.debug("[Modules] Looking for packetizer module");
		for (IPacketizerModule packetizerModuleTmp_ : listPacketizerModule) {
			if (packetizerModuleTmp_.isSupportedPacketType(packetType)) {
				packetizerModuleBestMatched = packetizerModuleTmp_;
				break;
			}
		}
		if (packetizerModuleBestMatched != null)
			Logger.debug("[Modules] Best packetizer module found: %s", packetizerModuleBestMatched.getModuleName());
		else
			Logger.debug("[Modules] No packetizer module found");
		return packetizerModuleBestMatched;
	}
	
	/**
	 * The packet type both selects the module and is passed again to its createContext.
	 */
	public IPacketizerModuleContext tryCreatePacketizerModuleContextForPacketType(PacketType packetType) {
		IPacketizerModuleContext packetizerModuleContextTmp_ = null;

		IPacketizerModule packetizerModule_ = findPacketizerModuleForPacketType(packetType);
		if (packetizerModule_ != null) {
			packetizerModuleContextTmp_ = packetizerModule_.createContext(packetType);
		}

		return packetizerModuleContextTmp_;
	}
	
	public ICodecModule findCodecModuleForFrameDataType(FrameDataType frameDataType_, int iFlags_, int iFlagsOptional_) {
		ICodecModule codecModuleBestMatched = null;
		Logger.debug("[Modules] Looking for codec module: datatype=%s, iFlags=%d, iFlagsOptional=%d", frameDataType_.getMIMEType(), iFlags_, iFlagsOptional_);
		for (ICodecModule codecModuleTmp_ : listCodecModule) {
			if (codecModuleTmp_.isSupportedDataType(frameDataType_, iFlags_)) {
				// The first module meeting the required flags is kept as a fallback, and the scan
				// stops at the first one that also meets the optional flags. Example: with A
				// supporting only decoding and B supporting decoding plus hardware acceleration, a
				// decode request with acceleration optional returns B; with no B registered it
				// returns A.
				if (codecModuleBestMatched == null) {
					codecModuleBestMatched = codecModuleTmp_;
				}
				if (codecModuleTmp_.isSupportedDataType(frameDataType_, iFlagsOptional_)) {
					codecModuleBestMatched = codecModuleTmp_;
					break;
				}
			}
		}
		if (codecModuleBestMatched != null)
			Logger.debug("[Modules] Best codec module found: %s", codecModuleBestMatched.getModuleName());
		else
			Logger.warning("[Modules] No module codec found for specified datatype");
		return codecModuleBestMatched;
	}

	/**
	 * Convenience overload that wraps the required flags in a fresh ICodecContextParameters with
	 * nothing else set.
	 */
	public ICodecModuleContext tryCreateCodecModuleContextForDataType(FrameDataType frameDataType_, int iFlagsCapacity_, int iFlagsCapacityOptional_) {
		ICodecContextParameters codecContextParameters = new ICodecContextParameters();
		codecContextParameters.iFlagsCapacity = iFlagsCapacity_;
		return tryCreateCodecModuleContextForDataType(frameDataType_, codecContextParameters, iFlagsCapacityOptional_);
		
	}

	public ICodecModuleContext tryCreateCodecModuleContextForDataType(FrameDataType frameDataType_, ICodecContextParameters codecContextParameters_, int iFlagsCapacityOptional_) {
		ICodecModuleContext codecModuleContextTmp_ = null;

		ICodecModule codecModule_ = findCodecModuleForFrameDataType(frameDataType_, codecContextParameters_.iFlagsCapacity, iFlagsCapacityOptional_);
		if (codecModule_ != null) {
			codecModuleContextTmp_ = codecModule_.createContext(frameDataType_, codecContextParameters_);
			if (codecModuleContextTmp_ == null) {
				Logger.warning("[Modules] Unable to create context for module: %s with caps: %d and %d", 
						codecModule_.getModuleName(),
						codecContextParameters_.iFlagsCapacity,
						iFlagsCapacityOptional_);
			}
		}

		// Second attempt, reached when no module matched or createContext returned null: the
		// search is repeated with 0 as the optional flags, and the same parameters object is
		// reused.
		if (codecModuleContextTmp_ == null) {
			// try again without the optional flags
			codecModule_ = findCodecModuleForFrameDataType(frameDataType_, codecContextParameters_.iFlagsCapacity, 0);
			if (codecModule_ != null) {
				codecModuleContextTmp_ = codecModule_.createContext(frameDataType_, codecContextParameters_);
				if (codecModuleContextTmp_ == null) {
					Logger.warning("[Modules] Unable to create context for module: %s with caps: %d", 
							codecModule_.getModuleName(),
							codecContextParameters_.iFlagsCapacity);
				}
			}
		}

		return codecModuleContextTmp_;
	}

	public IVideoFilterModule findVideoFilterModule(int iFlagsCapacity_, PixmapFormat inputFormat_, PixmapFormat outputFormat_) {
		IVideoFilterModule videoFilterModuleBestMatched = null;
		Logger.debug("[Modules] Looking for video filter module: caps=%d", iFlagsCapacity_);
		// the first registered module is used whatever the caps and formats
		for (IVideoFilterModule videoFilterModuleTmp_ : listVideoFilterModule) {
			videoFilterModuleBestMatched = videoFilterModuleTmp_;
			break;
		}
		if (videoFilterModuleBestMatched != null)
			Logger.debug("[Modules] Best video filter module found: %s", videoFilterModuleBestMatched.getModuleName());
		else
			Logger.warning("[Modules] No module video filter found");
		return videoFilterModuleBestMatched;
	}
	
	public IVideoFilterModuleContext tryCreateVideoFilterModuleContext(int iFlagsCapacity_, PixmapFormat inputFormat_, PixmapFormat outputFormat_) {
		IVideoFilterModuleContext videoFilterModuleContextTmp_ = null;

		IVideoFilterModule videoFilterModule_ = findVideoFilterModule(iFlagsCapacity_, inputFormat_, outputFormat_);
		if (videoFilterModule_ != null) {
			// createContext takes no arguments, so filter flags and formats reach the context only
			// through the params later given to its filter call.
			videoFilterModuleContextTmp_ = videoFilterModule_.createContext();
		}

		return videoFilterModuleContextTmp_;
	}

	public IVideoOutputModule findVideoOutputModule() {
		IVideoOutputModule videoOutputModuleBestMatched = null;
		Logger.debug("[Modules] Looking for video output module");
		// Takes the first registered video output module with no capability check; the drawable is
		// used only when creating the context.
		for (IVideoOutputModule videoOutputModuleTmp_ : listVideoOutputModule) {
			videoOutputModuleBestMatched = videoOutputModuleTmp_;
			break;
		}
		if (videoOutputModuleBestMatched != null)
			Logger.debug("[Modules] Best video output module found: %s", videoOutputModuleBestMatched.getModuleName());
		else
			Logger.warning("[Modules] No module video output found");
		return videoOutputModuleBestMatched;
	}
	public IVideoOutputModuleContext tryCreateVideoOutputModuleContext(IVideoOutputDrawable videoOutputdrawable_) {
		IVideoOutputModuleContext videoOutputModuleContextTmp_ = null;

		IVideoOutputModule videoOutputModule_ = findVideoOutputModule();
		if (videoOutputModule_ != null) {
			videoOutputModuleContextTmp_ = videoOutputModule_.createContext(videoOutputdrawable_);
		}

		return videoOutputModuleContextTmp_;
	}

	public IAudioInputModule findAudioInputModule() {
		IAudioInputModule audioInputModuleBestMatched = null;
		Logger.debug("[Modules] Looking for audio input module");
		// Takes the first registered audio input module with no capability check.
		for (IAudioInputModule audioInputModuleTmp_ : listAudioInputModule) {
			audioInputModuleBestMatched = audioInputModuleTmp_;
			break;
		}
		if (audioInputModuleBestMatched != null)
			Logger.debug("[Modules] Best audio input module found: %s", audioInputModuleBestMatched.getModuleName());
		else
			Logger.debug("[Modules] No module audio input found");
		return audioInputModuleBestMatched;
	}

	public IAudioInputModuleContext tryCreateAudioInputModuleContext() {
		IAudioInputModuleContext audioInputModuleContextTmp_ = null;

		IAudioInputModule audioInputModule_ = findAudioInputModule();
		if (audioInputModule_ != null) {
			audioInputModuleContextTmp_ = audioInputModule_.createContext();
		}

		return audioInputModuleContextTmp_;
	}

	public IAudioOutputModule findAudioOutputModule(IAudioOutputModule.AudioOutputCapacity audioOutputCap_) {
		IAudioOutputModule audioOutputModuleBestMatched = null;
		Logger.debug("[Modules] Looking for audio output module");
		for (IAudioOutputModule audioOutputModuleTmp_ : listAudioOutputModule) {
			// Returns the first registered module that reports the requested capacity through
			// hasCapacity.
			if (audioOutputModuleTmp_.hasCapacity(audioOutputCap_)) {
				audioOutputModuleBestMatched = audioOutputModuleTmp_;
				break;
			}
		}
		if (audioOutputModuleBestMatched != null)
			Logger.debug("[Modules] Best audio output module found: %s", audioOutputModuleBestMatched.getModuleName());
		else
			Logger.debug("[Modules] No module audio output found for capacity %d", audioOutputCap_);
		return audioOutputModuleBestMatched;
	}

	public IAudioOutputModuleContext tryCreateAudioOutputModuleContext(IAudioOutputModule.AudioOutputCapacity audioOutputCap_, IAudioOutputModule.IAudioOutputModuleParams audioOutputModuleParams_) {
		IAudioOutputModuleContext audioOutputModuleContextTmp_ = null;

		IAudioOutputModule audioOutputModule_ = findAudioOutputModule(audioOutputCap_);
		if (audioOutputModule_ != null) {
			audioOutputModuleContextTmp_ = audioOutputModule_.createContext(audioOutputModuleParams_);
		}

		return audioOutputModuleContextTmp_;
	}
	
	// *****************************************
	// Native Libs
	// *****************************************

	// special libs available
	public static boolean TURBO_JPEG_AVAILABLE = false;

	/**
	 * Only the name libturbojpeg has an effect; any other name is ignored, and nothing here sets
	 * the flag back to false.
	 */
	public static void setAvailable(String moduleName) {
		if (moduleName.equals("libturbojpeg"))
			TURBO_JPEG_AVAILABLE = true;
	}
}
