/*
 * Places a JLecteurMP3 for the first bird in a visible JFrame and registers an Ecoute on its
 * internal LecteurMP3, read by reflection. One test walks through play, pause, resume, volume and
 * stop, checking which buttons are enabled at each stage. The other starts near the end of the
 * song to check that it restarts while looping, and that with looping off it ends once and
 * notifies the observer.
 */
package memory.chants;

import static memory.Ecran.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import memory.lecteur.Ecoute;
import memory.lecteur.LecteurMP3;

/**
 * Le lecteur graphique sur le premier oiseau des données : ses commandes, son volume, et la fin
 * d'un chant (en boucle ou vers ses observateurs).
 */
class JLecteurMP3Test {

	private JLecteurMP3 joueur;
	private JFrame cadre;
	private LecteurMP3 lecteur;
	private final Ecoute ecoute = new Ecoute();
	private final List<Integer> evenements = ecoute.evenements;

	@BeforeEach
	void ouvrir() throws Exception {
		GestionDonnees gd = new GestionDonnees();
		// Both the player and its frame are built on the Swing thread; the frame must be visible
		// for the buttons to be clicked.
		joueur = surEdt(() -> new JLecteurMP3(gd.getOiseau(0)));
		cadre = surEdt(() -> {
			JFrame f = new JFrame();
			f.add(joueur);
			f.pack();
			f.setVisible(true);
			return f;
		});
		// The listener is attached to the private field named lecteur, so events come straight
		// from the underlying player.
		Field champ = JLecteurMP3.class.getDeclaredField("lecteur");
		champ.setAccessible(true);
		lecteur = (LecteurMP3) champ.get(joueur);
		lecteur.addLecteurListener(ecoute);
	}

	@AfterEach
	void fermer() {
		surEdt(() -> {
			joueur.stop();
			cadre.dispose();
			return null;
		});
	}

	/**
	 * Enabled states of the first three buttons joined as text, e.g. "truefalsefalse" when only
	 * the first one is enabled.
	 */
	private String actifs(List<JButton> boutons) {
		return surEdt(() -> "" + boutons.get(0).isEnabled() + boutons.get(1).isEnabled() + boutons.get(2).isEnabled());
	}

	private static String icone(JButton bouton) {
		return ((ImageIcon) bouton.getIcon()).getDescription();
	}

	@Test
	void lecturePauseVolumeEtArret() {
		List<JButton> boutons = composants(joueur, JButton.class);
		JButton pause = boutons.get(1);
		JProgressBar progression = composants(joueur, JProgressBar.class).get(0);
		// At rest only play is enabled; while playing, pause and stop are enabled; while paused,
		// stop is disabled as well.
		assertEquals("truefalsefalse", actifs(boutons));

		cliquer(boutons.get(0));
		attendre("lecture", () -> progression.getValue() >= 1);
		// A maximum of 5 is expected for this song's bar.
		assertEquals(5, progression.getMaximum());
		assertEquals("falsetruetrue", actifs(boutons));

		cliquer(pause);
		// The icon is identified by its ImageIcon description, which must end with the image file
		// name.
		assertTrue(icone(pause).endsWith("play.png"));
		assertEquals("falsetruefalse", actifs(boutons));
		// Waits for event 4 and a further 300 ms before sampling, then the value must not move for
		// 1.2 s.
		attendre("pause", () -> evenements.contains(4));
		pause(300);
		int valeur = progression.getValue();
		pause(1200);
		assertEquals(valeur, progression.getValue());

		cliquer(pause);
		assertTrue(icone(pause).endsWith("pause.png"));
		assertEquals("falsetruetrue", actifs(boutons));

		JSlider volume = composants(joueur, JSlider.class).get(0);
		surEdt(() -> {
			volume.setValue(0);
			return null;
		});
		// Slider 0 must set the player's minimum gain, and slider 100 half its maximum gain,
		// within 0.01.
		assertEquals(lecteur.getMinimumGain(), lecteur.getGainValue(), 0.01);
		surEdt(() -> {
			volume.setValue(100);
			return null;
		});
		assertEquals(0.5 * lecteur.getMaximumGain(), lecteur.getGainValue(), 0.01);

		// Resuming continues past the paused value rather than starting again from 0.
		attendre("reprise", () -> progression.getValue() > valeur);
		cliquer(boutons.get(2));
		attendre("arrêt", () -> progression.getValue() == 0);
		assertEquals("truefalsefalse", actifs(boutons));
		// After stop the bar must stay at 0 for a further 800 ms.
		pause(800);
		assertEquals(0, progression.getValue());
	}

	@Test
	void finDuChantEnBoucleOuVersLesObservateurs() {
		surEdt(() -> {
			// Starting at nine tenths reaches the end quickly; with looping, event 2 must then be
			// seen at least twice.
			joueur.joue(0.9);
			return null;
		});
		attendre("chant rejoué", () -> evenements.stream().filter(code -> code == 2).count() >= 2);

		int[] avis = new int[1];
		evenements.clear();
		surEdt(() -> {
			joueur.stop();
			joueur.setBoucle(false);
			// With looping off, the observer runs once at the end, and event 2 must still be
			// counted only once 800 ms later.
			joueur.addObservateur(() -> avis[0]++);
			joueur.joue(0.9);
			return null;
		});
		attendre("observateur prévenu", () -> avis[0] == 1);
		pause(800);
		assertEquals(1, evenements.stream().filter(code -> code == 2).count());
		assertEquals(1, avis[0]);
	}
}
