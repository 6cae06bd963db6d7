package memory.lecteur;

/**
 * cette interface est à implémenter pour détecter les évènements de lecture
 */
public interface LecteurListener {

	/**
	 * fichier son ouvert. Sa durée (exprimée en microsecondes) peut servir à montrer un slider de progression
	 *  
	 * @param duration : la durée (en microsecondes) du fichier
	 */
	void opened(Long duration);

	/**
	 * mise à jour du slider de progression lors de la lecture
	 * @param currenttime : le temps courant (en microsecondes)
	 */
	void progress(Long currenttime);
	
	/**
	 * évènement de lecture
	 * @param event : un évènement identifiant le changement d'état du lecteur
	 */
	void stateUpdated(LecteurEvent event);
}
