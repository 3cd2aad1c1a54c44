/*
 * Fixed integer ids that binding code passes to setVariable and notifyPropertyChanged in place of
 * variable names.
 */
package com.obretor.androidcv.app;

/**
 * Data binding variable ids. These values must match the keys in
 * DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
  /**
   * Id 0 means every bound property at once.
   */
  public static final int _all = 0;

  /**
   * Names run in alphabetical order with consecutive ids counted up from 1, so adding a variable
   * can shift the ids of those after it; the lookup keys must keep the same pairing.
   */
  public static final int application = 1;

  public static final int callback = 2;

  public static final int callbackMedia = 3;

  public static final int callbackMosaic = 4;

  public static final int indicator = 5;

  public static final int isDraggable = 6;

  public static final int isEmpty = 7;

  public static final int isExpandable = 8;

  public static final int isExpanded = 9;

  public static final int isExplorable = 10;

  public static final int isLoading = 11;

  public static final int mediaStreamItem = 12;

  public static final int mosaicMediaItem = 13;

  public static final int namedDevice = 14;

  public static final int namedProgramDevice = 15;

  public static final int namedStreamDevice = 16;

  public static final int newsInformation = 17;

  public static final int viewEnabled = 18;
}
