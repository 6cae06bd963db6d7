package memory.lecteur;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Écouteur des tests : garde la durée, les progressions et les codes d'évènements reçus.
 */
public class Ecoute implements LecteurListener {

	public volatile long duree;
	public final List<Long> progres = new CopyOnWriteArrayList<Long>();
	public final List<Integer> evenements = new CopyOnWriteArrayList<Integer>();

	public void opened(Long microsecondes) {
		duree = microsecondes;
	}

	public void progress(Long microsecondes) {
		progres.add(microsecondes);
	}

	public void stateUpdated(LecteurEvent evenement) {
		evenements.add(evenement.getCode());
	}
}
