package memory.chants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import memory.outils.Observateur;

/**
 * Cette classe modélise un JDialog contenant le lecteur JLecteurMP3 qui permet 
 * de se déplacer dans la base de données et jouer tous les chants.
 *
 */
public class JDialogSonotheque extends JDialog implements ActionListener
{	
	private static final long serialVersionUID = 8571587227515623822L;
	private GestionDonnees gd;
	private JLecteurMP3 lecteur;
	private JButton avance;
	private JButton recule;
	private JProgressBar progression;
	private int numeroImage = 0;
	private boolean enAvant = true;

	/**
	 * Constructeur de JDialogSonotheque 
	 * @param fenetre : le JFrame de l'appli, reference pour ce JDialog
	 * @param donnees : la base de données (images, chants...)
	 */
	public JDialogSonotheque(Fenetre fenetre, GestionDonnees donnees)
	{
		// Modal on the main window, with its title read from the text data.
		super(fenetre, donnees.getTxt("titreSonotheque", 0), true);
		gd = donnees;
		
		// on doit l'arreter avant de quitter la fenetre
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		// fermer le JDialog et arreter le lecteur quand on ferme la fenetre
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				getLecteur().stop();
				dispose();
			}
		});
		
		// les panneaux
		JPanel panneauCentral = new JPanel();
		JPanel panneauBas = new JPanel();
		JPanel panneauProgression = new JPanel();
		JPanel panneauBoutons = new JPanel();
		
		// The range matches bird indexes. With 10 birds it runs from 0 to 9, and the value is set
		// to numeroImage.
		progression = new JProgressBar(0, donnees.getNbDonnees()-1);
		progression.setPreferredSize(new Dimension(500, 20));
		progression.setStringPainted(true);
		
		avance = new JButton();
		avance.setIcon(new ImageIcon("."+File.separator+"icones"+File.separator+"suivant.png")); 
		avance.setFocusPainted(false);
		avance.addActionListener(this);
		
		recule = new JButton();
		recule.setIcon(new ImageIcon("."+File.separator+"icones"+File.separator+"precedent.png")); 
		recule.setFocusPainted(false);
		recule.addActionListener(this);
		
		panneauProgression.add(progression);
		
		panneauBoutons.add(recule);
		panneauBoutons.add(avance);
		
		panneauBas.setLayout(new BoxLayout(panneauBas, BoxLayout.Y_AXIS));
		panneauBas.add(panneauProgression);
		panneauBas.add(panneauBoutons);
		
		// Requires at least one bird. The dialog always starts on index 0.
		Oiseau oiseau = donnees.getOiseau(numeroImage);
		lecteur = new JLecteurMP3(oiseau);
		// With looping off, the end of a song notifies the observer below, which moves to the next
		// bird instead of replaying.
		lecteur.setBoucle(false);
		
		lecteur.addObservateur(new Observateur() {
			// declenche la lecture d'un autre oiseau des que
			// le chant s'est terminé normalement
			@Override
			public void update()
			{
				// Auto-advance follows the last direction used. After a "previous" click, it keeps
				// going backwards.
				if (enAvant)
				{
					avancer();
				} else {	
					reculer();
				}
			}
		});

		// Playback starts before the dialog is shown, because the modal setVisible blocks until
		// close.
		lecteur.joue();

		panneauCentral.add(lecteur);

		// on ajoute les panneaux
		getContentPane().add(panneauBas, BorderLayout.SOUTH);
		getContentPane().add(panneauCentral, BorderLayout.CENTER);
		
		// pack() pour dimensionner au plus juste les composants et adapter la fenetre
		pack();
		// placer sonothèque au centre de l'écran
		setLocationRelativeTo(null);
		setVisible(true);

	}
	
	/**
	 * Mettre en place les nouvelles images/chants. 
	 * Et mettre à jour la barre de progression.
	 */
	private void afficher()
	{
		// Only the progress bar and the resizing are queued on the event thread. Playback starts
		// at once without waiting for them.
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				progression.setValue(numeroImage);
				repaint();
				pack();
			}
		});

		lecteur.joue();
	}
	
	
	/**
	 * En réponse aux clics sur les boutons.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{	
		if (evt.getSource() == avance)
		{
			// Stops the current song and resets its progress before the player is switched to
			// another bird.
			getLecteur().stop();
			avancer();
		}
		
		if (evt.getSource() == recule)
		{
			getLecteur().stop();
			reculer();
		}
	}
	

	// pour remplacer le lecteur par un autre vers le précédent
	private void reculer()
	{
		// Wraps to the end. With 5 birds at index 0, the index becomes 5, then 4 after the
		// decrement.
		enAvant = false;
		// si on était au début de la liste, aller à sa fin
		if (numeroImage == 0)
			numeroImage = gd.getNbDonnees();
		
		numeroImage--;
		
		Oiseau oiseau = gd.getOiseau(numeroImage);
		getLecteur().change(oiseau);
		// change only updates fields, so this call is what refreshes the image, the border titles
		// and the tooltip for the new bird.
		getLecteur().setCache(false);
		
		afficher();
	}
	

	// pour remplacer le lecteur par un autre vers le suivant
	private void avancer()
	{
		enAvant = true;
		// Wraps to the start. With 5 birds at index 4, the index becomes 5, then is reset to 0.
		numeroImage++;
		// si on est à la fin de la liste, aller à son début
		if (numeroImage == gd.getNbDonnees())
			numeroImage = 0;

		Oiseau oiseau = gd.getOiseau(numeroImage);
		getLecteur().change(oiseau);
		getLecteur().setCache(false);
		
		afficher();
	}

	public JLecteurMP3 getLecteur()
	{
		return lecteur;
	}

}
