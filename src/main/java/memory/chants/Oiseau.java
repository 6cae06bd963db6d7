package memory.chants;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Classe qui comporte une image, un nom (ainsi que le nom latin) et un son de chant. Elle sera affichée dans le jeu de mémoire
 * 
 */
public class Oiseau {

	// le nom français de l'oiseau
	private String nom ;

	// le nom scientifique de l'oiseau
	private String nomLatin ;

	// le fichier de chant de l'oiseau (au format mp3)
	private String chant ;

	// l'image associée à l'oiseau (après réduction pour avoir une taille correcte)
	private ImageIcon image ;

	// taille idéale (en pixels) pour l'image de l'oiseau
	private int taille ;

	// la gestion des tailles de police
	private static FontMetrics fm ;

	// des infos sur l'oiseau
	private String info ;

	/**
	 * constructeur 
	 */
	public Oiseau(String nom, String nomLatin, String fichierSon, String fichierImage, int tailleImage, String info) {
		// Must run first, because setImage measures both names with the shared font metrics.
		initFontMetrics() ;
		this.chant = fichierSon ;
		this.nom = nom ;
		this.nomLatin = nomLatin ;
		this.taille = tailleImage ;
		// setImage reads nom, nomLatin and taille, so they have to be assigned before this call.
		setImage(fichierImage) ;
		setInfo(info) ;
	}

	/**
	 *	initialise les métriques correspondant à la police de texte utilisée 
	 */
	private static void initFontMetrics() {
		// The metrics are created once and then shared by every bird. The label only serves to
		// obtain them for bold 12-point Dialog.
		if (fm == null) {
			Font policeTitre = new Font("Dialog", Font.BOLD, 12);
			JLabel etiquette = new JLabel() ;
			fm = etiquette.getFontMetrics(policeTitre) ;
		}
	}

	/**
	 * second constructeur avec une taille par défaut
	 */
	public Oiseau(String nom, String nomLatin, String fichierSon, String fichierImage, String info) {
		this(nom, nomLatin, fichierSon, fichierImage,300,info) ;
	}
	
	public void changeNom(String name){
		// The image keeps the width computed for the previous name and is not resized here.
		this.nom=name;
	}

	/**
	 * ajuste l'image à une taille correcte
	 * @param fichierImage : le fichier image de l'oiseau
	 */
	private void setImage(String fichierImage) {
		ImageIcon imageOriginale = new ImageIcon(fichierImage) ;
		int largeur = imageOriginale.getIconWidth() ;
		int hauteur = imageOriginale.getIconHeight() ;
		int largeurImage = taille ;
		// The longer side is scaled to taille and the other side keeps the ratio, truncated by
		// integer division: 600x400 with taille 300 gives 300x200.
		if (largeur > hauteur) {
			hauteur = hauteur * largeurImage / largeur ;
			largeur = largeurImage ;
		} else {
			largeur = largeur * largeurImage / hauteur ;
			hauteur = largeurImage ;
		}
		// pour l'affichage du nom, on n'a pas intérêt à ce que la largeur soit trop petite
		int largeurNom = fm.stringWidth(nom)+20 ;
		int largeurNomLatin = fm.stringWidth(nomLatin)+20 ;
		largeurNom = Math.max(largeurNom, largeurNomLatin) ;
		// The width grows to fit the wider name plus 20 pixels, but the height is kept, so the
		// image may be stretched horizontally.
		largeur = Math.max(largeurNom, largeur) ;
		
		this.image = new ImageIcon(imageOriginale.getImage().getScaledInstance(largeur, hauteur, Image.SCALE_DEFAULT)) ;
	}

	/**
	 * la méthode qui renvoie le chant de l'oiseau
	 * @return le chant de l'oiseau, au format mp3
	 */
	public String getChant() {
		return this.chant ;
	}

	/**
	 * la méthode qui renvoie l'image réduite de l'oiseau
	 * @return l'image de l'oiseau proprement réduite
	 */
	public ImageIcon getImage() {
		return this.image ;
	}

	/**
	 * la méthode qui renvoie le nom courant de l'oiseau
	 * @return le nom de l'oiseau
	 */
	public String getNom() {
		return this.nom ;
	}

	/**
	 * la méthode qui renvoie le nom scientifique de l'oiseau
	 * @return le nom scientifique associé à l'oiseau
	 */
	public String getNomLatin() {
		return this.nomLatin ;
	}
	
	public String getInfo() {
		// A null description yields a placeholder text, so callers never receive null.
		if (this.info==null) {
			return "pas encore de description de l'oiseau" ;
		}
		return this.info ;
	}
	
	public void setInfo(String info) {
		this.info = info ;
	}

	/**
	 * une petite méthode de test
	 * @param args non utilisé
	 */
	public static void main(String[] args) {
		GestionDonnees gd = new GestionDonnees() ;

		// Picks an index from 0 to the number of birds minus one.
		Oiseau oiseau = gd.getOiseau((int)(gd.getNbDonnees() * Math.random())) ;
		JPanel panneau = new JPanel() ;
		JLabel label = new JLabel() ;
		panneau.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent arg0) {
			}

			public void mousePressed(MouseEvent arg0) {				
			}

			public void mouseReleased(MouseEvent arg0) {				
			}

			public void mouseEntered(MouseEvent arg0) {			
			}

			public void mouseExited(MouseEvent arg0) {			
			}
		}) ;
		// The window is built and shown on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame fenetre = new JFrame("Test du composant oiseau") ;
				label.setIcon(oiseau.getImage()) ;
				panneau.add(label) ;
				fenetre.add(panneau) ;
				fenetre.pack() ;
				fenetre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE) ;
				fenetre.setLocationRelativeTo(null) ;
				fenetre.setVisible(true) ;
			}
		}) ;
	}

}
