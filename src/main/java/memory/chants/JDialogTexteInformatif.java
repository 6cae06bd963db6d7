package memory.chants;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Fenêtre modale d'affichage d'un texte au format HTML (aide, informations sur les données).
 */
public class JDialogTexteInformatif extends JDialog {

	private static final long serialVersionUID = 1L;

	public JDialogTexteInformatif(Fenetre fenetre, String titre, String texte) {
		super(fenetre, titre, true);
		JEditorPane jep = new JEditorPane("text/html", texte);
		jep.setEditable(false);
		jep.setCaretPosition(0);
		add(new JScrollPane(jep));
		setSize(new Dimension(600, 500));
		setLocationRelativeTo(fenetre);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// bloque jusqu'à la fermeture, la fenêtre étant modale
		setVisible(true);
	}
}
