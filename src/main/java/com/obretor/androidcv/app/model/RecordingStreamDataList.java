/*
 * An ArrayList of per-stream recording data that also carries four storage counters, in bytes, for
 * recordings and exports; all start at zero. Lookups by remote stream id scan the list in order.
 */
package com.obretor.androidcv.app.model;

import java.util.ArrayList;
import java.util.Iterator;

public class RecordingStreamDataList extends ArrayList<RecordingStreamData>
{
    public long iStorageRecordingUsed; // Stockage actuellement utilise par les enregistrement (octets).
    public long iStorageRecordingTotal; // Taille allouee pour les enregistrements (octets).
    public long iStorageExportUsed; // Stockage actuellemnt utilise par les extractions (octets).
    public long iStorageExportTotal; // Taille allouee pour les extractions (octets).

    public RecordingStreamDataList()
    {
        iStorageRecordingUsed = 0;
        iStorageRecordingTotal = 0;
        iStorageExportUsed = 0;
        iStorageExportTotal = 0;
    }

    public RecordingStreamData getByRemoteStreamId(int iRemoteStreamId)
    {
        // Returns the first entry with a matching id, so later duplicates are never returned.
        // Returns null when nothing matches, including on an empty list.
        Iterator iterator = this.iterator();
        while(iterator.hasNext())
        {
            RecordingStreamData data = (RecordingStreamData) iterator.next();
            if(data.getRemoteStreamId() == iRemoteStreamId)
                return data;
        }

        return null;
    }

    public boolean hasDataForStreamId(int iRemoteStreamId)
    {
        // Same scan as getByRemoteStreamId, giving the same answer as checking that its result is
        // not null.
        Iterator iterator = this.iterator();
        while(iterator.hasNext())
        {
            RecordingStreamData data = (RecordingStreamData) iterator.next();
            if(data.getRemoteStreamId() == iRemoteStreamId)
                return true;
        }

        return false;
    }
}
