/*
 * Base for audio input modules: each one creates a context, and starting or stopping capture goes
 * through the module with that context passed in.
 */
package com.obretor.modules.audioinput;

import com.obretor.modules.module.IModule;

public abstract class IAudioInputModule extends IModule {
    public IAudioInputModule(String name) {
        super(name);
    }

    public abstract IAudioInputModuleContext createContext();

    public abstract boolean startInput(IAudioInputModuleContext contextParam);

    public abstract boolean stopInput(IAudioInputModuleContext contextParam);

    public abstract boolean isSupportedAudioFormat();
}
