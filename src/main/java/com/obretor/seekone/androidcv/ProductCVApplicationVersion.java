/*
 * ProductCVApplication copies these name and version strings into its fields at startup.
 */
package com.obretor.seekone.androidcv;

public class ProductCVApplicationVersion
{
	public static final String	szName		= "Seek-One";
	public static final String	szVersion	= "4.0.4";
}
