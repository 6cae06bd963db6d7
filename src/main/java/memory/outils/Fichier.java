/*
 * Loads text and song resources from disk or the classpath. The demo method fills bold slots in a
 * licence text with names from GestionDonnees.
 */
package memory.outils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import memory.chants.GestionDonnees;

public class Fichier {

	private static Class<?> chargeur = Fichier.class;

	/**
	 * Reads the file as UTF-8 and appends "\n" after every line, so "a\nb" with no final newline
	 * comes back as "a\nb\n", and an empty file gives "". The finally block closes the reader only
	 * when reading failed part way.
	 */
	public static String chargerContenuTexte(String fichier) throws IOException {
		BufferedReader lect = null;
		File fic = null;
		StringBuilder chTmp = null;

		try {
			fic = new File(fichier);
			chTmp = new StringBuilder();
			lect = new BufferedReader(new InputStreamReader(new FileInputStream(fic), "UTF-8"));

			String ligne;
			while ((ligne = lect.readLine()) != null) {
				chTmp.append(ligne);
				chTmp.append("\n");
			}
			lect.close();
			lect = null;

		} finally {
			if (lect != null)
				try {
					lect.close();
				} catch (Throwable e) {
				}
		}
		return chTmp.toString();
	}

	/**
	 * Looks the name up under "/chants/" on the classpath; Class.getResource gives null when
	 * nothing matches.
	 */
	public static URL chargerChant(String fichier) {
		return chargeur.getResource("/chants/" + fichier);
	}

	public static void main(String[] args) {
		GestionDonnees gd = new GestionDonnees();
		gd.setLangue("Deutsch");
		StringBuffer sb = null;

		String s = null;
		try {
			s = chargerContenuTexte(GestionDonnees.CHEMIN + "licences.de.txt");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		sb = new StringBuffer(s);
		int index1 = 0;
		int index2 = 0;
		// Each pass finds the next "<b>", starts just after it (+3), and replaces the text up to
		// the following "</b>" with name i. Because index1 moves forward, the slots are filled in
		// order.
		for (int i = 0; i < gd.getNbDonnees(); i++) {
			index1 = sb.indexOf("<b>", index1) + 3;
			index2 = sb.indexOf("</b>", index1);
			sb = sb.replace(index1, index2, gd.getNom(i));
		}
		System.out.println(sb);
	}

}
