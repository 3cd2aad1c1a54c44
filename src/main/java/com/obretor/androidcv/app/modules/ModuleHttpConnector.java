/*
 * Runs HTTP requests through the module system. doExecQuery picks an access module for the request
 * URL, creates a context, and attaches a new handler, the request and the response before it calls
 * startAccess. The query reports HTTP_OK only when startAccess returns ResultOK, and -1 in every
 * other case. The inner handler receives each data chunk and adds it to the response. An
 * HttpResponseRaw gets the raw bytes, and any other response gets decoded text appended to its
 * string. In both cases a single zero is added at end of stream. Bytes that do not yet form a
 * whole character are held back and joined to the next chunk.
 */
package com.obretor.androidcv.app.modules;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import com.obretor.androidcv.app.model.ModelController;
import com.obretor.modules.access.IAccessModule;
import com.obretor.modules.access.IAccessModuleContext;
import com.obretor.modules.access.IAccessModuleHandler;
import com.obretor.modules.module.ContainerType;
import com.obretor.modules.module.DataFlags;
import com.obretor.modules.module.IModuleFrameInfos;
import com.obretor.toolkit.core.http.HttpRequest;
import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.http.IHttpConnector;
import com.obretor.toolkit.core.logger.Logger;

/**
 * Provides a HTTP connector based on modules.
 */
public class ModuleHttpConnector extends IHttpConnector {
  /**
   * Single shared instance, created lazily by getInstance and reused by every later call.
   */
  private static volatile ModuleHttpConnector instance = null;
  
  /**
   * Private constructor. Use getInstance() instead.
   */
  private ModuleHttpConnector() {
    // Sets the inherited timeout to 5000 ms for queries run through this connector.
    TIMEOUT_MS = 5000;
  }
  
  /**
   * Retrieve the current instance.
   */
  public final static ModuleHttpConnector getInstance() {
    if (instance == null) {
      instance = new ModuleHttpConnector();
    }
    
    return instance;
  }
  
  
  @Override
  protected int doExecQuery(HttpRequest httpRequest, HttpResponse httpResponse) {
    IAccessModuleContext       accessContext = null;
    // A new handler per query keeps the decoder state and pending bytes separate for each request.
    ModuleHttpConnectorHandler moduleHandler = new ModuleHttpConnectorHandler();
    
    ModulesController     modulesController = ModulesController.getInstance();
    IAccessModule         accessModule = modulesController.findAccessModuleForStream(httpRequest.getUrl());
    if (accessModule != null) {
      accessContext = accessModule.createContext();
    } else {
      Logger.warning("[ModuleHttpConnector] No access module found for the specified URL");
    }
    
    if (accessContext != null) {
      accessContext.setHandler(moduleHandler);
      accessContext.setHttpRequest(httpRequest);
      accessContext.setHttpResponse(httpResponse);
      
      // A missing access module, a null context and any result other than ResultOK all fall
      // through to -1.
      if (accessContext.startAccess(httpRequest.getUrl()) == IAccessModule.IAccessResult.ResultOK)
        return HttpURLConnection.HTTP_OK;
    }
    
    return -1;
  }
  

  public static void installDefaultHttpConnector() {
    IHttpConnector.setDefaultHttpConnector(ModuleHttpConnector.getInstance());
  }
  
  @Override
  public void cancel() {
  }
  
  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public Object getConnection() {
    return null;
  }
  
  class ModuleHttpConnectorHandler implements IAccessModuleHandler {
    /**
     * With REPLACE, malformed or unmappable bytes become replacement characters instead of raising
     * an error.
     */
    private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
        .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
    /**
     * Bytes the decoder left unconsumed at the end of the previous chunk; starts empty.
     */
    private ByteBuffer pending = ByteBuffer.allocate(0);
    
    public ModuleHttpConnectorHandler() {
    }
    
    private String decodeChunk(byte[] pBuffer, int iBufferLen, boolean endOfStream) {
      // Joins the carried-over bytes and the new ones; for example, 1 pending byte plus a 3-byte
      // chunk gives a 4-byte input.
      ByteBuffer in = ByteBuffer.allocate(pending.remaining() + iBufferLen);
      in.put(pending);
      if (iBufferLen > 0)
        in.put(pBuffer, 0, iBufferLen);
      in.flip();
      // Sized from the charset's maxCharsPerByte plus 2 spare chars; with a maxCharsPerByte of
      // 1.0, 4 input bytes give room for 6 chars.
      CharBuffer out = CharBuffer.allocate((int) (in.remaining() * decoder.maxCharsPerByte()) + 2);
      decoder.decode(in, out, endOfStream);
      if (endOfStream)
        decoder.flush(out);
      // For example, the first two bytes of a three-byte UTF-8 character stay unconsumed and
      // become the new pending buffer for the next call.
      pending = in.slice();
      out.flip();
      return out.toString();
    }
    
    @Override
    public boolean handleAccessContainerType(IAccessModuleContext accessContext,
                                             ContainerType containerType, int lProbeResult) {
      // Accepts any probed container type except ContainerUnknown.
      return (containerType != ContainerType.ContainerUnknown);
    }

    @Override
    public boolean handleAccessData(IAccessModuleContext accessContext, byte[] pBuffer, int iBufferLen,
                                    int flags, IModuleFrameInfos moduleFrameInfos) {
      if (accessContext.getHttpResponse() != null) {
        HttpResponse httpResponse = accessContext.getHttpResponse();
        
        if (httpResponse instanceof ModelController.HttpResponseRaw) {
          if (iBufferLen > 0) {
            ((ModelController.HttpResponseRaw)httpResponse).appendData(pBuffer, iBufferLen);
          }
          
          if ((flags & DataFlags.DataEOS) != 0)
            ((ModelController.HttpResponseRaw)httpResponse).appendData(new byte[] {0}, 1);
          
        } else {
          StringBuilder stringBuilder = new StringBuilder();
          if (httpResponse.hasResponse())
            stringBuilder.append(httpResponse.getResponse());
          // Decoding also runs on an empty final chunk, so that pending bytes are decoded with
          // endOfStream set and the decoder is flushed.
          if (iBufferLen > 0 || (flags & DataFlags.DataEOS) != 0)
            stringBuilder.append(decodeChunk(pBuffer, iBufferLen, (flags & DataFlags.DataEOS) != 0));
          
          if ((flags & DataFlags.DataEOS) != 0)
            stringBuilder.append(new String(new byte[] {0}, 0, 1));
          
          httpResponse.setResponse(stringBuilder.toString());
        }
      }
      
      // Always returns true, whatever the response type.
      return true;
    }
  }
}
