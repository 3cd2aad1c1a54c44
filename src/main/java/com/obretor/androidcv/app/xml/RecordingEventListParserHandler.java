/*
 * Reads recording_event elements from a SAX stream, builds a RecordingEvent from each one's id,
 * stream id and first and last frame times, and hands it to the registered callback with a running
 * count. Other elements are ignored.
 */
package com.obretor.androidcv.app.xml;

import com.obretor.androidcv.app.model.RecordingEvent;
import com.obretor.toolkit.core.time.Timeval;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RecordingEventListParserHandler extends DefaultHandler {
    
    private IRecordingEventHandler handler;
    private int iCount = 0; 
    
    public RecordingEventListParserHandler() {
    }
    
    public void setHandler(IRecordingEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void startElement(String szUri, String szLocalName, String szQname, Attributes attributes) throws SAXException {
        if ( !szLocalName.equals("recording_event") )
            return;
        
        RecordingEvent event = new RecordingEvent();
        // A missing or non-numeric id or stream_id throws NumberFormatException, which aborts the
        // SAX parse.
        event.id = Integer.parseInt(attributes.getValue("id"));
        event.streamId = Integer.parseInt(attributes.getValue("stream_id"));
        event.dtBegin = new Timeval(attributes.getValue("first_frame_time"));
        event.dtEnd = new Timeval(attributes.getValue("last_frame_time"));
        
        // Call handler
        if ( handler != null ) {
            // The count rises only when a handler is set, so the first delivered event is numbered
            // 1, and the count is never reset if the instance is reused.
            handler.handleRecordingEvent(++iCount, event);
        }
    }

}
