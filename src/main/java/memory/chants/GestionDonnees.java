package memory.chants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import memory.outils.Fichier;
import memory.outils.ListeAMelanger;
import memory.outils.Messages;

/**
 * Cette classe contient :
 * <p>
 * #l’ensemble des informations lues dans le fichier donnees.txt.
 * #la liste des langues disponibles, lues dans le fichier langues.txt.
 * #les textes de l’interface graphique dans la langue choisie.
 * #les noms des oiseaux dans la langue choisie.
 * #une liste aléatoire, instance de la classe ListeAMelanger.
 * #l’information sur chaque oiseau.
 */
public class GestionDonnees {
	/**
	 * Must match the first field of a line in langues.txt. Only this language loads bird
	 * descriptions.
	 */
	private static String LANGUE_DEFAUT = "Français";

	/**
	 * Resolved against the working directory, not the class location.
	 */
	public static String CHEMIN = "." + File.separator + "donnees" + File.separator;
	private static String DONNEES = CHEMIN + "donnees.txt";
	private static String LANGUES = CHEMIN + "langues.txt";
	private static String LICENCES = CHEMIN + "licences.txt";
	private String[] donnees; // lignes du fichier donnees.txt
	private int nbDonnees; // nombre de lignes lues dans donnees.txt
	private ListeAMelanger lam;

	private String langue;
	private Map<String, String> noms; // noms des oiseaux dans la langue choisie
	private Map<String, String> nomsLatins = new HashMap<String, String>(); // noms latins des oiseaux (fichier latin.txt)
	private Map<String, String> messages; // textes dans la langue choisie
	private String[] langues; // toutes les langues disponibles
	private String aide; // texte d’aide dans la langue choisie
	private String licences;

	private String fichier_licences = "";
	private String fichier_aide = "";

	String[] infos = new String[0]; // aucune description tant que le fichier n’est pas lu

	/**
	 * Lecture des fichiers nécessaires à l’initialisation.
	 * Les données sont chargées dans une langue par défaut.
	 */
	public GestionDonnees() {
		// Starting from "" makes setLangue see a change and load every file.
		langue = "";
		aide = "";
		licences = "";
		try {
			String contenu = Fichier.chargerContenuTexte(DONNEES);
			// Each line has the form identifier;sound file;image file.
			donnees = contenu.split("\n");

			// en complément : noms latins
			contenu = Fichier.chargerContenuTexte(CHEMIN + "latin.txt");
			String[] lignes = contenu.split("\n");
			nomsLatins = new HashMap<String, String>();

			for (int i = 0; i < lignes.length; i++) {
				// Every line of latin.txt needs a ';'. Otherwise the index throws an exception
				// that the IOException handler does not catch.
				String[] ligne = lignes[i].split(";");
				String identifiant = ligne[0];
				String nom = ligne[1];
				nomsLatins.put(identifiant, nom);
			}
			// nbDonnees is only set once both files are read. If either read fails it stays 0, and
			// the shuffled list is built empty.
			nbDonnees = donnees.length;
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
		    String contenu = Fichier.chargerContenuTexte(LANGUES);
		    langues = contenu.split("\n");
		    // on charge les données dans une langue par défaut
			setLangue(LANGUE_DEFAUT);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// on prépare le tirage aléatoire des oiseaux à étudier
		lam = new ListeAMelanger(nbDonnees);
		lam.melanger();
	}

	/**
	 * getDonnees() renvoie la ligne « simple » contenue dans donnees.txt
	 * à partir d’un entier, n, qui sera un rang aléatoire
	 * fourni par la classe ListeAMelanger
	 * @param n
	 * @return une chaine de type yyyy;zzzz0123.mp3;0123.jpg
	 */
	public String getDonnees(int n) {
		// n is a raw line index here. The *Aleatoire methods take a position in the shuffled list
		// instead.
		return donnees[n];
	}

	public String getNom(int n) {
		String identifiant = donnees[n].split(";")[0];
		// Returns null when the identifier is missing from the current language's names file.
		return noms.get(identifiant);
	}

	public String getNomAleatoire(int n) { // n est la position dans la liste à étudier
		return getNom(lam.getElement(n));
	}

	public String getFichierSon(int n) {
		String[] resultat = donnees[n].split(";");
		// les fichiers sont placés dans le répertoire avec les fichiers sons
		return "." + File.separator + "chants" + File.separator + resultat[1];
	}

	public String getFichierSonAleatoire(int n) { // n est la position dans la liste à étudier
		return getFichierSon(lam.getElement(n));
	}

	public String getFichierImage(int n) {
		String[] resultat = donnees[n].split(";");
		// les fichiers sont placés dans le répertoire avec les fichiers images
		return "." + File.separator + "images" + File.separator + resultat[2];
	}

	public String getFichierImageAleatoire(int n) { // n est la position dans la liste à étudier
		return getFichierImage(lam.getElement(n));
	}

	public String getNomLatin(int n) {
		String identifiant = donnees[n].split(";")[0];
		return nomsLatins.get(identifiant);
	}

	public String getNomLatinAleatoire(int n) { // n est la position dans la liste à étudier
		return getNomLatin(lam.getElement(n));
	}

	public int getIndexAleatoire(int n) {
		// retourne l’entier aléatoirement choisi
		return lam.getElement(n);
	}

	public int getNbLangues() { // retourne le nombre de langues lues dans le fichier langues.txt
		return langues.length;
	}

	public String getLangue(int n) { // retourne une des langues lues dans le fichier langues.txt
		return langues[n].split(";")[0];
	}

	public int getNbDonnees() { // retourne le nombre d’oiseaux lus dans le fichier donnees.txt
		return nbDonnees;
	}

	public String getIdentifiant(int n) {
		return donnees[n].split(";")[0];
	}

	/**
	 * A message value holds parts separated by '&', and n picks one: "a&b" with n=1 gives "b". An
	 * unknown identifier throws.
	 */
	public String getTxt(String identifiant, int n) {
		// à partir d’un identifiant, renvoie la chaine correspondante
		String valeur = messages.get(identifiant);
		return valeur.split("&")[n];
	}

	public String getAide() {
		// setLangue resets aide to "", which forces a reload in the new language. A file not
		// starting with <html> is reread on every call.
		if (aide.isEmpty() || !aide.startsWith("<html>")) {
			// il faudra charger les données de la bonne langue
			try {
			    aide = Fichier.chargerContenuTexte(fichier_aide);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return aide;
	}

	public void setLangue(String langue) {
		// Files are reloaded only on a real change, but descriptions are reset below on every
		// call.
		if (!langue.equals(this.langue)) {
			this.langue = langue;
			// recherche du fichier contenant les données
			for (String langueFichier : langues) {
				// les quatre fichiers sont dans le même dossier que les donnees.txt.
				String[] champs = langueFichier.split(";");
				if (langue.equals(champs[0])) {
					chargerDonnees(CHEMIN + champs[1]);
					fichier_aide = CHEMIN + champs[2];
					aide = "";
					// lecture du fichier des messages correspondant à la langue
					chargerMessages(CHEMIN + champs[3]);
					// préparation de l’information sur les données
					fichier_licences = CHEMIN + champs[4];
					licences = "";
					// The first matching line wins. With no match, the names and messages of the
					// previous language stay loaded.
					break;
				}
			}
		}
		// les informations complémentaires ne sont disponibles que dans la langue par défaut.
		if (langue.equals(LANGUE_DEFAUT)) {
			chargerInfos(CHEMIN + "oiseaux.fr.txt"); // fichier en français
		} else {
			// An empty array makes getInfo return null for every bird.
			infos = new String[0]; //description vide
		}
	}

	private void chargerInfos(String fichier) {
		try {
			String contenu = Fichier.chargerContenuTexte(fichier);
			// Each block starts with a Latin name on its first line. Text before the first <info>
			// becomes a block of its own.
			infos = contenu.split("<info>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void melanger() {
		lam.melanger();
	}

	public List<Integer> tirer(int n) {
		return lam.tirer(n);
	}

	public void ajouterNumeroExclu(int n) { // ajout de l’entier tiré dans la liste des entiers qui seront ignorés
		lam.ajouterNumeroAExclure(n);
	}

	// lecture dans le fichier des messages les textes de l’interface graphique
	private void chargerMessages(String fichier) {
		try {
			String contenu = Fichier.chargerContenuTexte(fichier);
			String lignes[] = contenu.split("\n");
			// The map is replaced only after the file is read, so a failed read keeps the previous
			// messages.
			messages = new HashMap<String, String>();
			for (int i = 0; i < lignes.length; i++) {
				// Only the first two fields are kept, so a ';' inside a message cuts it short.
				String[] ligne = lignes[i].split(";");
				String idMessage = ligne[0];
				String textesMessage = ligne[1];
				messages.put(idMessage, textesMessage);
			}
		} catch (IOException e) {
			Messages.messageInfo("erreur en lecture de " + fichier);
			e.printStackTrace();
		}
	}

	// lecture des noms des oiseaux dans la langue choisie
	private void chargerDonnees(String fichier) {
		try {
			String contenu = Fichier.chargerContenuTexte(fichier);
			String lignes[] = contenu.split("\n");
			noms = new HashMap<String, String>();
			for (int i = 0; i < lignes.length; i++) {
				String[] ligne = lignes[i].split(";");
				String identifiant = ligne[0];
				String nom = ligne[1];
				noms.put(identifiant, nom);
			}
		} catch (IOException e) {
			Messages.messageInfo("erreur en lecture de " + fichier);
			e.printStackTrace();
		}
	}

	/**
	 * lecture dans le fichier des licences les textes d’information sur les données
	 * 
	 * @return le texte au format HTML.
	 */
	public String getLicences() {
		if (licences.isEmpty() || !licences.startsWith("<html>")) {
			try {
			    licences = Fichier.chargerContenuTexte(fichier_licences);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return licences;
	}

	/**
	 * Création et renvoi de l’instance oiseau à partir de son numéro dans la liste
	 * @param numero dans la liste des oiseaux.
	 * @return un objet de type Oiseau
	 */
	public Oiseau getOiseau(int numero) {
		String nom = getNom(numero);
		String nomLatin = getNomLatin(numero);
		String fichierSon = getFichierSon(numero);
		String fichierImage = getFichierImage(numero);
		String info = getInfo(nomLatin);
		return new Oiseau(nom, nomLatin, fichierSon, fichierImage, info);
	}

	/**
	 * En fonction du nom latin, on doit trouver la description correspondante
	 * dans le fichier des descriptions d’oiseaux.
	 * @param nom latin de l’oiseau.
	 * @return description de l’oiseau, ou null s’il n’y en a pas.
	 */
	public String getInfo(String nom) {
		if (this.infos.length == 0) {
			return null; //locale n’ayant pas de descriptions attachées (sauf en français)
		}
		String identifiant = "";
		for (String texteInfo : infos) {
			identifiant = texteInfo.split("\n")[0];
			if (identifiant.equals(nom)) {
				// Newlines become spaces, and every occurrence of the Latin name is removed, not
				// only the heading.
				return texteInfo.replace("\n", " ").replace(identifiant, "");
			}
		}
		return null;
	}

	public String getInfo(int numero) {
		return getInfo(getNomLatin(numero));
	}

}
