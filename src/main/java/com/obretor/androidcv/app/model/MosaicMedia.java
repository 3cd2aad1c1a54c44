/*
 * Contract for a mosaic record: an id, a display name and a sort rank.
 */
package com.obretor.androidcv.app.model;

/**
 * A named mosaic, ordered among the others by its rank.
 */
public interface MosaicMedia
{
    int getId();

    String getName();

    int getRank();
}
