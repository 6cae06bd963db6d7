package memory.lecteur;

/**
 * exception levée par le lecteur de fichiers mp3
 */
public class LecteurException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message : la description du problème
	 */
	public LecteurException(String message) {
		super(message);
	}

	/**
	 * @param cause : l'exception à l'origine du problème
	 */
	public LecteurException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message : la description du problème
	 * @param cause : l'exception à l'origine du problème
	 */
	public LecteurException(String message, Throwable cause) {
		super(message, cause);
	}
}
