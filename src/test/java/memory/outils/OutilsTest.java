/*
 * Runs the main methods of Fichier and ListeAMelanger with their standard output captured, then
 * checks what they print. Fichier's bold names must be the German bird names in data order. Each
 * draw line printed by ListeAMelanger must respect the exclusion list printed on the line before
 * it.
 */
package memory.outils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import memory.chants.GestionDonnees;

/**
 * Les programmes de test de Fichier et de ListeAMelanger, lus sur leur sortie.
 */
class OutilsTest {

	/**
	 * System.out is swapped for a UTF-8 buffer and restored in finally, so accented text is read
	 * back unchanged.
	 */
	private static String sortieDe(Runnable programme) {
		PrintStream sortie = System.out;
		ByteArrayOutputStream texte = new ByteArrayOutputStream();
		System.setOut(new PrintStream(texte, true, StandardCharsets.UTF_8));
		try {
			programme.run();
		} finally {
			System.setOut(sortie);
		}
		return texte.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Extracts every run of digits as a number, e.g. "[3, 12]" gives 3 and 12.
	 */
	private static List<Integer> nombres(String texte) {
		List<Integer> liste = new ArrayList<Integer>();
		Matcher m = Pattern.compile("\\d+").matcher(texte);
		while (m.find()) {
			liste.add(Integer.parseInt(m.group()));
		}
		return liste;
	}

	@Test
	void licencesAllemandesAvecLesNomsAllemands() {
		String texte = sortieDe(() -> Fichier.main(new String[0]));
		assertTrue(texte.startsWith("<html>"));
		GestionDonnees gd = new GestionDonnees();
		gd.setLangue("Deutsch");
		// The non-greedy group matches each bold tag separately; the names must follow the German
		// data order, one for each of the 35 birds.
		Matcher m = Pattern.compile("<b>(.*?)</b>").matcher(texte);
		int i = 0;
		while (m.find()) {
			assertEquals(gd.getNom(i++), m.group(1));
		}
		assertEquals(35, i);
	}

	@Test
	void tiragesSansLesDixDerniersExclus() {
		// Each line holds three tab-separated parts: the draw, the chosen number, and the
		// exclusion list after that choice.
		String[] lignes = sortieDe(() -> ListeAMelanger.main(new String[0])).split("\n");
		assertEquals(15, lignes.length);
		List<Integer> exclus = new ArrayList<Integer>();
		for (int i = 0; i < lignes.length; i++) {
			String[] parties = lignes[i].split("\t");
			List<Integer> tirage = nombres(parties[0]);
			int choisi = nombres(parties[1]).get(0);
			assertEquals(10, new HashSet<Integer>(tirage).size());
			assertTrue(tirage.stream().allMatch(n -> n < 33));
			assertTrue(tirage.contains(choisi));
			for (int n : exclus) {
				assertFalse(tirage.contains(n), lignes[i]);
			}
			exclus = nombres(parties[2]);
			assertEquals(Math.min(i + 1, 10), exclus.size());
			assertEquals(choisi, exclus.get(exclus.size() - 1));
		}
	}
}
