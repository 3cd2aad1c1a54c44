/*
 * Muxes by asking a server to create an export. mux turns the URL, time range and stream ids into
 * a query on the export service path and sends it over HTTP through IHttpConnector.
 */
package com.obretor.modules.mux;

import com.obretor.toolkit.core.http.HttpResponse;
import com.obretor.toolkit.core.http.IHttpConnector;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.time.Timeval;
import com.obretor.toolkit.core.type.OString;
import com.obretor.toolkit.core.url.URL;

import java.net.HttpURLConnection;

public class ServerMuxModule extends IMuxModule
{
    private final String EXPORT = "/service/create_export";
    
    public ServerMuxModule()
    {
        super("server-muxer");
    }

    @Override
    public IMuxModuleContext createContext(String szFileName)
    {
        return new ServerMuxContext( this );
    }

    @Override
    public void mux(IMuxModuleContext ctx, URL url, Timeval requestBegin, Timeval requestEnd, Object[] allStreamIds)
    {
        OString exportName = new OString();
        
        createExport(url, requestBegin, requestEnd, allStreamIds, exportName);
    }
    
    /**
     * Changes serverURL in place: it sets the path and adds one stream_id item per id, plus the
     * begin and end in whole seconds, so the sub-second parts of the Timevals are dropped.
     */
    private void createExport(URL serverURL, Timeval requestBegin, Timeval requestEnd, Object[] allStreamIds, OString exportName)
    {
        HttpResponse response = new HttpResponse();

        serverURL.setPath( EXPORT );
        
        for( Object streamId : allStreamIds )
        {
            // Each id must be an Integer; any other object makes this cast throw
            // ClassCastException.
            serverURL.addQueryItem("stream_id", Integer.toString((int)streamId) );
        }
        serverURL.addQueryItem( "request_begin", Long.toString(requestBegin.tv_sec) );
        serverURL.addQueryItem( "request_end", Long.toString(requestEnd.tv_sec) );

        Logger.debug( "[Request] create export from URL=%s", serverURL.toString( 4096 ) );
        
        // Only an HTTP 200 answer stores the response body in exportName; any other status leaves
        // exportName as it was.
        if ( IHttpConnector.executeQuery( serverURL, response ) == HttpURLConnection.HTTP_OK )
        {
            exportName.setString( response.getResponse() );
        }
    }
    
}
