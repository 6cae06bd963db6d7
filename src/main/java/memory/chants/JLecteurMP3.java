package memory.chants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import memory.lecteur.LecteurEvent;
import memory.lecteur.LecteurException;
import memory.lecteur.LecteurListener;
import memory.lecteur.LecteurMP3;
import memory.outils.BordureDouble;
import memory.outils.Observable;
import memory.outils.Observateur;

/**
 * Cette classe modélise la vignette d'un oiseau de la base et donne 
 * la souplesse de jouer son chant, modifier son volume, mettre en pause ou bien l'arrêter.
 *
 */
public class JLecteurMP3 extends JPanel implements ActionListener, ChangeListener, LecteurListener, Observable
{
	private static final long serialVersionUID = 1L;
	// couleur info bulle
	public static Color COULEUR_INFO_BULLE = new Color(255,255,204);
	private LecteurMP3 lecteur;
	private String mp3;
	private String nom;
	private String titre;
	private String nomLatin;
	private String infos;
	private JProgressBar progression = new JProgressBar(0, 100);
	private JButton btnPlay;
	private JButton btnPause;
	private JButton btnArret;
	// à l'origine ni jeu ni pause même si le son est chergé en mémoire (JButton btnPlay est activé)
	private boolean paused = false;
	/**
	 * Starts as stopped, so an end event before the first play neither loops nor notifies
	 * observers.
	 */
	private boolean stopped = true;
	private boolean boucle = true;
	private boolean cache = false;
	private int etatBoutons;
	private JSlider volume;
	private JPanel boutons;
	private JLabel lblImage;
	private ImageIcon image;
	private ImageIcon iconPlay = new ImageIcon("."+File.separator+"icones"+File.separator+"play.png");
	private ImageIcon iconPause = new ImageIcon("."+File.separator+"icones"+File.separator+"pause.png");
	private ImageIcon iconStop = new ImageIcon("."+File.separator+"icones"+File.separator+"arret.png");
	/**
	 * Shared by every instance and loaded only once, by initImageDefaut.
	 */
	private static ImageIcon defaut;
	private JPanel panImage;
	private BordureDouble bordure;
	private List<Observateur> observateurs = new ArrayList<>();


	/**
	 * Constructeur du JLecteurMP3. On commence par charger les informations de Oiseau 
	 * dans des variables membres du JLecteur pour l'afficher.
	 * @param oiseau : l'oiseau à charger dans le JPanel panImage
	 */
	public JLecteurMP3(Oiseau oiseau)
	{
		// Each JLecteurMP3 owns its own player and listens to it.
		lecteur = new LecteurMP3();
		lecteur.addLecteurListener(this);

		// au départ
		mp3 = oiseau.getChant();
		image = oiseau.getImage();

		nom = oiseau.getNom();
		nomLatin = oiseau.getNomLatin();
		infos = oiseau.getInfo();

		// initialiser l'image par défaut
		initImageDefaut();
		
		panImage = new JPanel() {
			private static final long serialVersionUID = 1L;
			
			// customiser JToolTip pour avoir plus de lignes et couleur de fond adaptée
			@Override
			public JToolTip createToolTip()
			{
				JToolTip tip = super.createToolTip();
				tip.setBackground(COULEUR_INFO_BULLE);
				tip.setForeground(Color.DARK_GRAY);
				
				tip.setPreferredSize(new Dimension(500, 300));
				return tip;
			}
			
			// indiquer l'emplacement du tip à la fin de l'image 
			@Override 
			public Point getToolTipLocation(MouseEvent e)
			{
				return new Point(getWidth(), getHeight());
			}
		};
		
		// cache is always false here, so the real names are used. titre is still null at this
		// point.
		bordure = new BordureDouble((cache ? titre : nom), (cache ? titre : nomLatin));
		panImage.setBorder(bordure);
		panImage.setLayout(new FlowLayout());
		
		lblImage = new JLabel((cache ? defaut : image));
		panImage.add(lblImage);
		// l'info-bulle suit l'image, comme dans setCache
		panImage.setToolTipText(cache ? "" : "<html>" + infos + "</html>");

		// volume vertical
		volume = new JSlider(JSlider.VERTICAL, 0, 100, 85);
		volume.setMajorTickSpacing(20);
		volume.setMinorTickSpacing(5);
		volume.setPaintTicks(true);
		volume.setPaintLabels(true);
		volume.addChangeListener(this);

		btnPlay = new JButton();
		btnPlay.setIcon(iconPlay);
		btnPlay.addActionListener(this);
		btnPlay.setEnabled(true);

		btnPause = new JButton();
		btnPause.setIcon(iconPause);
		btnPause.addActionListener(this);
		btnPause.setEnabled(false);

		btnArret = new JButton();
		btnArret.setIcon(iconStop);
		btnArret.addActionListener(this);
		btnArret.setEnabled(false);
		
		// au départ seul le bouton Play est actif
		etatBoutons = 1;
		boutons = new JPanel();
		boutons.add(btnPlay);
		boutons.add(btnPause);
		boutons.add(btnArret);
		boutons.setBorder(BorderFactory.createLineBorder(Color.black, 1));

		setLayout(new BorderLayout());
		add(progression, BorderLayout.NORTH);
		setForeground(Color.CYAN);
		add(volume, BorderLayout.EAST);
		add(boutons, BorderLayout.SOUTH);
		add(panImage, BorderLayout.CENTER);

	}

	/**
	 * Initialisation de l'image par défaut. Méthode qui agit 
	 * sur une variable static donc modifiée uniquement à la 1ere utilisation.
	 */
	private static void initImageDefaut()
	{
		if (defaut == null)
		{
			// charger image depuis fichier local
			ImageIcon image = new ImageIcon("."+File.separator+"icones"+File.separator+"defaut1.jpg");
			// Scales the longer side to 250 with integer division. For example, 400x300 becomes
			// 250x187.
			int largeur = image.getIconWidth();
			int hauteur = image.getIconHeight();
			int largeurImage = 250;

			if (largeur > hauteur)
			{
				hauteur = hauteur * largeurImage / largeur;
				largeur = largeurImage;
			} else {	
				largeur = largeur * largeurImage / hauteur;
				hauteur = largeurImage;
			}

			defaut = new ImageIcon(image.getImage().getScaledInstance(largeur, hauteur, Image.SCALE_DEFAULT));
		}
	}

	
	/**
	 * Permet de changer entre les deux bordures possibles : avec infos et sans infos 
	 * (avec nom et nom latin ou sans)
	 */
	public void changeBordure()
	{
		// Updates only the border. The image and the tooltip are left as they are.
		if (cache)
		{
			bordure.setTitreHaut(titre);
			bordure.setTitreBas(""); // le nom latin doit être vide
		} else {	
			bordure.setTitreHaut(nom);
			bordure.setTitreBas(nomLatin);
		}

		panImage.repaint();
	}

	// jouer un fichier son
	private void joueChant()
	{
		try {
			lecteur.open(new File(mp3));
			lecteur.play();
		} catch (LecteurException e) {
			e.printStackTrace();
		}
	}

	// jouer un fichier son mais pas de son début à sa fin
	private void joueChant(double x)
	{
		try {
			lecteur.open(new File(mp3));
			// x goes to the player's skip before play. main passes 0.9.
			lecteur.skip(x);
			lecteur.play();
		} catch (LecteurException e) {
			e.printStackTrace();
		}
	}	


	// arrêter le son
	public void stopChant()
	{
		lecteur.stop();
		// Progress is reset to 0 once the player has stopped, after the last progress it sent.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				progression.setValue(0);
			}
		});
	}

	
	/**
	 * Pour executer Play ou Pause ou bien stop.
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == btnPlay)	
		{
			joue();
			
			return;
		}

		if (evt.getSource() == btnPause)
		{
			// Pausing clears stopped, so the end of the song is still handled after a resume.
			stopped = false;
			// changer de booléen paused entre true et false après chaque clic
			paused = !paused;

			if (paused)
			{
				btnPause.setIcon(iconPlay);

				// on peut reprendre mais pas arrêter
				if (etatBoutons != 2)
					gererBoutons(false, true, false);

				pauseChant();

			} else {	
				btnPause.setIcon(iconPause);

				// on peut arrêter mais pas jouer
				if (etatBoutons != 6)
					gererBoutons(false, true, true);

				resumeChant();
			}

			return;
		}

		if (evt.getSource() == btnArret)
		{
			stop();

			return;
		}
	}

	
	/**
	 * Pour lancer simplement la lecture du chant à l'aide de son lecteur.
	 */
	public void joue()
	{
		stopped = false;
		paused = false;
		btnPause.setIcon(iconPause);

		// on peut arrêter ou pauser mais pas jouer
		if (etatBoutons != 6)
			gererBoutons(false, true, true);

		joueChant();
	}
	
	/**
	 * Pour lancer la lecture du chant après un saut dans le fichier.
	 * @param x : le saut à effectuer avant la lecture
	 */
	public void joue(double x)
	{
		stopped = false;
		paused = false;
		btnPause.setIcon(iconPause);

		// on peut arrêter ou pauser mais pas jouer
		if (etatBoutons != 6)
			gererBoutons(false, true, true);

		joueChant(x);
	}
	
	// stoper le son
	public void stop()
	{
		stopped = true;
		paused = false;
		btnPause.setIcon(iconPause);

		// on peut jouer mais pas arrêter ou pauser
		if (etatBoutons != 1)
			gererBoutons(true, false, false);

		stopChant();
	}

	// reprendre le son 
	public void resumeChant()
	{
		lecteur.resume();
	}

	// mettre en pause le son 
	public void pauseChant()
	{
		lecteur.pause();
	}

	// actions au changement d'état du JSlider
	@Override
	public void stateChanged(ChangeEvent evt)
	{
		// faire évoluer le volume
		if (evt.getSource() == volume)
		{
			// Maps the slider to a gain between 0.0 and 1.0. For example, 85 gives 0.85.
			double valeur = volume.getValue() / 100.0;

			try {
				lecteur.setGain(valeur);
			} catch (LecteurException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Programme principal pour tester.
	 * @param args
	 */
	public static void main(String[] args)
	{
		GestionDonnees gd = new GestionDonnees();
		Oiseau oiseau = new Oiseau(gd.getNom(0), gd.getNomLatin(0), gd.getFichierSon(0), gd.getFichierImage(0), gd.getInfo(0));
		final JLecteurMP3 lecteurMP3 = new JLecteurMP3(oiseau);
		lecteurMP3.setCache(true);

		// créer le JFrame dans l'AWT Event Thread
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{					
				JFrame fenetre = new JFrame();
				fenetre.add(lecteurMP3);
				fenetre.pack();
				fenetre.setVisible(true);
				fenetre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			}		
		});

		lecteurMP3.setBoucle(true);
		lecteurMP3.joue(0.9);
	}

	
	/**
	 * Lorsque l'état du chant change (lecture seule, fin de lecture...)
	 */
	@Override
	public void stateUpdated(LecteurEvent event)
	{
		// Acts only while not stopped. After stop(), stopped is true, so neither looping nor the
		// observers fire. With boucle set the song replays; otherwise the observers are told.
		if (event.getCode() == 3 && !stopped)
		{
			if (boucle)
			{
				try {
					lecteur.play();
				} catch (LecteurException e) {		
					e.printStackTrace();
				}
			} else {	
				updateObservateurs();
			}
		}
	}

	// pour activer ou désactiver les boutons 
	// etatRun, etatPause, etatStop
	/*	      état:allumé ; éteint
	 * btnPlay		 1 ; 0
	 * btnPause		 2 ; 0
	 * bntStop		 4 ; 0
	 * 
	 * codes:
	 * --------------------
	 * 1 : seul le Play (au départ ou après stop)
	 * 2 : seul le Pause (en pause)
	 * 6 : Pause et Stop (en course)
	 */
	private void gererBoutons(boolean etatRun, boolean etatPause, boolean etatStop)
	{
		// The code is the sum of the flags: Stop is 4, Pause is 2 and Play is 1. For example,
		// (false, true, true) gives 6.
		etatBoutons = (etatStop ? 4 : 0) + ((etatPause ? 2 : 0) + (etatRun ? 1 : 0));

		// etatBoutons is updated at once on the calling thread, while the enabling itself is
		// queued on the event thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				btnPlay.setEnabled(etatRun);
				btnPause.setEnabled(etatPause);
				btnArret.setEnabled(etatStop);
				revalidate();
			}
		});
	}

	
	/**
	 * les deux bordures possibles (titre ou titre latin) 
	 * choix entre image avec ou sans infos dans la bordure.
	 * @param b : le choix de bordure.
	 */
	public void setCache(boolean b)
	{
		cache = b;

		// titre stays null unless setTitre was called first.
		if (b)
		{
			// remplacer par image par défaut
			lblImage.setIcon(defaut);
			// bordure sans nom de l'oiseau avec ou sans nom latin => "titre seulement" et "titre latin vide"
			bordure.setTitreHaut(titre);
			bordure.setTitreBas(""); // le nom latin doit être vide
			// plus de texte en l'info-bulle
			panImage.setToolTipText("");
		} else {	
			// remplacer par image de l'oiseau 
			lblImage.setIcon(image);
			// bani les nom de l'oiseau et nom latin => on les récupère
			bordure.setTitreHaut(nom);
			bordure.setTitreBas(nomLatin);
			// remettre en l'info-bulle l'info de l'oiseau
			panImage.setToolTipText("<html>" + infos + "</html>");
		}
	}

	// remplacer par un autre oiseau pour le jouer
	public void change(Oiseau oiseau)
	{
		// nouvelle image et nom de fichier son
		image = oiseau.getImage();
		mp3 = oiseau.getChant();
		nom = oiseau.getNom();
		nomLatin = oiseau.getNomLatin();
		infos = oiseau.getInfo();
	}

	public void setNom(String nouveauNom)
	{
		this.nom = nouveauNom;
	}

	public void setTitre(String titre)
	{
		this.titre = titre;
	}

	@Override
	public void addObservateur(Observateur obs)
	{
		observateurs.add(obs);
	}

	@Override
	public void updateObservateurs()
	{
		for (Observateur obs : observateurs)
			obs.update();		
	}

	@Override
	public void delObservateurs()
	{
		// Replaces the list rather than clearing it.
		observateurs = new ArrayList<>();
	}

	public void setBoucle(boolean boucle)
	{
		this.boucle = boucle;
	}
	
	
	/**
	 * Pour recevoir les informations d'état de progression du son 
	 * en s'executant dans l'AWT Event Thread.
	 */
	@Override
	public void progress(Long microseconds)
	{
		// Converts to whole seconds, truncated. For example, 2,500,000 µs gives 2. This matches
		// the maximum set in opened.
		final int progres = (int)(microseconds / 1000000);

		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				progression.setValue(progres);
			}
		});
	}

	/**
	 * Pour recevoir la durée du son à son ouverture
	 */
	@Override
	public void opened(Long microsecondes)
	{
		// Uses the same unit as progress. For example, 12,700,000 µs gives a maximum of 12.
		final int duree = (int)(microsecondes / 1000000);

		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				progression.setMaximum(duree);
			}
		});
	}

	public boolean isPaused()
	{
		return paused;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public BordureDouble getBordure()
	{
		return bordure;
	}

	public void setBordure(BordureDouble bordure)
	{
		this.bordure = bordure;
	}

}
