/*
 * Wraps one of four kinds of object: a named device, a mosaic, a stream device or a program
 * device. Each constructor sets one field and leaves the other three null. The id, name and rank
 * getters check the fields in a fixed order and answer from the first non-null one. If all fields
 * are null they fall back to -1, "" and -1. getCategoryItem maps the wrapped object to a category.
 * compareTo orders items by rank, then by stream type for two stream items.
 */
package com.obretor.androidcv.app.model;

public class MediaStreamItem implements Comparable<MediaStreamItem>
{
    /**
     * Values are distinct powers of two, so categories can be combined as bit flags; value is not
     * read in this class.
     */
    public static enum CategoryItem
    {
        PersonalComputer(1),
        Mosaic(2),
        VideoDevice(4),
        Server(8),
        Cycle(16),
        Multiscreen(32),
        Others(64),
        Maps(128),
        Joystick(256),
        DeviceStream(512),
        DeviceProgram(1024);

        int value;

        CategoryItem(int value)
        {
            this.value = value;
        }
    };

    /**
     * At most one of these four is non-null, and it is the one given to the constructor.
     */
    private NamedDevice m_namedDevice;
    private MosaicMedia m_mosaicMedia;
    private NamedStreamDevice m_namedStreamDevice;
    private NamedProgramDevice m_namedProgramDevice;

    public MediaStreamItem(NamedDevice namedDevice)
    {
        m_namedDevice = namedDevice;
        m_mosaicMedia = null;
        m_namedStreamDevice = null;
        m_namedProgramDevice = null;
    }

    public MediaStreamItem(MosaicMedia mosaicMedia)
    {
        m_namedDevice = null;
        m_mosaicMedia = mosaicMedia;
        m_namedStreamDevice = null;
        m_namedProgramDevice = null;
    }

    public MediaStreamItem(NamedStreamDevice namedStreamDevice)
    {
        m_namedDevice = null;
        m_mosaicMedia = null;
        m_namedStreamDevice = namedStreamDevice;
        m_namedProgramDevice = null;
    }

    public MediaStreamItem(NamedProgramDevice namedProgramDevice)
    {
        m_namedDevice = null;
        m_mosaicMedia = null;
        m_namedStreamDevice = null;
        m_namedProgramDevice = namedProgramDevice;
    }

    public NamedDevice getNamedDevice()
    {
        return m_namedDevice;
    }

    public MosaicMedia getMosaicMedia()
    {
        return m_mosaicMedia;
    }

    public NamedStreamDevice getNamedStreamDevice()
    {
        return m_namedStreamDevice;
    }

    public NamedProgramDevice getNamedProgramDevice()
    {
        return m_namedProgramDevice;
    }

    /**
     * Returns -1 when every field is null, for example when a constructor was given null.
     */
    public int getId()
    {
        if(m_namedDevice != null)
            return m_namedDevice.getId();

        if(m_mosaicMedia != null)
            return m_mosaicMedia.getId();

        if(m_namedStreamDevice != null)
            return m_namedStreamDevice.getId();

        if(m_namedProgramDevice != null)
            return m_namedProgramDevice.getId();

        return -1;
    }

    public String getName()
    {
        if(m_namedDevice != null)
            return m_namedDevice.getName();

        if(m_mosaicMedia != null)
            return  m_mosaicMedia.getName();

        if(m_namedStreamDevice != null)
            return m_namedStreamDevice.getName();

        if(m_namedProgramDevice != null)
            return m_namedProgramDevice.getName();

        return "";
    }

    public int getRank()
    {
        if(m_namedDevice != null)
            return m_namedDevice.getRank();

        if(m_mosaicMedia != null)
            return  m_mosaicMedia.getRank();

        if(m_namedStreamDevice != null)
            return m_namedStreamDevice.getRank();

        if(m_namedProgramDevice != null)
            return m_namedProgramDevice.getRank();

        return -1;
    }

    /**
     * A named device that is neither camera nor server falls out of the switch to Others, and so
     * does an item with nothing wrapped.
     */
    public CategoryItem getCategoryItem()
    {
        if(m_namedDevice != null)
        {
            switch (m_namedDevice.getCategoryDevice())
            {
                case CategoryCamera:
                    return  CategoryItem.VideoDevice;
                case CategoryServer:
                    return CategoryItem.Server;
            }
        }
        else if(m_mosaicMedia != null)
            return CategoryItem.Mosaic;
        else if(m_namedStreamDevice != null)
            return CategoryItem.DeviceStream;
        else if(m_namedProgramDevice != null)
            return CategoryItem.DeviceProgram;

        return CategoryItem.Others;
    }

    public NamedDevice.CategoryDevice getCategoryDevice()
    {
        if(m_namedDevice != null)
            return m_namedDevice.getCategoryDevice();

        return NamedDevice.CategoryDevice.CategoryUnknown;
    }

    public boolean isExplorable()
    {
        // True for a wrapped mosaic or a server device; each check applies to a different wrapped
        // kind.
        return getCategoryItem() == CategoryItem.Mosaic || getCategoryDevice() == NamedDevice.CategoryDevice.CategoryServer;
    }


    @Override
    public int compareTo(MediaStreamItem otherItem)
    {
        // Rank difference decides first: ranks 3 and 5 give -2, so the rank-3 item sorts first.
        if(getRank() != otherItem.getRank())
            return getRank() - otherItem.getRank();

        // Two stream items of equal rank are ordered by stream type ordinal, so ordinals 2 and 0
        // give 2. All other equal-rank pairs compare as 0.
        if(getCategoryItem() == CategoryItem.DeviceStream && otherItem.getCategoryItem() == CategoryItem.DeviceStream)
        {
            return getNamedStreamDevice().getType().ordinal() - otherItem.getNamedStreamDevice().getType().ordinal();
        }

        return 0;
    }
}
