/*
 * Plays a shipped blackbird song through LecteurMP3 with an Ecoute attached, then stops the player
 * after each test. The tests cover reading the duration, starting from a fraction of the song,
 * pausing and resuming, the events seen at the end or on stop, rejected files, the allowed skip
 * range, gain limits, and running main without any error output.
 */
package memory.lecteur;

import static memory.Ecran.attendre;
import static memory.Ecran.pause;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Le lecteur mp3 sur un chant livré, joué par le stand-in de la carte son.
 */
class LecteurMP3Test {

	/**
	 * Relative to the working directory.
	 */
	private static final File MERLE = new File("chants", "merle noir.mp3");

	private final LecteurMP3 lecteur = new LecteurMP3();
	private final Ecoute ecoute = new Ecoute();
	private final List<Integer> evenements = ecoute.evenements;
	private final List<Long> progres = ecoute.progres;

	@BeforeEach
	void ecouter() {
		lecteur.addLecteurListener(ecoute);
	}

	@AfterEach
	void arreter() {
		lecteur.stop();
	}

	@Test
	void lectureDepuisNeufDixiemesJusquAuBout() throws Exception {
		lecteur.open(MERLE);
		// The duration reported on open is in microseconds: between 4.5 and 5.5 s.
		assertTrue(ecoute.duree > 4_500_000 && ecoute.duree < 5_500_000, "durée " + ecoute.duree);
		// After skip(0.9), the first progress must be at least 0.9 × duration, and later values
		// must never decrease.
		lecteur.skip(0.9);
		lecteur.play();
		attendre("fin du chant", () -> evenements.contains(8) && evenements.contains(3));
		assertTrue(progres.get(0) >= 0.9 * ecoute.duree, "début " + progres.get(0));
		for (int i = 1; i < progres.size(); i++) {
			assertTrue(progres.get(i) >= progres.get(i - 1));
		}
	}

	@Test
	void pauseRepriseEtArret() throws Exception {
		lecteur.open(MERLE);
		lecteur.play();
		attendre("lecture", () -> !progres.isEmpty());
		lecteur.pause();
		attendre("pause", () -> evenements.contains(4));
		pause(300);
		// While paused, the number of progress notifications must not grow.
		int avant = progres.size();
		pause(800);
		assertEquals(avant, progres.size());
		lecteur.resume();
		attendre("reprise", () -> evenements.contains(5) && progres.size() > avant);
		lecteur.stop();
		attendre("arrêt", () -> evenements.contains(3));
		pause(500);
		// Unlike reaching the end, stop must not produce event 8 within 500 ms.
		assertFalse(evenements.contains(8));
	}

	@Test
	void fichierQuiNEstPasUnMp3() {
		// A text file and a missing file are both rejected with LecteurException.
		assertThrows(LecteurException.class, () -> lecteur.open(new File("donnees", "langues.txt")));
		assertThrows(LecteurException.class, () -> lecteur.open(new File("chants", "absent.mp3")));
	}

	@Test
	void sautEntreZeroEtUn() throws Exception {
		// Both bounds, 0 and 1, are accepted even before any file is opened.
		assertThrows(IllegalArgumentException.class, () -> lecteur.skip(-0.1));
		assertThrows(IllegalArgumentException.class, () -> lecteur.skip(1.1));
		lecteur.skip(0);
		lecteur.skip(1);
	}

	@Test
	void volume() throws Exception {
		lecteur.open(MERLE);
		lecteur.play();
		lecteur.setGain(0);
		assertEquals(lecteur.getMinimumGain(), lecteur.getGainValue(), 0.01);
		lecteur.setGain(1);
		// setGain(1) gives half the maximum gain, not the maximum.
		assertEquals(0.5 * lecteur.getMaximumGain(), lecteur.getGainValue(), 0.01);
		attendre("évènement du volume", () -> evenements.contains(10));
	}

	@Test
	void mainJoueLeMerleNoir() {
		// System.err is captured so main must write nothing there within 2.5 s; it is restored in
		// finally even if main throws.
		PrintStream sortie = System.err;
		ByteArrayOutputStream erreurs = new ByteArrayOutputStream();
		System.setErr(new PrintStream(erreurs, true));
		try {
			LecteurMP3.main(new String[0]);
			pause(2500);
		} finally {
			System.setErr(sortie);
		}
		assertEquals("", erreurs.toString());
	}
}
