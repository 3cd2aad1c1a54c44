package com.obretor.common.acquisition;

import com.obretor.toolkit.core.logger.Logger;
import com.obretor.toolkit.core.threading.Mutex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Pool de thread d'acquisition.
 * 
 */
public class AcquisitionThreadPool {

	/**
	 * Instance du singleton.
	 */
	static AcquisitionThreadPool instance;

	/**
	 * Mutex global.
	 */
	private Mutex mutex;

	/**
	 * Liste des thread de flux à gérer.
	 */
	private List<AcquisitionThread> listThreads;

	/**
	 * Constructeur.
	 */
	private AcquisitionThreadPool() {
		mutex = new Mutex();
		listThreads = new LinkedList<AcquisitionThread>();
	}

	/**
	 * Retourne une instance de ce singleton.
	 * 
	 * @return Une instance de ce singleton.
	 */
	public static AcquisitionThreadPool getInstance() {
		// lockLockable() takes one mutex whatever lockName is. None of the list operations below
		// take it themselves.
		if (instance == null) {
			instance = new AcquisitionThreadPool();
		}
		return instance;
	}

	/**
	 * Lock le mutex associé.
	 * 
	 * @param lockName
	 *            Nom du lock.
	 */
	public void lockLockable(String lockName) {
		mutex.lock();
	}

	/**
	 * Unlock le mutex associé.
	 * 
	 * @param lockName
	 *            Nom du lock.
	 */
	public void unlockLockable(String lockName) {
		mutex.unlock();
	}

	/**
	 * Ajoute un thread d'acqusition dans ce pool.
	 * 
	 * @param thread
	 *            Thread d'acquisition à ajouter.
	 */
	public void addThread(AcquisitionThread thread) {
		listThreads.add(thread);
	}

	/**
	 * Supprime un thread d'acqusition dans ce pool.
	 * 
	 * @param thread
	 *            Thread d'acquisition à supprimer.
	 */
	public void removeThread(AcquisitionThread thread) {
		listThreads.remove(thread);
	}

	/**
	 * Nettoie tous les threads contenus dans ce pool.
	 */
	public void clear() {
		// dispose() does not stop a running thread. Stop the threads first if they must end.
		for (AcquisitionThread t : listThreads) {
			t.dispose();
		}
		listThreads.clear();
	}

	/**
	 * Nettoie une partie des threads contenus dans ce pool.
	 * 
	 * @param listThreadsId
	 *            Liste des threads à nettoyer.
	 * @param bIn
	 *            Inverse la sélection : un thread est nettoyé si sa présence
	 *            dans <i>listThreadsId</i> diffère de cette valeur.
	 */
	public void clearList(List<AcquisitionThread> listThreadsId, boolean bIn) {
		for (AcquisitionThread t : listThreads) {
			boolean bFound = listThreadsId.contains(t);
			// A thread is selected when its presence differs from bIn. For example, with bIn false
			// the listed threads are cleaned, and with bIn true the unlisted ones are.
			if (bFound ^ bIn) {
				t.dispose();
			}
		}

		// Removal goes through the iterator, since removing inside the for-each above would throw
		// ConcurrentModificationException.
		Iterator<AcquisitionThread> itr = listThreads.iterator();
		while(itr.hasNext()){
            AcquisitionThread thread = itr.next();
            boolean bFound = listThreadsId.contains(thread);

            if(bFound ^ bIn){
                itr.remove();
            }
        }
	}

	/**
	 * Démarre tous les threads.
	 * 
	 * @param threadPriority
	 *            Priorité logiciel pour ces threads.
	 */
	public void start(int threadPriority) {
		for (AcquisitionThread t : listThreads) {
			t.setPriority(threadPriority);
			// Thread.start() throws IllegalThreadStateException on a thread that already started.
			// Only NEW threads are started, but every thread gets the priority.
			if (t.getState() == Thread.State.NEW) {
				t.start();
			}
		}
	}

	/**
	 * Stop tous les threads.
	 */
	public void stop() {
		// Dans un premier temps, nous donnons l'ordre d'arrêter tous les
		// threads
		for (AcquisitionThread t : listThreads)
			t.setMustStop();

		// Une fois les ordres donnés, nous attendons dans ce même thread qu'ils
		// se terminent.
		for (AcquisitionThread t : listThreads)
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Stop une liste de threads.
	 * 
	 * @param listThreadsId
	 *            Liste des threads à stopper.
	 * @param bIn
	 *            Inverse la sélection : un thread est arrêté si sa présence
	 *            dans <i>listThreadsId</i> diffère de cette valeur.
	 */
	public void stopList(List<AcquisitionThread> listThreadsId, boolean bIn) {
		for (AcquisitionThread t : listThreads) {
			boolean bFound = listThreadsId.contains(t);
			if (bFound ^ bIn) {
				t.setMustStop();
			}
		}

		for (AcquisitionThread t : listThreads) {
			boolean bFound = listThreadsId.contains(t);
			if (bFound ^ bIn) {
				try {
					t.join();
					Logger.warning(
							"[Acquisition] Thread #%d is really terminated",
							t.getId());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
