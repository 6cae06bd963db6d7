package memory;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Outils des tests : attente d'un état, accès au thread de Swing, recherche des composants et des
 * fenêtres affichées.
 */
public final class Ecran {

	private static FutureTask<Void> clicEnCours;

	private Ecran() {
	}

	/** attend (20 s au plus) que la condition, lue sur le thread de Swing, soit vraie */
	public static void attendre(String quoi, Callable<Boolean> condition) {
		long fin = System.currentTimeMillis() + 20000;
		while (!surEdt(condition)) {
			if (System.currentTimeMillis() > fin) {
				fail("délai dépassé : " + quoi);
			}
			pause(50);
		}
	}

	public static void pause(long millisecondes) {
		try {
			Thread.sleep(millisecondes);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** exécute l'action sur le thread de Swing et renvoie son résultat */
	public static <T> T surEdt(Callable<T> action) {
		FutureTask<T> tache = new FutureTask<T>(action);
		SwingUtilities.invokeLater(tache);
		try {
			return tache.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** clique sur le thread de Swing et attend la fin de l'action */
	public static void cliquer(AbstractButton bouton) {
		surEdt(() -> {
			bouton.doClick();
			return null;
		});
	}

	/** clique sans attendre : pour une action qui ouvre une fenêtre modale */
	public static void cliquerPlusTard(AbstractButton bouton) {
		clicEnCours = new FutureTask<Void>(bouton::doClick, null);
		SwingUtilities.invokeLater(clicEnCours);
	}

	/** attend la fin de l'action lancée par cliquerPlusTard, une fois sa fenêtre modale fermée */
	public static void finDuClic() {
		try {
			clicEnCours.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** ferme la fenêtre comme son utilisateur et attend la fin de l'action qui l'a ouverte */
	public static void fermer(Window fenetre) {
		surEdt(() -> {
			fenetre.dispatchEvent(new WindowEvent(fenetre, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		finDuClic();
	}

	/** attend une fenêtre affichée qui remplit la condition */
	public static Window fenetre(String quoi, Predicate<Window> condition) {
		Window[] trouvee = new Window[1];
		attendre(quoi, () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && condition.test(w)) {
					trouvee[0] = w;
					return true;
				}
			}
			return false;
		});
		return trouvee[0];
	}

	/** attend une fenêtre affichée d'un type donné */
	public static <T extends Window> T fenetre(Class<T> type) {
		return type.cast(fenetre(type.getSimpleName(), type::isInstance));
	}

	/** tous les composants d'un type, en profondeur */
	public static <T extends Component> List<T> composants(Container conteneur, Class<T> type) {
		List<T> liste = new ArrayList<T>();
		for (Component c : conteneur.getComponents()) {
			if (type.isInstance(c)) {
				liste.add(type.cast(c));
			}
			if (c instanceof Container) {
				liste.addAll(composants((Container) c, type));
			}
		}
		return liste;
	}

	/** le bouton qui porte ce texte */
	public static JButton bouton(Container conteneur, String texte) {
		for (JButton b : composants(conteneur, JButton.class)) {
			if (texte.equals(b.getText())) {
				return b;
			}
		}
		return fail("pas de bouton " + texte);
	}

	/** attend le message affiché par un JOptionPane, le ferme et renvoie son texte */
	public static String fermerMessage() {
		Window w = fenetre("message", f -> !composants(f, JOptionPane.class).isEmpty());
		JOptionPane message = composants(w, JOptionPane.class).get(0);
		String texte = surEdt(() -> {
			message.setValue(JOptionPane.OK_OPTION);
			return String.valueOf(message.getMessage());
		});
		finDuClic();
		return texte;
	}
}
