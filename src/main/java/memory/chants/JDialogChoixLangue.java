package memory.chants;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JDialogChoixLangue extends JDialog implements ActionListener {

	private static final long serialVersionUID = -5098606737753121380L;
	private GestionDonnees gestionDonnees; //toutes les données indexées en fonction de la langue
	private JButton[] lesBoutons;

	public JDialogChoixLangue(Fenetre fenetre, GestionDonnees gestionDonnees) {
		// The dialog is modal, so the constructor blocks in setVisible until a language is
		// clicked. Fenetre depends on this.
		super(fenetre, gestionDonnees.getTxt("titreLangue", 0), true);
		this.gestionDonnees = gestionDonnees;
		JPanel panneau = new JPanel();
		int nbBoutons = gestionDonnees.getNbLangues();
		GridLayout grille = new GridLayout(nbBoutons, 1);
		panneau.setLayout(grille);
		grille.setVgap(10);
		lesBoutons = new JButton[nbBoutons];

		for (int i = 0; i < nbBoutons; i++) {
			// The button text is the language name passed to setLangue, so it must match the first
			// field in langues.txt.
			lesBoutons[i] = new JButton(gestionDonnees.getLangue(i));
			lesBoutons[i].addActionListener(this);
			lesBoutons[i].setFocusable(false);
			panneau.add(lesBoutons[i]);
		}
		setLayout(new GridBagLayout()); //pour centrer le panneau dans la fenêtre
		getContentPane().add(panneau);
		pack();
		// Adds a 60 by 40 px margin around the packed size.
		setSize(getWidth()+60, getHeight()+40); //un peu de marge
		setLocationRelativeTo(null); // centré une fois à sa taille

		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JButton bouton = (JButton) e.getSource(); //source appelant cette méthode
		gestionDonnees.setLangue(bouton.getText());
		dispose();
	}
}
