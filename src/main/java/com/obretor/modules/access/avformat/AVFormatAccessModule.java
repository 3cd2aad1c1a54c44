/*
 * Exposes FFmpeg's avformat library, through its JavaCPP bindings, as an access module for RTSP
 * URLs. init sets up the avutil helper, registers formats and enables network support.
 * createContext builds one context per session. startAccess casts the generic context and hands it
 * the blocking open-and-read work. notifyAbort sets that context's abort flag so its read loop
 * stops. Pause and unpause do nothing, so a session can only run or be aborted.
 */
package com.obretor.modules.access.avformat;

import com.obretor.modules.access.IAccessModule;
import com.obretor.modules.access.IAccessModuleContext;
import com.obretor.modules.module.avutil.AVUtilHelper;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.protocol.IAccessProtocol;
import com.obretor.toolkit.core.url.URL;

import org.bytedeco.javacpp.avformat;

public class AVFormatAccessModule extends IAccessModule {
    public AVFormatAccessModule() {
        super("avformat-access");
    }

    @Override
    public boolean init() {
        AVUtilHelper.init();
        avformat.av_register_all();
        avformat.avformat_network_init();
        Logger.debug("[avformat::access] Module has been correctly initialized (version: %d)", avformat.avformat_version());
        return true;
    }

    @Override
    public AVFormatAccessModuleContext createContext() {
        return new AVFormatAccessModuleContext(this);
    }

    @Override
    public boolean isSupportedProtocol(IAccessProtocol.Protocol protocol) {
        // RTSP is the only protocol accepted, so the framework should not route any other URL
        // scheme here.
        return protocol == IAccessProtocol.Protocol.RTSP;
    }

    @Override
    public IAccessResult startAccess(IAccessModuleContext context, URL url, int flags) {
        AVFormatAccessModuleContext ctx = (AVFormatAccessModuleContext) context;
        Logger.debug("[avformat::access] Starting access to %s", url.toString(4096));
        return ctx.doStartAccess(url, flags);
    }

    @Override
    public void pause(IAccessModuleContext context) {

    }

    @Override
    public void unpause(IAccessModuleContext context) {

    }

    @Override
    public void notifyAbort(IAccessModuleContext context) {
        Logger.debug("[avformat::access] Notifying rtsp session abort");
        AVFormatAccessModuleContext ctx = (AVFormatAccessModuleContext) context;
        ctx.abortConnection();
    }
}
