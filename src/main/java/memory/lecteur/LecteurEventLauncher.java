package memory.lecteur;

import java.util.Collection;
import java.util.Iterator;

/**
 * cette classe est le thread qui transmet un évènement de lecture aux écouteurs.
 * 
 */
public class LecteurEventLauncher extends Thread {
	/** le code de l'évènement à transmettre */
	private int code=-1;
	/** liste des écouteurs à notifier */
	private Collection<?> listeners=null;

	/**
	 * créé une nouvelle instance de cet objet
	 * 
	 * @param code : le code de l'évènement
	 * @param listeners : la liste d'écouteurs à notifier
	 */
	public LecteurEventLauncher(int code, Collection<?> listeners) {
		this.code=code;
		this.listeners=listeners;
	}


	/**
	 * notifie les évènements de lecture
	 */
	@Override
	public void run() {
		// A null collection notifies nobody.
		if (listeners != null) {
			Iterator<?> it = listeners.iterator();
			while (it.hasNext()) {
				// Every element must be a LecteurListener; otherwise the cast throws and the
				// remaining listeners are not notified.
				LecteurListener listener = (LecteurListener) it.next();
				LecteurEvent event = new LecteurEvent(code);
				listener.stateUpdated(event);
			}
		}
	}
}
