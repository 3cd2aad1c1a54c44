/*
 * Sets up the whole process when Android creates the application. In order, it loads the native
 * media libraries through ReLinker, turns on vector drawable support and initializes Firebase. It
 * then creates the shared executors, registers and loads the modules controller with its default
 * HTTP connector, sets the HTTP user agent and starts the audio output thread. The database and
 * repository accessors pass along the executors created in onCreate, so they are only meant to be
 * used after onCreate has run.
 */
package com.obretor.androidcv.app;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.getkeepsafe.relinker.ReLinker;
import com.google.firebase.FirebaseApp;
import com.obretor.androidcv.app.audiooutput.AudioOutputThread;
import com.obretor.androidcv.app.database.AppDatabase;
import com.obretor.androidcv.app.global.ApplicationData;
import com.obretor.androidcv.app.modules.ModuleHttpConnector;
import com.obretor.androidcv.app.modules.ModulesController;
import com.obretor.common.modules.IModulesController;
import com.obretor.toolkit.core.http.HttpUserAgent;
import com.obretor.toolkit.core.logger.Logger;

/**
 * Extends MultiDexApplication so the app can span more than one dex file on platforms without
 * native multidex support.
 */
public class CVApplication extends MultiDexApplication
{

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Attributes
	////////////////////////////////////////////////////////////////////////////////////////////////////

	private AppExecutors m_appExecutors;

	/**
	 * Static, so all instances share them; onCreate reads them through the getters below and puts
	 * whatever they hold at that moment into the user agent string.
	 */
	protected static String szApplicationName;
	protected static String szApplicationVersion;

	public String getApplicationName()
	{
		return CVApplication.szApplicationName;
	}

	public String getApplicationVersion()
	{
		return CVApplication.szApplicationVersion;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	// System application methods
	////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate()
	{
		super.onCreate();

		// One logger instance is reused for every loadLibrary call below, forwarding each ReLinker
		// message to the debug log with a [ReLinker] prefix.
		final ReLinker.Logger logger = new ReLinker.Logger()
		{
			@Override
			public void log( String message )
			{
				Logger.debug( "[ReLinker] %s", message );
			}
		};

		// recursively() makes ReLinker also load the shared libraries that each requested library
		// depends on; each base library is loaded immediately before the jni-prefixed library of
		// the same name, and the pairs follow a fixed sequence.
		ReLinker.log( logger ).recursively().loadLibrary( this, "avutil" );
		ReLinker.log( logger ).recursively().loadLibrary( this, "jniavutil" );

		ReLinker.log( logger ).recursively().loadLibrary( this, "swresample" );
		ReLinker.log( logger ).recursively().loadLibrary( this, "jniswresample" );

		ReLinker.log( logger ).recursively().loadLibrary( this, "avcodec" );
		ReLinker.log( logger ).recursively().loadLibrary( this, "jniavcodec" );

		ReLinker.log( logger ).recursively().loadLibrary( this, "swscale" );
		ReLinker.log( logger ).recursively().loadLibrary( this, "jniswscale" );

		ReLinker.log( logger ).recursively().loadLibrary( this, "postproc" );
		ReLinker.log( logger ).recursively().loadLibrary( this, "jnipostproc" );

		ReLinker.log( logger ).recursively().loadLibrary( this, "avformat" );
		ReLinker.log( logger ).recursively().loadLibrary( this, "jniavformat" );

		ReLinker.log( logger ).recursively().loadLibrary( this, "avfilter" );
		ReLinker.log( logger ).recursively().loadLibrary( this, "jniavfilter" );

		ReLinker.log( logger ).recursively().loadLibrary( this, "avdevice" );
		ReLinker.log( logger ).recursively().loadLibrary( this, "jniavdevice" );


		// Enable VectorDrawable support
		AppCompatDelegate.setCompatVectorFromResourcesEnabled( true );

		// Initialize Firebase for the application
		FirebaseApp.initializeApp( this );

		// Init Executors of the application
		m_appExecutors = new AppExecutors();

		// Create and load the modules controller
		IModulesController.setInstance( new ModulesController() );
		// load() goes through getInstance(), so it acts on the controller registered on the
		// previous line; the default HTTP connector is installed only after this load has
		// returned.
		IModulesController.getInstance().load();

		// Install the default HTTP Connector of modules
		ModuleHttpConnector.installDefaultHttpConnector();

		// Set the HTTP User Agent
		HttpUserAgent.setUserAgent( getApplicationName() + "/" + getApplicationVersion() +
									" (" + System.getProperty( "os.name" ) + "; " +
									System.getProperty("os.version") + "; " +
									System.getProperty("os.arch") + "; Android " +
									Build.VERSION.SDK_INT + "; Manufacturer " +
									Build.MANUFACTURER + "; Model " + Build.MODEL + ")" );

		// Create the Audio Output thread
		Logger.debug( "[CVApplication] Starting audio output thread" );
		// The thread is stored in ApplicationData before start(), so code that looks it up there
		// gets the same instance that is running.
		AudioOutputThread audioOutputThread = new AudioOutputThread();
		ApplicationData.setAudioOutputThread( audioOutputThread );
		audioOutputThread.start();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Accessors
	////////////////////////////////////////////////////////////////////////////////////////////////////

	public AppExecutors getAppExecutors()
	{
		// Null until onCreate has created the executors.
		return m_appExecutors;
	}

	public AppDatabase getDatabase()
	{
		// Passes this application as context together with the executors from onCreate on every
		// call, so a call made before onCreate passes a null executor object.
		return AppDatabase.getInstance( this, getAppExecutors() );
	}

	public DataRepository getRepository()
	{
		// Resolves the database through getDatabase first, then passes it and the same executors
		// to DataRepository.getInstance.
		return DataRepository.getInstance( getDatabase(), getAppExecutors() );
	}
}
