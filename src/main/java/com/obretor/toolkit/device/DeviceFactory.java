/*
 * Maps a numeric product code to a new camera or speaker object of the matching brand, through one
 * shared factory instance. Each getter asks Products for the product type of the code, compares it
 * with the brand values of Products.DeviceProductType and builds the matching class. For Axis and
 * IQeye cameras, the full code also picks a family that is passed to the constructor. A code whose
 * type matches no branch yields null.
 */
package com.obretor.toolkit.device;

import com.obretor.toolkit.device.camera.AxisCamera;
import com.obretor.toolkit.device.camera.Camera;
import com.obretor.toolkit.device.camera.DLinkCamera;
import com.obretor.toolkit.device.camera.IQeyeCamera;
import com.obretor.toolkit.device.camera.MobotixCamera;
import com.obretor.toolkit.device.camera.SonyCamera;
import com.obretor.toolkit.device.camera.VivotekCamera;
import com.obretor.toolkit.device.products.AxisProducts;
import com.obretor.toolkit.device.products.IQeyeProducts;
import com.obretor.toolkit.device.speaker.AxisSpeaker;
import com.obretor.toolkit.device.speaker.Speaker;

public class DeviceFactory 
{
	private static DeviceFactory g_instance = null;
	
	private DeviceFactory() 
	{

	}
	
	// Lazily created singleton
	public static DeviceFactory getInstance() 
	{
		// The unlocked check skips synchronization once the instance exists; the second check
		// inside the lock stops two threads that both saw null from each creating an instance.
		if (g_instance == null) 
		{
			synchronized (DeviceFactory.class) 
			{
				if (g_instance == null) 
				{
					g_instance = new DeviceFactory();
				}
			}
		}
		return g_instance;
	}
	
	public Camera getCamera(int iProduct)
	{
		// Stays null when the type matches none of the brands below, so callers receive null for
		// an unsupported product.
		Camera camera = null;
		
		int iProductType = Products.GET_PRODUCT_TYPE(iProduct);
		if (iProductType == Products.DeviceProductType.DeviceProductType_TradeMark_Axis.value)
		{
			AxisProducts.AxisCameraFamily iFamily = AxisProducts.AxisCameraGetFamilyByProductCode(iProduct);
			camera = new AxisCamera(iFamily);
		}
		else if (iProductType == Products.DeviceProductType.DeviceProductType_TradeMark_DLink.value)
		{
			camera = new DLinkCamera();
		}
		else if (iProductType == Products.DeviceProductType.DeviceProductType_TradeMark_IQeye.value)
		{
			IQeyeProducts.IQeyeCameraFamily iFamily = IQeyeProducts.IQeyeCameraGetFamilyByProductCode(iProduct);
			camera = new IQeyeCamera(iFamily);
		}
		else if (iProductType == Products.DeviceProductType.DeviceProductType_TradeMark_Mobotix.value)
		{
			camera = new MobotixCamera();
		}
		else if (iProductType == Products.DeviceProductType.DeviceProductType_TradeMark_Sony.value)
		{
			camera = new SonyCamera();
		}
		else if (iProductType == Products.DeviceProductType.DeviceProductType_TradeMark_Vivotek.value)
		{
			camera = new VivotekCamera();
		}
		
		return camera;
	}
	
	public Speaker getSpeaker(int iProduct)
	{
		// Only the Axis type yields a speaker; any other product code returns null.
		Speaker speaker = null;
		
		int iProductType = Products.GET_PRODUCT_TYPE(iProduct);
		if (iProductType == Products.DeviceProductType.DeviceProductType_TradeMark_Axis.value)
		{
			speaker = new AxisSpeaker();
		}
		
		return speaker;
	}
}
