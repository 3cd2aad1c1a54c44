package com.obretor.common.acquisition;

import com.obretor.common.frame.Frame;
import com.obretor.common.frame.FrameListener;
import com.obretor.common.frame.FrameNotifier;
import com.obretor.common.frame.FrameObject;
import com.obretor.common.stream.StreamInfos;
import com.obretor.modules.access.IAccessModule;
import com.obretor.toolkit.core.eventloop.Event;
import com.obretor.toolkit.core.eventloop.EventLoop;
import com.obretor.toolkit.core.eventloop.EventLoopListener;
import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.perf.PerfMeasure;
import com.obretor.toolkit.core.threading.Mutex;
import com.obretor.toolkit.core.type.Reference;
import com.obretor.toolkit.core.url.URL;
import com.obretor.toolkit.device.Device;
import com.obretor.toolkit.device.DeviceContext;

/**
 * Thread gérant la vie d'une acquisition pour un module donné. Cette thread ne
 * gère qu'un seul flux à la fois.
 * 
 */
public class AcquisitionThread extends Thread implements
		AcquisitionStreamThread.AcquisitionStreamThreadListener {

	/**
	 * Mutex sur le contexte courant.
	 */
	private Mutex lockContext = new Mutex();

	/**
	 * Paramètres d'acquisition.
	 */
	private AcquisitionParams params;

	/**
	 * Notificateur pour les trames qui arrivent.
	 */
	private FrameNotifier frameNotifier;

	/**
	 * Identifiant du flux dans le device global.
	 */
	private int iStreamId;

	/**
	 * Thread de flux.
	 */
	private AcquisitionStreamThread acquisitionStreamThread;

	/**
	 * Flag pour redémarrer automatiquement la diffusion si celle-ci s'arrête.
	 */
	private boolean bAutoRestart;

	/**
	 * Flag de redémarrage du flux.
	 */
	private boolean bDoRestart;

	/**
	 * Flag de fin de boucle.
	 */
	private boolean bMustStop;

	/**
	 * Indique si le module a une adresse de loopback.
	 */
	private boolean bHasLoopback;

	/**
	 * Flag de connexion.
	 */
	private int iConnectionFlag;

	/**
	 * À true si la dernière connexion s'est bien passée.
	 */
	private boolean bLastConnectionSucceed;

	/**
	 * Informations sur le flux vidéo.
	 */
	private StreamInfos videoStreamInfos;
	
	/**
	 * Boucle de message.
	 */
	private EventLoop eventLoop;
	
	/**
	 * Zone critique associée à la boucle de message.
	 */
	private Mutex lockEventLoop;

	/**
	 * Crée un nouveau thread d'acquisition (non démarré).
	 * 
	 * @param params
	 *            Paramètres pour ce thread.
	 */
	public AcquisitionThread(AcquisitionParams params) {

		// Every pass of run() reads params. clean() sets it to null, so a thread must not be
		// started or restarted after clean().
		this.params = params;
		frameNotifier = new FrameNotifier();
		iStreamId = params.getDeviceStreamId();
		setName(String.format("AcquisitionThread_%d", iStreamId));

		acquisitionStreamThread = null;
		bAutoRestart = false;
		bDoRestart = false;
		bMustStop = false;
		bHasLoopback = false;
		iConnectionFlag = 0;
		bLastConnectionSucceed = false;
		videoStreamInfos = new StreamInfos();
		// This loop serves only the first pass. run() nulls it after each exec() and recreates it
		// before the next stream thread starts.
		eventLoop = new EventLoop(new AcquisitionThreadEventLoopListener());
		lockEventLoop = new Mutex();
	}

	/**
	 * Notification de fin envoyée par le thread de gestion de flux.
	 */
	@Override
	public void finished() {
		// Posting is a no-op while eventLoop is null, which is the case between two passes and
		// after run() has left the loop.
		postEvent(new AcquisitionThreadQuitEvent());
	}

	/**
	 * @return the params
	 */
	public AcquisitionParams getParams() {
		return params;
	}

	/**
	 * Active/désactive le redémarrage automatique de cette acquisition.
	 * 
	 * @param bAutoRestart
	 *            À true si l'acquisition doit redémarrer automatiquement.
	 */
	public void setAutoRestart(boolean bAutoRestart) {
		lockContext.lock();
		this.bAutoRestart = bAutoRestart;
		lockContext.unlock();
	}

	/**
	 * Change les valeurs de bufferisation du flux médias (à chaud).
	 * 
	 * @param bufferingTime
	 *            Nouvelle valeur de bufferisation à utiliser.
	 */
	public void setBufferingTime(int bufferingTime) {
		if (params != null) {
			AcquisitionModuleHandler moduleHandler = params
					.getMainModuleHandler();
			if (moduleHandler != null) {
				moduleHandler.setBufferingTime(bufferingTime);
			}
		}
	}

	/**
	 * Reset le handler associé.
	 */
	public void resetAcquisitionModuleHandler() {
		if (params != null) {
			AcquisitionModuleHandler moduleHandler = params
					.getMainModuleHandler();
			if (moduleHandler != null) {
				moduleHandler.reset();
			}
		}
		// A fresh StreamInfos on every reset means video profile figures count only the current
		// connection.
		videoStreamInfos = null;
		videoStreamInfos = new StreamInfos();
	}

	/**
	 * Dispose le handler associé.
	 */
	public void disposeAcquisitionModuleHandler() {
		if (params != null) {
			AcquisitionModuleHandler moduleHandler = params
					.getMainModuleHandler();
			if (moduleHandler != null) {
				moduleHandler.dispose();
			}
		}
		// dispatchFrame dereferences videoStreamInfos, so no frame may be dispatched after this
		// until a reset recreates it.
		videoStreamInfos = null;
	}

	/**
	 * Dispose complètement le handler associé.
	 */
	public void cleanAcquisitionModuleHandler() {
		if (params != null) {
			AcquisitionModuleHandler moduleHandler = params
					.getMainModuleHandler();
			if (moduleHandler != null) {
				moduleHandler.clean();
			}
		}
		videoStreamInfos = null;
	}

	/**
	 * Doit être appelé une fois qui l'acquisition a correctement été
	 * initialisée.
	 * 
	 * @return true si tout se passe bien.
	 */
	public boolean init() {

		boolean bUseLoopback = false;
		lockContext.lock();
		if (null != params && null != params.getDevice()
				&& params.getDevice().getConnectionMode() == Device.ConnectionMode.ModeLoopback)
			bUseLoopback = true;
		lockContext.unlock();
		// Loopback is used from the first attempt only when the device is in ModeLoopback.
		// Otherwise it is tried later as a one-time fallback after an error.
		return updateContext(bUseLoopback);
	}

	/**
	 * Libère cette acquisition.
	 */
	public void dispose() {
		// Suppression des éventuels listener qui sont toujours curieux de
		// savoir ce qu'il se passe.
		frameNotifier.removeListeners();
		bLastConnectionSucceed = false;

		lockContext.lock();
		disposeAcquisitionModuleHandler();
		lockContext.unlock();
	}

	/**
	 * Fait le néttoyage final de cette acquisition. Cette méthode ne peut être
	 * appelé qu'après l'arrêt du thread.
	 */
	public void clean() {
		// Only the reference is dropped. The stream thread is expected to have ended already, as
		// this method requires.
		if (acquisitionStreamThread != null) {
			acquisitionStreamThread = null;
		}
		cleanAcquisitionModuleHandler();
		params = null;
	}

	/**
	 * Met à jour le context d'acquisition.
	 * 
	 * @param bForceLoopback
	 *            À true si l'on doit forcer l'utilisation de l'adresse de
	 *            loopback si elle existe.
	 * @return true si tout se passe bien.
	 */
	private boolean updateContext(boolean bForceLoopback) {
		lockContext.lock();

		// params must be non-null here. This always returns true, and the new stream thread is
		// created but not started.
		Device device = params.getDevice();
		if (device.hasAccessInterface()) {
			bHasLoopback = device.hasAccessLoopbackUrl();
		} else {
			bHasLoopback = false;
		}

		if (acquisitionStreamThread != null) {
			acquisitionStreamThread = null;
		}

		// Récupération du contexte
		DeviceContext context = params.getMainDeviceContext();
		// Loopback is used only when it is both requested and exposed by the access interface.
		context.setUseLoopback(bForceLoopback && bHasLoopback);

		// Récupération de l'URL du stream
		URL url = device.getAccessStreamUrl(context);
		acquisitionStreamThread = new AcquisitionStreamThread(params.getDeviceStreamId(), false,
				params.getMainModuleHandler(), url, this);
		acquisitionStreamThread.setTimeout(params.getTimeout());

		lockContext.unlock();
		return true;
	}

	public void addListener(FrameListener listener) {
		frameNotifier.addListener(listener);
	}

	@Override
	public void run() {

		Logger.debug("[Acquisition] Stream #%d: Starting acquisition thread",
				params.getDeviceStreamId());
		boolean bEnding = false;
		boolean bUseLoopback = false;
		boolean bRestarted = false;
		boolean bLoopbackAvailable;

		lockContext.lock();
		bLoopbackAvailable = bHasLoopback;
		// On place le thread dans ce flux media.
		params.getMainModuleHandler().setAcquisitionThread(this);
		lockContext.unlock();

		do {

			IAccessModule.IAccessResult result = IAccessModule.IAccessResult.ResultERROR;
			reinit();
			if (acquisitionStreamThread != null) {
				boolean bStarted = false;
				lockContext.lock();
				// If a stop was requested before the stream thread started, it is never started
				// and the pass counts as ResultABORT.
				if (!bMustStop) {
					// Si nous n'avons pas demandé la fin du thread
					lockEventLoop.lock();
					if (eventLoop == null) {
						// La boucle d'événement n'a pas été créée, nous la créons ici.
						eventLoop = new EventLoop(new AcquisitionThreadEventLoopListener());
					}
					acquisitionStreamThread.start();
					bStarted = true;
					lockEventLoop.unlock();
				}

				lockContext.unlock();

				if (bStarted) {
					
					// Blocking call
					eventLoop.exec();
					
					lockEventLoop.lock();
					// With the loop nulled, later postEvent, restart and quit calls do nothing
					// until the next pass creates a loop.
					eventLoop = null;
					lockEventLoop.unlock();

					// Once the event loop exited, it means that we should be
					// able to make the thread quit (as we should have been
					// notifier by the event to quit).

					Logger.debug(
							"[Acquisition] Stream #%d: Waiting stream acquisition thread end",
							iStreamId);
					// The stream thread is told to abort before the join, so the join does not
					// wait on a stream that is still running.
					acquisitionStreamThread.notifyAbort();
					try {
						acquisitionStreamThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Pour voir si nous avons eu une erreur
					result = computeResult(acquisitionStreamThread);

				} else {
					// Nous avons forcé l'arrêt de ce thread.
					result = IAccessModule.IAccessResult.ResultABORT;
				}
			}

			lockContext.lock();
			// bAutoRestart is sampled under lockContext once per pass. A change made later only
			// takes effect on the next pass.
			bRestarted = bAutoRestart;
			resetAcquisitionModuleHandler();
			lockContext.unlock();

			// En cas d'échec de connexion, on va réssayer avec l'URL de loopback
			if (result != IAccessModule.IAccessResult.ResultOK) {
				switch (result) {

				case ResultABORT:
					Logger.debug("[Acquisition] Stream #%d: Acquisition aborted",
							iStreamId);
					// A restart follows either auto-restart or an explicit restart(). bDoRestart
					// is consumed here, so one restart() call causes at most one restart.
					if (!bRestarted && !bDoRestart) {
						bRestarted = false;
					} else {
						// Doit-on redémarrer automatiquement ?
						bRestarted = true;
					}
					bDoRestart = false;

					if (bRestarted) {
						Logger.debug(
								"[Acquisition] Stream #%d: Stream has been terminated with aborting but will be restarted",
								iStreamId);
					}
					break;

				default:
					// Une erreur est survenue
					if (!bUseLoopback && bLoopbackAvailable) {
						bUseLoopback = true; // Nous ne le ferons essayer qu'une fois !
						Logger.debug(
								"[Acquisition] Stream #%d: Acquisition error, we will retry with loopback address",
								iStreamId);
						bRestarted = true;
					} else {
						bUseLoopback = false;
						// Si nous n'avons pas d'adresse de loopback ou que
						// celle ci a échouée, nous plaçons nous même notre
						// frame notifiant que l'acquisition a échoue.
						Frame frame = new Frame(
								Frame.FrameOrigin.FrameOriginAcquisition,
								Frame.FrameCategory.CategoryError);
						frame.setStreamIdentifier(iStreamId);

						FrameObject frameObject = FrameObject.create(frame);
						handleSpecialFrame(frameObject);
						// This method's reference is dropped once listeners have been notified.
						frameObject.unref();

						Logger.warning(
								"[Acquisition] Stream #%d: Acquisition error",
								iStreamId);
					}

					// Clearing this makes the 10 s back-off below apply before the next attempt,
					// unless the next attempt is the loopback retry.
					bLastConnectionSucceed = false;
					break;
				}
			} else {
				if (bRestarted) {
					Logger.debug(
							"[Acquisition] Stream #%d: Stream has been terminated successfully but will be restarted",
							iStreamId);
				} else {
					Logger.debug(
							"[Acquisition] Stream #%d: Stream has been terminated successfully",
							iStreamId);
					// eventLoop is already null here, so only the bMustStop flag matters.
					setMustStop();
				}
			}

			// A stop request always wins over a restart.
			if (!bMustStop && bRestarted) {
				bEnding = false;
			} else {
				bEnding = true;
			}

			// Nous attendons un peu avant de redémarrer si on a eu une erreur
			// On attend au max 10s avant de redémarrer
			if (!bEnding && !bLastConnectionSucceed && !bUseLoopback) {
				// The wait is 10 × 1 s, polling bMustStop each second, so a stop is noticed within
				// about 1 s. An interrupt only skips the current second.
				for (int nWait = 0; nWait < 10; nWait++) {
					try {
						sleep(1000);
						if (bMustStop) {
							bEnding = true;
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			if (!bEnding) {
				// Mise à jour du contexte
				updateContext(bUseLoopback);

				lockContext.lock();
				// Refreshed because updateContext re-reads whether the device exposes a loopback
				// URL.
				bLoopbackAvailable = bHasLoopback;
				lockContext.unlock();

				// A stop may have been requested while the context was being rebuilt.
				if (bMustStop) {
					bEnding = true;
				}
			}

		} while (!bEnding);

		// Fin du thread !
		Frame frame = new Frame(Frame.FrameOrigin.FrameOriginAcquisition,
				Frame.FrameCategory.CategoryEnd);
		frame.setStreamIdentifier(iStreamId);
		// Listeners always receive a CategoryEnd frame as the last frame of this thread, whatever
		// the outcome.
		handleSpecialFrame(FrameObject.create(frame));

		// Nous ne sommes plus associés à ce flux
		lockContext.lock();
		params.getMainModuleHandler().setAcquisitionThread(null);
		lockContext.unlock();

		Logger.debug("[Acquisition] Stream #%d: Ending acquisition thread",
				iStreamId);
	}

	/**
	 * Redémarre le stream.
	 */
	public void restart() {
		lockContext.lock();
		bDoRestart = true;
		
		lockEventLoop.lock();
		if(eventLoop != null) {
			eventLoop.quit();
		}
		lockEventLoop.unlock();
		
		lockContext.unlock();
	}

	/**
	 * Force la fin du thread.
	 */
	private void quit() {
		lockContext.lock();

		lockEventLoop.lock();
		if(eventLoop != null) {
			eventLoop.quit();
		}
		lockEventLoop.unlock();
		
		lockContext.unlock();
	}
	
	/**
	 * Demande l'arrêt du thread.
	 */
	public void setMustStop() {
		lockContext.lock();
		bMustStop = true;

		postEvent(new AcquisitionThreadQuitEvent());
		
		lockContext.unlock();
	}

	/**
	 * Méthode appelée lorsqu'une nouvelle trame est arrivée et reçue par la
	 * thread de flux.
	 * 
	 * @param moduleHandler
	 *            MediaHandler appelant.
	 */
	public void processFrame(AcquisitionModuleHandler moduleHandler) {

		// Any frame event counts as a successful connection, even during a stop. This suppresses
		// the back-off wait after the next abort.
		bLastConnectionSucceed = true;
		if (!bMustStop) {
			if (moduleHandler != null) {

				Reference<Long> refTimeToSleep = new Reference<Long>();
				Reference<FrameObject> refFrame = new Reference<FrameObject>();
				Reference<Boolean> refBuffering = new Reference<Boolean>();
				boolean bResult = moduleHandler.popFrameObject(refFrame, refBuffering,
						refTimeToSleep);

				if (refFrame.get() != null) {
					// The handler's delay is applied only when its flag is set and the delay is
					// positive. processFrame blocks for that time.
					if (refBuffering.get() && refTimeToSleep.get() > 0) {
						try {
							sleep(refTimeToSleep.get());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The frame is passed on only when popFrameObject reported success. Otherwise
					// it is only logged.
					if (bResult) {
						dispatchFrame(refFrame.get(), null);
					} else {
						Logger.warning(
								"[Acquisition] Stream #%d: A frame has not been dispatched",
								iStreamId);
					}
				}
			}
		}
	}

	/**
	 * Traite une frame spéciale.
	 * 
	 * @param frame
	 *            Frame spéciale à traiter.
	 * @return true si tout s'est bien passé
	 */
	public boolean handleSpecialFrame(FrameObject frame) {
		if (params != null && params.getMainModuleHandler() != null) {
			params.getMainModuleHandler().notifyFrameObject(frame);
		}
		return dispatchFrame(frame, null);
	}

	/**
	 * Dispatch une FrameObject aux listeners enregistrés.
	 * 
	 * @param frameObject
	 *            FrameObject à transmettre.
	 * @param rCurrentTime
	 *            Horloge courante.
	 * @return true si tout s'est bien passé
	 */
	public boolean dispatchFrame(FrameObject frameObject, PerfMeasure rCurrentTime) {

		// Only video data frames update the per-stream profile. Other frames are forwarded with
		// the current figures.
		if (frameObject.isDataVideoFrame()) {
			videoStreamInfos.updateProfile(frameObject.getStreamIdentifier(), frameObject.getFrameSize());
		}

		// Transmission à tous les objets ayant accepté le frame listener.
		frameNotifier.notifyListenerOnFrame(videoStreamInfos, frameObject, rCurrentTime);

		return true;
	}

	/**
	 * Retourne le résultat de l'exécution du thread.
	 * 
	 * @param acquisitionStreamThread
	 *            Thread de flux associée à ce code de retour.
	 * @return Résultat de la diffusion de ce flux.
	 */
	public IAccessModule.IAccessResult computeResult(
			AcquisitionStreamThread acquisitionStreamThread) {
		IAccessModule.IAccessResult result = IAccessModule.IAccessResult.ResultERROR;
		if (acquisitionStreamThread != null) {
			// A missing stream thread counts as ResultERROR.
			result = acquisitionStreamThread.getAccessResult();
		}

		Logger.debug("[Acquisition] Stream #%d: Compute result (main:%s)",
				iStreamId, result.name());

		return result;
	}

	/**
	 * Réinitialise cette acquisition.
	 */
	public void reinit() {
		lockContext.lock();
		resetAcquisitionModuleHandler();
		lockContext.unlock();
	}

	public void postEvent(Event event) {
		lockEventLoop.lock();
		if(eventLoop != null) {
			eventLoop.postEvent(event);
		}
		lockEventLoop.unlock();
	}

	private class AcquisitionThreadEventLoopListener implements EventLoopListener {

		@Override
		public void processEvent(Event event) {
			int eventType = event.getEventType();
			
			switch (eventType) {
			// Arrivée d'une trame
			case 256: {
				// Every event of type 256 must be an AcquisitionFrameArrivedEvent, or this cast
				// fails. Types other than 256 and 512 are ignored.
				AcquisitionFrameArrivedEvent frameArrivedEvent = (AcquisitionFrameArrivedEvent) event;
				processFrame(frameArrivedEvent.handler);
				break;
			}
			
			// Demande de fin du thread
			case 512: {
				quit();
				break;
			}
			}
			
		}
		
	}

	
	
}
