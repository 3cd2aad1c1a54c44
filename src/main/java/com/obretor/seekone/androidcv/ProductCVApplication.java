package com.obretor.seekone.androidcv;

import com.obretor.androidcv.app.CVApplication;
import com.obretor.toolkit.core.logger.Logger;

public class ProductCVApplication extends CVApplication
{
	/**
	 * The name, version and logger are set before super.onCreate(), so the base class has them
	 * from the start.
	 */
	@Override
	public void onCreate()
	{
		// Update the application information.
		szApplicationName = ProductCVApplicationVersion.szName;
		szApplicationVersion = ProductCVApplicationVersion.szVersion;

		// Disable the logger.
        Logger.setEnabled(false);

		// Start the base component.
		super.onCreate();
	}
}
