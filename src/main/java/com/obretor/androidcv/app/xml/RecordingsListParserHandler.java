/*
 * Fills a caller-supplied RecordingStreamDataList from SAX events. Each recording element is
 * appended as a RecordingStreamData, while storage_export and storage_recording elements set the
 * total and used capacity fields. The getter returns the same list object that was passed in, so
 * the caller can read the results through either reference.
 */
package com.obretor.androidcv.app.xml;

import com.obretor.androidcv.app.model.RecordingStreamData;
import com.obretor.androidcv.app.model.RecordingStreamDataList;
import com.obretor.toolkit.core.time.Timeval;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RecordingsListParserHandler extends DefaultHandler {

	private RecordingStreamDataList outRecordingStreamDataList;
	
	public RecordingsListParserHandler(RecordingStreamDataList outRecordingStreamDataList) {
		this.outRecordingStreamDataList = outRecordingStreamDataList;
	}
	
	public List<RecordingStreamData> getRecordingStreamDataList() {
		return outRecordingStreamDataList;
	}
	
	@Override
	public void startElement(String szUri, String szLocalName, String szQname, Attributes attributes) throws SAXException {
		if ( szLocalName.equals("recording") ) {
			// stream_id must be a decimal integer, otherwise Integer.parseInt throws and the parse
			// stops.
			int iStreamId = Integer.parseInt(attributes.getValue("stream_id"));
			
			RecordingStreamData recordingStreamData = new RecordingStreamData();
			recordingStreamData.setRemoteStreamId(iStreamId);
			recordingStreamData.setRemoteStreamName(attributes.getValue("stream_name"));
			recordingStreamData.setDatetimeBegin(new Timeval(attributes.getValue("datetime_begin")));
			recordingStreamData.setDatetimeEnd(new Timeval(attributes.getValue("datetime_end")));
			// The time_ranges text is handed to RecordingStreamData to parse.
			recordingStreamData.setTimeRangeFromString(attributes.getValue("time_ranges"));
			
			outRecordingStreamDataList.add(recordingStreamData);
		}
		else if ( szLocalName.equals("storage_export") ) {
			String szValue;
			
			// A missing attribute leaves the earlier value in place, while a non-numeric one makes
			// Long.valueOf throw NumberFormatException.
			szValue = attributes.getValue("total");
			if ( szValue != null )
				outRecordingStreamDataList.iStorageExportTotal = Long.valueOf(szValue);
			
			szValue = attributes.getValue("used");
			if ( szValue != null )
				outRecordingStreamDataList.iStorageExportUsed = Long.valueOf(szValue);
		}
		else if ( szLocalName.equals("storage_recording") ) {
			String szValue;
			
			// Same handling as storage_export, but for the recording storage fields.
			szValue = attributes.getValue("total");
			if ( szValue != null )
				outRecordingStreamDataList.iStorageRecordingTotal = Long.valueOf(szValue);
			
			szValue = attributes.getValue("used");
			if ( szValue != null )
				outRecordingStreamDataList.iStorageRecordingUsed = Long.valueOf(szValue);
		}
	}
}
