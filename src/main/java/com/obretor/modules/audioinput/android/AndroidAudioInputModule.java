/*
 * Android audio input module whose start and stop calls cast the context to the Android context
 * and delegate to it, so contexts passed in must come from its createContext.
 */
package com.obretor.modules.audioinput.android;

import com.obretor.modules.audioinput.IAudioInputModule;
import com.obretor.modules.audioinput.IAudioInputModuleContext;

public class AndroidAudioInputModule extends IAudioInputModule {
    public AndroidAudioInputModule() {
        super("android-audioinput");
    }

    @Override
    public IAudioInputModuleContext createContext() {
        return new AndroidAudioInputModuleContext(this);
    }

    @Override
    public boolean startInput(IAudioInputModuleContext contextParam) {
        return ((AndroidAudioInputModuleContext)contextParam).startInput();
    }

    @Override
    public boolean stopInput(IAudioInputModuleContext contextParam) {
        return ((AndroidAudioInputModuleContext)contextParam).stopInput();
    }

    @Override
    public boolean isSupportedAudioFormat() {
        // Reports the audio format as supported without any check.
        return true;
    }
}
