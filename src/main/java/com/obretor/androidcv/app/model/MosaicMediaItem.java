/*
 * Base for items shown in a mosaic. Subclasses supply the type, ids, rank and optional stream or
 * program device. The name comes from the stream device if present, else from the program device,
 * else it is empty. Items sort by ascending rank.
 */
package com.obretor.androidcv.app.model;

public abstract class MosaicMediaItem implements Comparable<MosaicMediaItem>
{
    public enum TypeItem
    {
        TypeStreamDevice(1),
        TypeMapImage(2),
        TypeProgramDevice(3);

        public int value = 0;

        TypeItem(int value)
        {
            this.value = value;
        }
    }

    public abstract TypeItem getTypeItem();
    public abstract int getItemId();
    public abstract int getId();
    public abstract int getRank();
    public abstract NamedStreamDevice getNamedStreamDevice();
    public abstract NamedProgramDevice getNamedProgramDevice();

    public String getName()
    {
        if(getNamedStreamDevice() != null)
            return getNamedStreamDevice().getName();
        else if(getNamedProgramDevice() != null)
            return  getNamedProgramDevice().getName();

        return "";
    }

    @Override
    public int compareTo(MosaicMediaItem otherItem)
    {
        // Ascending rank: ranks 1 and 4 give -3, so the rank-1 item comes first.
        return getRank() - otherItem.getRank();
    }
}
