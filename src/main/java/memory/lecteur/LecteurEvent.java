package memory.lecteur;

/**
 * évènement de lecture transmis aux écouteurs du lecteur
 */
public class LecteurEvent {

	/** le code de l'évènement (voir LecteurMP3.notifyEvent) */
	private int code;

	/**
	 * @param code : le code de l'évènement
	 */
	public LecteurEvent(int code) {
		this.code = code;
	}

	/**
	 * @return le code de l'évènement
	 */
	public int getCode() {
		return code;
	}
}
