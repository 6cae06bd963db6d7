/*
 * Runs a bird-song quiz window in which a song plays and the player picks the matching bird name
 * among nbBoutons buttons. The constructor builds the layout and plays the first shuffled bird.
 * The Play button leads to lancer, which reveals the answer column and calls choixSon. choixSon
 * excludes the last correct bird, draws a new sample of birds, picks one button at random as the
 * answer and plays that bird's song at a random speed. Each answer click updates the counters,
 * shows the bird's information and draws again, and Stop reports the percentage of correct
 * answers.
 */
package memory.chants;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Fenetre extends JFrame implements ActionListener {

    private static final long serialVersionUID = -9203465609173866259L;
    private GestionDonnees gd;
    /**
     * Index in boutons of the correct button; 0 at start because the constructor labels the
     * buttons in the same shuffled order used for bonneReponseOiseau.
     */
    private int bonneReponseBoutons;
    /**
     * Data index of the bird being played; choixSon passes it to ajouterNumeroExclu, and
     * choisirLangue uses it to rename that bird.
     */
    private int bonneReponseOiseau;
    /**
     * Both counters are cleared by arreter after the score is computed from them.
     */
    private int nbBonnesReponses;
    private int nbQuestions;
    /**
     * Replaced by the list from each draw in choixSon; choisirLangue relabels boutons from it, so
     * position i must match button i.
     */
    private List<Integer> oiseauxBoutons = new ArrayList<Integer>(); // oiseau de chaque bouton

    /**
     * Number of answer buttons. choixSon draws one bird per button.
     */
    private int nbBoutons = 10;
    private JPanel gauche;
    private JPanel bas;
    private JPanel centre;
    private Box droite;
    private Box fenetre;

    private JLecteurMP3 lecteur;
    private JButton[] boutons;
    private JButton btnPlay;
    private JButton btnStop;
    private JButton btnLangue;
    private JButton btnAide;
    private JButton btnSonotheque;
    private JButton btnGalerie;
    private JButton btnAPropos;
    /**
     * Shared by centre and bas; its default gaps are also read in the constructor to size the
     * panels.
     */
    private FlowLayout fl = new FlowLayout();

    /**
     * The bird whose song is playing; its getInfo text goes into the answer dialogs.
     */
    Oiseau oiseau; // mémorise l'oiseau pour pouvoir accéder à ses infos et les
    // modifier

    public Fenetre(GestionDonnees gestionDonnees) {
        gd = gestionDonnees;
        int espH = fl.getHgap();
        int espV = fl.getVgap();
        int largeurGauche = 480;
        int largeurDroite = 320;
        int largeurBas = 800;
        int hauteurGauche = 600;
        int hauteurDroite = 600;
        int hauteurBas = 50;
        // With FlowLayout's default 5-pixel gaps: 5+480+5+320+5 = 815 wide and 5+600+5 = 610 high,
        // so the window is 815 x 660 with the 50-pixel bar.
        int largeurCentre = espH + largeurGauche + espH + largeurDroite + espH;
        int hauteurCentre = espV + hauteurGauche + espV;
        int largeurFenetre = largeurCentre;
        int hauteurFenetre = hauteurCentre + hauteurBas;
        bonneReponseBoutons = 0;
        // Takes the first element of the shuffled list, which is the same bird that button 0 is
        // labelled with below.
        bonneReponseOiseau = gd.getIndexAleatoire(0);
        oiseau = gd.getOiseau(bonneReponseOiseau);
        lecteur = new JLecteurMP3(oiseau);
        lecteur.setTitre(gd.getTxt("question", 0));
        lecteur.setCache(false);

        boutons = new JButton[nbBoutons];
        for (int i = 0; i < nbBoutons; i++) {
            oiseauxBoutons.add(gd.getIndexAleatoire(i));
            boutons[i] = new JButton(gd.getNomAleatoire(i));
            boutons[i].addActionListener(this);
            boutons[i].setFocusable(false);
        }
        // The control buttons are null until this runs, so it must come before they are added to
        // bas.
        initBoutons();
        gauche = new JPanel(new GridBagLayout());
        gauche.setPreferredSize(new Dimension(largeurGauche, hauteurGauche));
        gauche.add(lecteur);

        droite = new Box(BoxLayout.Y_AXIS);
        droite.setPreferredSize(new Dimension(largeurDroite, hauteurDroite));
        for (int i = 0; i < nbBoutons; i++) {
            droite.add(Box.createRigidArea(new Dimension(10, 10)));
            droite.add(boutons[i]);
        }
        // The answers stay hidden until lancer shows them.
        droite.setVisible(false);

        centre = new JPanel(fl);
        centre.setPreferredSize(new Dimension(largeurCentre, hauteurCentre));
        centre.add(gauche);
        centre.add(droite);

        bas = new JPanel(fl);
        bas.setPreferredSize(new Dimension(largeurBas, hauteurBas));
        bas.add(btnPlay);
        bas.add(btnStop);
        bas.add(btnLangue);
        bas.add(btnGalerie);
        bas.add(btnSonotheque);
        bas.add(btnAide);
        bas.add(btnAPropos);

        fenetre = new Box(BoxLayout.Y_AXIS);
        fenetre.setPreferredSize(new Dimension(largeurFenetre, hauteurFenetre));
        fenetre.add(centre);
        fenetre.add(bas);

        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(fenetre);
        setTitle(gd.getTxt("titreFenetre", 0));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
        // Runs after setVisible, so the first song starts once the window is on screen.
        lecteur.joue();
    }

    private void initBoutons() {
        btnPlay = initBtn("btnPlay", true);
        btnStop = initBtn("btnStop", false);
        btnLangue = initBtn("btnLangue", true);
        btnSonotheque = initBtn("btnSonotheque", true);
        btnGalerie = initBtn("btnGalerie", true);
        btnAide = initBtn("btnAide", true);
        btnAPropos = initBtn("btnAPropos", true);
    }

    private JButton initBtn(String id, boolean enabled) {
        JButton btn = new JButton();
        modifBtn(btn, id);
        btn.addActionListener(this);
        btn.setFocusable(false);
        btn.setEnabled(enabled);
        return btn;
    }

    /**
     * getTxt splits the message on '&', so index 0 gives the label and index 1 gives the tooltip.
     */
    private void modifBtn(JButton btn, String id) {
        btn.setText(gd.getTxt(id, 0));
        btn.setToolTipText(gd.getTxt(id, 1));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnStop) {
            arreter();
            return;
        }
        if (e.getSource() == btnPlay) {
            lancer();
            return;
        }
        if (e.getSource() == btnLangue) {
            choisirLangue();
            return;
        }
        if (e.getSource() == btnGalerie) {
            galerie();
            return;
        }
        if (e.getSource() == btnSonotheque) {
            sonotheque();
            return;
        }
        if (e.getSource() == btnAide) {
            aide();
            return;
        }
        if (e.getSource() == btnAPropos) {
            aPropos();
            return;
        }

        // Only the button at bonneReponseBoutons counts as correct; any other answer button counts
        // as wrong.
        if (e.getSource() == boutons[bonneReponseBoutons]) {
            bonneReponse();
        } else {
            mauvaiseReponse();
        }
    }

    private void aPropos() {
        String texte = gd.getLicences();
        new JDialogTexteInformatif(this, "Informations sur les données du programme", texte);
    }

    private void lancer() {
        // Galerie and Sonothèque stay disabled during a quiz until arreter enables them again.
        btnPlay.setEnabled(false);
        btnStop.setEnabled(true);
        btnGalerie.setEnabled(false);
        btnSonotheque.setEnabled(false);
        lecteur.stop();
        gauche.setVisible(true);
        droite.setVisible(true);
        choixSon();
    }

    private void arreter() {
        lecteur.stop();
        String message = gd.getTxt("arret", 0);
        // The guard skips the score line when no question was answered. The score is truncated,
        // e.g. 7 of 9 gives 77.77, which becomes 77%.
        if (nbQuestions > 0) {
            int pourcentage = (int) (100.0 * ((double) nbBonnesReponses / nbQuestions));
            message += "\n" + pourcentage + "% " + gd.getTxt("arret", 1);
        }
        // The counters are reset before the dialog is shown, so the next quiz starts from zero.
        nbQuestions = 0;
        nbBonnesReponses = 0;

        for (int i = 0; i < nbBoutons; i++) {
            boutons[i].setVisible(false);
        }
        JOptionPane.showMessageDialog(this, message);
        btnPlay.setEnabled(true);
        btnStop.setEnabled(false);

        btnGalerie.setEnabled(true);
        btnSonotheque.setEnabled(true);
        lecteur.setCache(false);
    }

    private void choisirLangue() {
        // arrêt de l’éventuel chant lu
        boolean lectureEnCours = !lecteur.isPaused();
        if (lectureEnCours) {
            lecteur.pauseChant();
        }

        // choix de la nouvelle langue par l’utilisateur
        new JDialogChoixLangue(this, gd);

        // modification des éléments de l’interface graphique
        modifBoutons();
        // Reached after the modal language dialog closes, so gd already holds the new language's
        // texts.
        setTitle(gd.getTxt("titreFenetre", 0));

        for (int i = 0; i < nbBoutons; i++) {
            // Button labels are rebuilt from the stored bird indices, because the names themselves
            // depend on the language.
            boutons[i].setText(gd.getNom(oiseauxBoutons.get(i)));
        }
        // changement du titre et du nom de l’oiseau recherché
        String nom = gd.getNom(bonneReponseOiseau);
        lecteur.setNom(nom);
        lecteur.setTitre(gd.getTxt("question", 0));
        // changement du nom de l’oiseau recherché
        oiseau.changeNom(nom);
        lecteur.changeBordure();
        if (lectureEnCours) {
            lecteur.resumeChant();
        }
    }

    private void galerie() {
        lecteur.stop();
        new JDialogGalerie(this, gd);
    }

    private void sonotheque() {
        lecteur.stop();
        new JDialogSonotheque(this, gd);
    }

    private void aide() {
        String texte = gd.getAide();
        new JDialogTexteInformatif(this, "Aide", texte);
    }

    private void mauvaiseReponse() {
        lecteur.setCache(false);
        // Wrapped in HTML so that JOptionPane lays the text out in a justified block 300 pixels
        // wide.
        String message = "<html><div width = 300px align = justify>" + gd.getTxt("mauvaiseReponse", 0) + "<br>"
                + gd.getTxt("mauvaiseReponse", 1) + " " + oiseau.getInfo() + "</div></html>";
        JOptionPane.showMessageDialog(this, message);
        lecteur.stop();
        // A wrong answer counts as a question but not as a correct answer, which lowers the
        // percentage shown by arreter.
        nbQuestions++;
        choixSon();
    }

    private void bonneReponse() {
        lecteur.setCache(false);
        String message = "<html><div width = 300px align = justify>" + gd.getTxt("bonneReponse", 0) + "<br>"
                + oiseau.getInfo() + "</div></html>";
        JOptionPane.showMessageDialog(this, message);
        lecteur.stop();
        nbBonnesReponses++;
        nbQuestions++;
        choixSon();
    }

    private void choixSon() {
        // The exclusion is made before tirer, so it is already in place when the next sample is
        // drawn.
        gd.ajouterNumeroExclu(bonneReponseOiseau); // ne sera plus choisi
        List<Integer> liste = gd.tirer(nbBoutons); // choix aléatoire d’un échantillon
        oiseauxBoutons = liste;
        // Math.random() is in [0, 1), so with 10 buttons this gives 0 to 9; e.g. 0.37 gives button
        // 3.
        bonneReponseBoutons = (int) (nbBoutons * Math.random());
        for (int i = 0; i < nbBoutons; i++) {
            boutons[i].setText(gd.getNom(liste.get(i)));
            boutons[i].setVisible(true);
        }
        // The correct bird is the one drawn for the chosen slot; e.g. slot 3 gives liste.get(3).
        bonneReponseOiseau = liste.get(bonneReponseBoutons); // on sait quel est le bon oiseau
        oiseau = gd.getOiseau(bonneReponseOiseau);
        lecteur.setCache(true);
        lecteur.change(oiseau);
        // This gives a factor in (0.25, 1]; e.g. a random value of 0.4 gives 1 - 0.3 = 0.7.
        double facteur = 1 - 0.75 * Math.random(); // choix d’un facteur pour la vitesse
        lecteur.joue(facteur);
    }

    /**
     * Uses the same ids as initBoutons, so after a language change each button gets its label and
     * tooltip from the new message file.
     */
    private void modifBoutons() {
        modifBtn(btnPlay, "btnPlay");
        modifBtn(btnStop, "btnStop");
        modifBtn(btnLangue, "btnLangue");
        modifBtn(btnSonotheque, "btnSonotheque");
        modifBtn(btnGalerie, "btnGalerie");
        modifBtn(btnAide, "btnAide");
        modifBtn(btnAPropos, "btnAPropos");
    }

    public static void main(String[] args) {
        new Fenetre(new GestionDonnees());
    }
}
