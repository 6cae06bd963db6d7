/*
 * Opens a standalone window that shows the help text as HTML in a scrolling editor pane. Closing
 * this window exits the program.
 */
package memory.chants;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Fenêtre d’affichage de l’aide au format HTML.
 */
public class JDialogAide extends JFrame {

	private static final long serialVersionUID = 8544162279149436784L;

	private JEditorPane jep;
	private JTextArea jta;

	public JDialogAide() {
		super("Aide");
		setSize(new Dimension(600, 500));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jep = new JEditorPane();
		jta = new JTextArea();
		jta.setEditable(false);
		jep.setContentType("text/html");
		// Builds its own GestionDonnees, which loads the data files in the default language, so
		// the help text comes from that language.
		GestionDonnees gd = new GestionDonnees();
		String texte = gd.getAide();
		jta.setText(texte);
		jep.setText(texte);
		JScrollPane jsp = new JScrollPane(jep);
		add(jsp);
		jep.setMargin(new Insets(0, 0, 0, 0));
	}

	public static void main(String[] args) {
		JDialogAide jda = new JDialogAide();
		jda.setVisible(true);
	}

}
