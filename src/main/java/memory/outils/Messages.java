/*
 * Static helpers that show modal option-pane dialogs with no parent window.
 */
package memory.outils;

import javax.swing.JOptionPane;

public class Messages extends JOptionPane {

	private static final long serialVersionUID = 6790066334467332519L;

	public static void messageErreur(String message, String erreur) {
		showMessageDialog(null, message, erreur, ERROR_MESSAGE);
	}

	public static void messageInfo(String message) {
		showMessageDialog(null, message, "Information", INFORMATION_MESSAGE);
	}

	public static void main(String[] args) {
		messageInfo("alerte");
	}
}
