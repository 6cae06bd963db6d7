package memory.chants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.SwingWorker;

import memory.lecteur.LecteurEvent;
import memory.lecteur.LecteurException;
import memory.lecteur.LecteurListener;
import memory.lecteur.LecteurMP3;
import memory.outils.BordureDouble;
import memory.outils.ModifiedFlowLayout;

/**
 * Cette classe modélise un JDialog contenant les images et infoBulles 
 * de tous les oiseaux de la base
 *
 */
public class JDialogGalerie extends JDialog implements LecteurListener
{
	private static final long serialVersionUID = -2666219204215235505L;
	private JPanel galerie;
	private GestionDonnees gd;
	private LecteurMP3 lecteur = new LecteurMP3();
	
	/**
	 * Constructeur de JDialogGalerie
	 * @param fenetre : le JFrame de l'appli, pour avoir sa réference.
	 * @param donnees : pour charger dans la galerie les oiseaux de la base.
	 */
	public JDialogGalerie(Fenetre fenetre, GestionDonnees donnees)
	{
		super(fenetre, donnees.getTxt("titreGalerie", 0), true);

		// Registers for player events so that stateUpdated can clear the red highlight and handle
		// the replay code.
		getLecteur().addLecteurListener(this);

		// Stops the shared player before the dialog is disposed, so playback is not left running
		// once the gallery closes.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				getLecteur().stop();
				dispose();
			}
		});

		setGd(donnees);

		// on affiche cette JDialog au dessus du JFrame principal et quasiment 
		// aux memes dimensions (a 20 pixels pres pour laisser un bord cliquable)
		Toolkit kit = Toolkit.getDefaultToolkit();
		Insets insets = kit.getScreenInsets(getGraphicsConfiguration());
		Dimension screen = kit.getScreenSize();
		// This fills the usable screen minus 20 pixels on each axis. For example, a 1920x1080
		// screen with a 40-pixel bottom inset gives 1900x1020 at (0, 0).
		int w = (int) (screen.getWidth() - insets.left - insets.right) - 20;
		int h = (int) (screen.getHeight() - insets.top - insets.bottom) - 20;
		int x = insets.left;
		int y = insets.top;
		Dimension dimension = new Dimension(w, h);
		setSize(dimension);
		setLocation(x, y);
	
		setGalerie(new JPanel(new ModifiedFlowLayout()));
		getContentPane().add(new JScrollPane(getGalerie(),
											JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
											JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));

		// This must come before setVisible. The dialog is modal, so setVisible(true) does not
		// return until the dialog is closed.
		creerGalerie();
		// Blocks here until the dialog is closed, because it is modal.
		setVisible(true);

	}

	/**
	 * Méthode privée pour remplir la galerie de JPanel. Chaque JPanel contient
	 * l'image de l'oiseau dont le son est joué lors d'un clic souris.
	 */
	private void creerGalerie()
	{	
		// Dans un thread pour que l'interface ne soit pas bloquée.
		SwingWorker<Void, Oiseau> sw = new SwingWorker<Void, Oiseau>() 
		{
			@Override
			protected Void doInBackground() throws Exception
			{
				// Runs off the event thread and only hands the birds over. All Swing components
				// are built in process, on the event thread.
				for (int i=0; i<getGd().getNbDonnees(); i++)
				{
					// Publishes one bird per call. Several calls may reach process together as one
					// list.
					publish(gd.getOiseau(i));
				}
				
				return null;
			}

			@Override
			public void process(List<Oiseau> oiseaux)
			{
				for (Oiseau oiseau : oiseaux)
				{
					JLabel lblImage = new JLabel(oiseau.getImage());
					BordureDouble bordure = new BordureDouble(oiseau.getNom(), oiseau.getNomLatin());
					JPanel panImage = new JPanel()
					{
						private static final long serialVersionUID = 2992074966342543802L;

						// customiser JToolTip pour avoir plus de lignes et couleur de fond adaptée
						@Override
						public JToolTip createToolTip()
						{
							JToolTip tip = super.createToolTip();
							tip.setBackground(JLecteurMP3.COULEUR_INFO_BULLE);
							tip.setForeground(Color.DARK_GRAY);
							
							tip.setPreferredSize(new Dimension(500, 300));
							return tip;
						}
						
						// indiquer l'emplacement du tip à la fin de l'image 
						@Override 
						public Point getToolTipLocation(MouseEvent e)
						{
							// Places the tooltip at the bottom-right corner of the panel.
							return new Point(getWidth(), getHeight());
						}
					};
					
					// creer le tip avec les infos
					panImage.setToolTipText(new StringBuilder("<html>").
							append(gd.getInfo(oiseau.getNomLatin())).
							append("</html>").
							toString());
					
					panImage.setBorder(bordure);
					panImage.add(lblImage);
					
					// jouer le chant au clic souris 
					panImage.addMouseListener(new MouseAdapter() {
						
						@Override
						public void mouseClicked(MouseEvent e)
						{
							try {
								// All panels share one player, so the current song is stopped
								// before the clicked bird's file is opened.
								getLecteur().stop();
								getLecteur().open(new File(oiseau.getChant()));
								getLecteur().play();
								
								// décolorer les autres panneaux puis colorer celui de l'oiseau en rouge
								for (Component p : getGalerie().getComponents())
								{
									// At most one panel is red at a time. Only that panel is reset
									// before the clicked one is marked.
									if (p.getBackground() == Color.RED)
										p.setBackground(Color.LIGHT_GRAY);
								}	
								
								panImage.setBackground(Color.RED);
							} catch (LecteurException e1) {	
								e1.printStackTrace();
							}
						}
					});

					getGalerie().add(panImage);
					panImage.validate();
					// Each panel is added and laid out as it arrives, so the gallery grows while
					// loading continues.
					getGalerie().revalidate();
					
					// scroller la galerie pour que la barre scroll suive les images ajoutées
					// sinon l'affichage de la galerie recule
					Rectangle r = new Rectangle(0, getGalerie().getHeight() - 300, getGalerie().getWidth(), 300);
					// Scrolls to the bottom 300-pixel band of the gallery so the view follows the
					// newly added images.
					getGalerie().scrollRectToVisible(r);
				}
			}

		};
		
		sw.execute();
	}

	@Override
	public void opened(Long duree)
	{
		
	}

	@Override
	public void progress(Long microseconds)
	{
		
	}

	// si le chant s'est arrété, on décolore le panneau 
	@Override
	public void stateUpdated(LecteurEvent event)
	{
		// On code 8 the player is asked to play again. On code 3 the red highlight is cleared.
		// Other codes are ignored.
		if (event.getCode() == 8)
		{
			try {
				getLecteur().play();
			} catch (LecteurException e) {	
				e.printStackTrace();
			}
		} else if (event.getCode() == 3) {
			// décolorer le panneau rouge
			for (Component p : getGalerie().getComponents())
			{
				if (p.getBackground() == Color.RED)
					p.setBackground(Color.LIGHT_GRAY);
			}

			return;
		}
	}

	
	//getters + setters
	public void setGd(GestionDonnees gd)
	{
		this.gd = gd;
	}

	public GestionDonnees getGd()
	{
		return gd;
	}

	public void setLecteur(LecteurMP3 lecteur)
	{
		this.lecteur = lecteur;
	}

	public LecteurMP3 getLecteur()
	{
		return lecteur;
	}

	public void setGalerie(JPanel galerie)
	{
		this.galerie = galerie;
	}

	public JPanel getGalerie()
	{
		return galerie;
	}

}
