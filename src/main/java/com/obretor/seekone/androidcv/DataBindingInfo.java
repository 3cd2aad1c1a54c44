package com.obretor.seekone.androidcv;

/**
 * Databinding info.
 */
public class DataBindingInfo
{
}
