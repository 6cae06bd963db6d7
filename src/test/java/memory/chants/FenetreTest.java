/*
 * Drives the main window through Swing on the event thread. Each test builds a fresh Fenetre,
 * finds its JLecteurMP3 and that player's BordureDouble, and stops and disposes both afterwards.
 * Private window fields read by reflection give the expected answer, so repondre can click a right
 * or a wrong button and check the revealed bird while the modal message is still open. Any click
 * that opens a modal dialog goes through cliquerPlusTard and is ended by fermerMessage or fermer,
 * which wait for that click to return. Expected texts come from the FR and DE instances, never
 * from the window's own data.
 */
package memory.chants;

import static memory.Ecran.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import memory.lecteur.Ecoute;
import memory.outils.BordureDouble;

/**
 * La fenêtre principale, construite comme au démarrage sur les données livrées : départ, partie,
 * fin de partie, langue, aide et informations.
 */
class FenetreTest {

	/**
	 * FR and DE are separate reference instances used only to read expected texts; the window
	 * builds its own GestionDonnees, so a language change in the window leaves these two as they
	 * are.
	 */
	private static final GestionDonnees FR = new GestionDonnees();
	private static final GestionDonnees DE = new GestionDonnees();
	static {
		DE.setLangue("Deutsch");
	}
	/**
	 * Ids of the seven toolbar buttons: getTxt(id, 0) is a button's label and getTxt(id, 1) its
	 * tooltip. Outside a game, btnStop is the only one expected to be disabled.
	 */
	private static final String[] BOUTONS = { "btnPlay", "btnStop", "btnLangue", "btnGalerie", "btnSonotheque",
			"btnAide", "btnAPropos" };

	private Fenetre fenetre;
	private JLecteurMP3 lecteur;
	private BordureDouble bordure;

	@BeforeEach
	void demarrer() {
		// The first JLecteurMP3 found is taken as the main player, and its border is where bird
		// names are checked.
		fenetre = surEdt(() -> new Fenetre(new GestionDonnees()));
		lecteur = composants(fenetre, JLecteurMP3.class).get(0);
		bordure = lecteur.getBordure();
	}

	@AfterEach
	void arreter() {
		surEdt(() -> {
			lecteur.stop();
			fenetre.dispose();
			return null;
		});
	}

	/** numéro de l'oiseau qui porte ce nom dans la langue donnée */
	static int numero(GestionDonnees langue, String nom) {
		// Linear search by displayed name, so a name shared by two birds would give the lowest
		// index. Because fail always throws, the final return only satisfies the compiler.
		for (int i = 0; i < langue.getNbDonnees(); i++) {
			if (langue.getNom(i).equals(nom)) {
				return i;
			}
		}
		return fail("pas d'oiseau " + nom);
	}

	/**
	 * Reads a private field of the window and casts it, unchecked, to the type the caller assigns.
	 * A renamed field makes getDeclaredField throw NoSuchFieldException.
	 */
	@SuppressWarnings("unchecked")
	private <T> T champ(String nom) throws Exception {
		Field champ = Fenetre.class.getDeclaredField(nom);
		champ.setAccessible(true);
		return (T) champ.get(fenetre);
	}

	private String infoBulle() {
		for (JPanel p : composants(lecteur, JPanel.class)) {
			// The image panel is found by the identity of its border with the player's border, not
			// by its type.
			if (p.getBorder() == bordure) {
				return p.getToolTipText();
			}
		}
		return fail("pas d'image");
	}

	/** répond, vérifie le message et l'oiseau dévoilé pendant son affichage, puis le ferme */
	private String repondre(boolean juste, GestionDonnees langue) throws Exception {
		// Read before the click: bon is the index of the button holding the right bird, and oiseau
		// is that bird's index in the data.
		JButton[] boutons = champ("boutons");
		int bon = champ("bonneReponseBoutons");
		int oiseau = champ("bonneReponseOiseau");
		assertEquals(langue.getNom(oiseau), boutons[bon].getText());
		// A wrong answer clicks the next button, wrapping around: if bon is the last index, (bon +
		// 1) % length gives button 0.
		cliquerPlusTard(boutons[juste ? bon : (bon + 1) % boutons.length]);
		// Waits only for the message to appear, so the border checks see the bird revealed while
		// the message is still open. The Latin name is always expected from FR because it is the
		// same in every language.
		fenetre("message", w -> !composants(w, JOptionPane.class).isEmpty());
		assertEquals(langue.getNom(oiseau), bordure.getTitreHaut());
		assertEquals("(" + FR.getNomLatin(oiseau) + ")", bordure.getTitreBas());
		return fermerMessage();
	}

	@Test
	void demarrageSurUnOiseauQuiChante() {
		// The bird shown at start-up is random, so its index is recovered from the displayed name
		// instead of being fixed.
		int oiseau = numero(FR, bordure.getTitreHaut());
		assertEquals("(" + FR.getNomLatin(oiseau) + ")", bordure.getTitreBas());
		assertEquals("<html>" + FR.getInfo(oiseau) + "</html>", infoBulle());
		assertEquals(FR.getTxt("titreFenetre", 0), fenetre.getTitle());
		for (String id : BOUTONS) {
			JButton b = bouton(fenetre, FR.getTxt(id, 0));
			assertEquals(FR.getTxt(id, 1), b.getToolTipText());
			assertEquals(!id.equals("btnStop"), b.isEnabled());
		}
		JProgressBar progression = composants(lecteur, JProgressBar.class).get(0);
		// The progress bar must move with no click at all, so a song plays as soon as the window
		// opens.
		attendre("la barre de progression avance", () -> progression.getValue() > 0);
	}

	@Test
	void bonneEtMauvaiseReponses() throws Exception {
		// cliquer waits for the action to finish, since Jouer opens no modal window.
		cliquer(bouton(fenetre, "Jouer"));
		JButton[] boutons = champ("boutons");
		for (JButton b : boutons) {
			assertTrue(b.isShowing());
			// Each answer button must carry a known French bird name; numero fails otherwise.
			numero(FR, b.getText());
		}
		assertEquals("Quel est cet oiseau ?", bordure.getTitreHaut());
		// During a question the name is hidden: the lower title keeps only its empty brackets and
		// the tooltip is empty.
		assertEquals("()", bordure.getTitreBas());
		assertEquals("", infoBulle());
		assertFalse(bouton(fenetre, "Galerie").isEnabled());
		assertFalse(bouton(fenetre, "Sonothèque").isEnabled());

		// Read before answering, because a new question starts once the message is closed, as the
		// next hidden title shows.
		int oiseau = champ("bonneReponseOiseau");
		String message = repondre(true, FR);
		assertTrue(message.contains("Bravo, c'est la bonne réponse !<br>" + FR.getInfo(oiseau)), message);
		assertEquals("Quel est cet oiseau ?", bordure.getTitreHaut());

		oiseau = champ("bonneReponseOiseau");
		message = repondre(false, FR);
		assertTrue(message.contains("Dommage, ce n'est pas la bonne réponse.<br>Voici l'oiseau à trouver : "
				+ FR.getInfo(oiseau)), message);
	}

	@Test
	void finDePartieAvecLeScoreTronque() throws Exception {
		cliquer(bouton(fenetre, "Jouer"));
		// Two right answers and one wrong give 2/3 = 66.6 %, which the final message must show as
		// 66 %, so the score is truncated, not rounded.
		repondre(true, FR);
		repondre(true, FR);
		repondre(false, FR);
		// The bird of the question still pending, which stopping is expected to reveal in the
		// border.
		int oiseau = champ("bonneReponseOiseau");
		// Arrêter opens a modal message, hence the deferred click.
		cliquerPlusTard(bouton(fenetre, "Arrêter"));
		assertEquals("Fin de la série.\n66% de bonnes réponses", fermerMessage());
		for (JButton b : (JButton[]) champ("boutons")) {
			assertFalse(b.isVisible());
		}
		for (String id : BOUTONS) {
			assertEquals(!id.equals("btnStop"), bouton(fenetre, FR.getTxt(id, 0)).isEnabled());
		}
		assertEquals(FR.getNom(oiseau), bordure.getTitreHaut());

		// sans réponse, pas de score
		cliquer(bouton(fenetre, "Jouer"));
		cliquerPlusTard(bouton(fenetre, "Arrêter"));
		// With zero answers, the expected message carries no percentage line.
		assertEquals("Fin de la série.", fermerMessage());
	}

	/**
	 * Waits for the song bar to be between 1 and 3, opens the modal language dialog, checks that
	 * playback is frozen and that both choices are offered in order, picks one, then waits for the
	 * song to move again.
	 */
	private void choisirLangue(String actuelle, String nouvelle) {
		// le chant est en pause pendant le choix, puis reprend (choix loin de la fin du chant,
		// où la pause tomberait entre deux lectures de la boucle)
		JProgressBar progression = composants(lecteur, JProgressBar.class).get(0);
		attendre("milieu du chant", () -> progression.getValue() >= 1 && progression.getValue() <= 3);
		cliquerPlusTard(bouton(fenetre, actuelle));
		JDialogChoixLangue choix = fenetre(JDialogChoixLangue.class);
		// The 300 ms let the pause take effect before sampling; after that the value must stay
		// still for a further 1.2 s.
		pause(300);
		int valeur = progression.getValue();
		pause(1200);
		assertEquals(valeur, progression.getValue());
		assertEquals("[Français, Deutsch]",
				composants(choix, JButton.class).stream().map(JButton::getText).toList().toString());
		// Clicking the choice closes the dialog, which lets the earlier deferred click on the
		// language button return; finDuClic waits for that return.
		cliquer(bouton(choix, nouvelle));
		finDuClic();
		attendre("reprise du chant", () -> progression.getValue() != valeur);
	}

	@Test
	void changementDeLangueAvantEtPendantLaPartie() throws Exception {
		// The array is read once and reused after the switch, so the test expects the window to
		// keep the same button instances.
		JButton[] boutons = champ("boutons");
		// Birds are recorded by index before the switch, because their names change with the
		// language.
		int montre = numero(FR, bordure.getTitreHaut());
		int[] oiseaux = new int[boutons.length];
		for (int i = 0; i < boutons.length; i++) {
			oiseaux[i] = numero(FR, boutons[i].getText());
		}
		choisirLangue("Langue", "Deutsch");
		assertEquals(DE.getTxt("titreFenetre", 0), fenetre.getTitle());
		for (String id : BOUTONS) {
			assertEquals(DE.getTxt(id, 1), bouton(fenetre, DE.getTxt(id, 0)).getToolTipText());
		}
		assertEquals(DE.getNom(montre), bordure.getTitreHaut());
		for (int i = 0; i < boutons.length; i++) {
			assertEquals(DE.getNom(oiseaux[i]), boutons[i].getText());
		}

		// en cours de partie, après une réponse : chaque bouton garde son oiseau
		cliquer(bouton(fenetre, "Spielen"));
		// One answer is given first, so the switch happens with a later question pending rather
		// than the first one.
		repondre(true, DE);
		for (int i = 0; i < boutons.length; i++) {
			oiseaux[i] = numero(DE, boutons[i].getText());
		}
		choisirLangue("Sprache", "Français");
		// The pending question must stay hidden after switching language.
		assertEquals("Quel est cet oiseau ?", bordure.getTitreHaut());
		for (int i = 0; i < boutons.length; i++) {
			assertEquals(FR.getNom(oiseaux[i]), boutons[i].getText());
		}
		assertTrue(repondre(true, FR).contains("Bravo"));
	}

	/**
	 * Opens the dialog through the button with this label, checks its title, HTML content type,
	 * read-only state and top scroll position once it is shown, then closes it and returns its
	 * text.
	 */
	private String texteAffiche(String bouton, String titre) throws Exception {
		cliquerPlusTard(bouton(fenetre, bouton));
		JDialogTexteInformatif dialogue = fenetre(JDialogTexteInformatif.class);
		assertEquals(titre, dialogue.getTitle());
		JEditorPane texte = composants(dialogue, JEditorPane.class).get(0);
		assertEquals("text/html", texte.getContentType());
		assertFalse(texte.isEditable());
		attendre("texte affiché", () -> texte.isShowing() && texte.getHeight() > 0);
		// Vertical scroll 0 follows from the dialog putting the caret at position 0, so a long
		// text opens at its top.
		assertEquals(0, (int) surEdt(() -> composants(dialogue, JScrollPane.class).get(0).getVerticalScrollBar().getValue()));
		// The document text, without HTML tags, is what the callers search with contains.
		String contenu = texte.getDocument().getText(0, texte.getDocument().getLength());
		fermer(dialogue);
		return contenu;
	}

	@Test
	void aideEtInformationsDansLaLangueChoisie() throws Exception {
		assertTrue(texteAffiche("Aide", "Aide").contains("Au démarrage, un oiseau tiré au hasard"));
		// The title is expected in French even after switching to German; only the content follows
		// the language.
		String infos = texteAffiche("À propos", "Informations sur les données du programme");
		assertTrue(infos.contains("Origine des données") && infos.contains("Mésange à longue queue"), infos);
		choisirLangue("Langue", "Deutsch");
		assertTrue(texteAffiche("Hilfe", "Aide").contains("Beim Start wird ein zufällig"));
		assertTrue(texteAffiche("Über", "Informations sur les données du programme").contains("Schwanzmeise"));
	}

	@Test
	void galerieDeTousLesOiseaux() throws Exception {
		cliquerPlusTard(bouton(fenetre, "Galerie"));
		JDialogGalerie galerie = fenetre(JDialogGalerie.class);
		assertEquals("Galerie des oiseaux", galerie.getTitle());
		JPanel panneaux = galerie.getGalerie();
		// Waits until there is one panel per bird; each panel is then checked in data order.
		attendre("tous les oiseaux", () -> panneaux.getComponentCount() == FR.getNbDonnees());
		for (int i = 0; i < FR.getNbDonnees(); i++) {
			JPanel panneau = (JPanel) panneaux.getComponent(i);
			BordureDouble cadre = (BordureDouble) panneau.getBorder();
			assertEquals(FR.getNom(i), cadre.getTitreHaut());
			assertEquals("(" + FR.getNomLatin(i) + ")", cadre.getTitreBas());
			assertEquals("<html>" + FR.getInfo(i) + "</html>", panneau.getToolTipText());
		}
		JPanel panneau = (JPanel) panneaux.getComponent(3);
		// A click on the fourth panel plays its song; the red background marks playback and must
		// clear when the song ends.
		cliquerSur(panneau);
		assertEquals(Color.RED, panneau.getBackground());
		attendre("fin du chant", () -> panneau.getBackground() != Color.RED);

		// la fermeture arrête le chant (après la relance du chant fini, que demande l'évènement 8)
		pause(500);
		cliquerSur(panneau);
		// The listener is attached after the second click. The progress list is cleared 500 ms
		// after closing, so only later notifications count, and none may arrive in the following
		// second.
		Ecoute ecoute = new Ecoute();
		galerie.getLecteur().addLecteurListener(ecoute);
		fermer(galerie);
		pause(500);
		ecoute.progres.clear();
		pause(1000);
		assertEquals(0, ecoute.progres.size());
	}

	private static void cliquerSur(JPanel panneau) {
		surEdt(() -> {
			// Synthetic single click at (5, 5), dispatched on the Swing thread like a user click.
			panneau.dispatchEvent(new MouseEvent(panneau, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			return null;
		});
	}

	@Test
	void sonothequeDOiseauEnOiseau() {
		cliquerPlusTard(bouton(fenetre, "Sonothèque"));
		JDialogSonotheque sonotheque = fenetre(JDialogSonotheque.class);
		assertEquals("Sonothèque", sonotheque.getTitle());
		JLecteurMP3 lecteurSono = sonotheque.getLecteur();
		BordureDouble cadre = lecteurSono.getBordure();
		List<JButton> boutons = composants(sonotheque, JButton.class);
		// Removing the player's own buttons leaves the two browse buttons: previous first, then
		// next, in component order.
		boutons.removeAll(composants(lecteurSono, JButton.class));
		JButton precedent = boutons.get(0), suivant = boutons.get(1);
		List<JProgressBar> barres = composants(sonotheque, JProgressBar.class);
		JProgressBar chant = composants(lecteurSono, JProgressBar.class).get(0);
		// Removing the song bar leaves the browse bar, whose maximum is the last index, so its
		// value is the index of the bird shown.
		barres.remove(chant);
		JProgressBar parcours = barres.get(0);
		int dernier = FR.getNbDonnees() - 1;
		assertEquals(dernier, parcours.getMaximum());

		// Each step is an action and an expected index. Trace: start on 0, the song ends and moves
		// to 1, previous gives 0, previous again wraps to the last bird, a song end then moves
		// back to last - 1, next gives last, and next again wraps to 0.
		int[][] etapes = { { -1, 0 }, { 0, 1 }, { 1, 0 }, { 1, dernier }, { 0, dernier - 1 }, { 2, dernier },
				{ 2, 0 } };
		for (int[] etape : etapes) {
			// -1 et 0 : fin du chant (en avant, puis en arrière) ; 1 : précédent ; 2 : suivant
			if (etape[0] > 0) {
				// le temps que démarre le chant de l'oiseau affiché, comme pour un utilisateur
				pause(500);
				cliquer(etape[0] == 1 ? precedent : suivant);
			}
			// Both the displayed name and the browse bar value must match before the step passes.
			attendre("oiseau " + etape[1], () -> FR.getNom(etape[1]).equals(cadre.getTitreHaut())
					&& parcours.getValue() == etape[1]);
			assertEquals("(" + FR.getNomLatin(etape[1]) + ")", cadre.getTitreBas());
		}
		fermer(sonotheque);
		pause(1000);
		// One second after closing, the song bar must be back at 0.
		assertEquals(0, chant.getValue());
	}
}
