/*
 * Loads the shipped data as the program reads it and checks that every bird and every message is
 * complete in each language. It then checks sample French and German values and how switching
 * language behaves, including a language name that does not exist.
 */
package memory.chants;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Les données livrées, lues comme le programme les lit, et le changement de langue.
 */
class GestionDonneesTest {

	private final GestionDonnees gd = new GestionDonnees();

	/**
	 * Index 0 of each id must be non-empty; an id ending with & must also have non-empty text at
	 * index 1.
	 */
	private static final String[] MESSAGES = { "titreFenetre", "question", "btnPlay&", "btnStop&", "btnLangue&",
			"btnGalerie&", "btnSonotheque&", "btnAide&", "btnAPropos&", "arret&", "bonneReponse",
			"mauvaiseReponse&", "titreLangue", "titreGalerie", "titreSonotheque" };

	@Test
	void chaqueOiseauEstCompletDansChaqueLangue() {
		// 35 birds, each with sound and image files found relative to the working directory, a
		// Latin name, and an info text that does not repeat that Latin name.
		assertEquals(35, gd.getNbDonnees());
		for (int i = 0; i < gd.getNbDonnees(); i++) {
			assertTrue(new File(gd.getFichierSon(i)).isFile(), gd.getFichierSon(i));
			assertTrue(new File(gd.getFichierImage(i)).isFile(), gd.getFichierImage(i));
			assertNotNull(gd.getNomLatin(i));
			assertNotNull(gd.getInfo(i), gd.getNomLatin(i));
			assertFalse(gd.getInfo(i).contains(gd.getNomLatin(i)));
		}
		for (String icone : new String[] { "play.png", "pause.png", "arret.png", "suivant.png", "precedent.png",
				"defaut1.jpg" }) {
			assertTrue(new File("icones", icone).isFile(), icone);
		}
		assertEquals(2, gd.getNbLangues());
		for (int l = 0; l < gd.getNbLangues(); l++) {
			// Each language is selected by its own listed name, then every bird name and every
			// message is checked in it.
			gd.setLangue(gd.getLangue(l));
			for (int i = 0; i < gd.getNbDonnees(); i++) {
				assertNotNull(gd.getNom(i), gd.getLangue(l) + " " + gd.getIdentifiant(i));
			}
			for (String message : MESSAGES) {
				String id = message.replace("&", "");
				assertFalse(gd.getTxt(id, 0).isEmpty(), id);
				if (message.endsWith("&")) {
					assertFalse(gd.getTxt(id, 1).isEmpty(), id);
				}
			}
			assertTrue(gd.getAide().startsWith("<html>"));
			assertTrue(gd.getLicences().startsWith("<html>"));
		}
	}

	@Test
	void nomsMessagesEtDescriptionEnFrancais() {
		assertEquals("Merle noir", gd.getNom(0));
		assertEquals("Turdus merula", gd.getNomLatin(0));
		assertEquals("Jouer", gd.getTxt("btnPlay", 0));
		assertEquals("Commencer une série de questions", gd.getTxt("btnPlay", 1));
		// Info is looked up by Latin name; an unknown name gives null.
		assertTrue(gd.getInfo("Turdus merula").startsWith(" 25 cm. Mâle entièrement noir"));
		assertNull(gd.getInfo("Inconnu"));
		assertTrue(gd.getAide().contains("<h2>Aide</h2>"));
	}

	@Test
	void changementDeLangue() {
		gd.setLangue("Deutsch");
		assertEquals("Amsel", gd.getNom(0));
		assertEquals("Spielen", gd.getTxt("btnPlay", 0));
		assertTrue(gd.getAide().contains("<h2>Hilfe</h2>"));
		assertTrue(gd.getLicences().contains("<b>Amsel</b>"));
		// descriptions en français seulement
		assertNull(gd.getInfo("Turdus merula"));

		// une langue inconnue garde les noms et les textes
		gd.setLangue("Klingon");
		// An unknown language leaves the German names and texts in place.
		assertEquals("Amsel", gd.getNom(0));
		assertEquals("Spielen", gd.getTxt("btnPlay", 0));

		gd.setLangue("Français");
		assertEquals("Merle noir", gd.getNom(0));
		assertTrue(gd.getAide().contains("<h2>Aide</h2>"));
		assertNotNull(gd.getInfo("Turdus merula"));
	}
}
