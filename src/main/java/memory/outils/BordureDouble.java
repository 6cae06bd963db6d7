/*
 * Builds a Swing border that shows a bold title at the top left of a black line frame and a
 * bracketed italic title at the bottom right. It does this by placing one titled border inside
 * another, so both captions are drawn around one component. The setters change the titles in
 * place, so callers must repaint the component to show the new text.
 */
package memory.outils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class BordureDouble extends CompoundBorder {
	
	private static final long serialVersionUID = 5919051489027778823L;

	private String titreHaut;
	private String titreBas;
	private TitledBorder bordureHaut;
	private TitledBorder bordureBas;
	
	private static Border cadre = BorderFactory.createLineBorder(Color.black);
    private static Border vide = BorderFactory.createEmptyBorder();
    private static Font policeTitreHaut = new Font("Dialog", Font.BOLD, 12);
    private static Font policeTitreBas = new Font("Dialog", Font.BOLD | Font.ITALIC, 12);
	
	public BordureDouble(String t1, String t2) {
		// The no-argument super constructor leaves both parts empty; the protected outsideBorder
		// and insideBorder fields inherited from CompoundBorder are filled in below, outer first.
		super();
		
		titreHaut = t1;
        bordureHaut = BorderFactory.createTitledBorder(cadre, t1);
        bordureHaut.setTitleJustification(TitledBorder.LEFT);
        bordureHaut.setTitleFont(policeTitreHaut);
        bordureHaut.setTitleColor(Color.BLACK);
        
		outsideBorder = bordureHaut;
		
		// The lower title is stored with its brackets, so "pour voir" is kept as "(pour voir)".
		titreBas = "(" + t2 + ")";
		bordureBas = BorderFactory.createTitledBorder(vide, titreBas);
        bordureBas.setTitlePosition(TitledBorder.BOTTOM);
        bordureBas.setTitleJustification(TitledBorder.RIGHT);
        bordureBas.setTitleColor(Color.BLACK);
        bordureBas.setTitleFont(policeTitreBas);
		
		insideBorder = bordureBas;
	}

	public String getTitreHaut() {
		return titreHaut;
	}

	public void setTitreHaut(String t1) {
		titreHaut = t1;
		bordureHaut.setTitle(t1);
	}
	
	/**
	 * Returns the bracketed form, not the text given to the constructor or setter.
	 */
	public String getTitreBas() {
		return titreBas;
	}

	public void setTitreBas(String t2) {
		titreBas = "(" + t2 + ")";
		bordureBas.setTitle(titreBas);
	}
	
	/**
	 * Demo frame: each click swaps both titles and repaints the panel.
	 */
	public static void main(String[] args) {
		JFrame fenetre = new JFrame("test de bordure double");
		fenetre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panneau = new JPanel();
		panneau.setBackground(Color.LIGHT_GRAY);
		BordureDouble bd = new BordureDouble("Essai", "pour voir");
		panneau.setBorder(bd);
		panneau.setPreferredSize(new Dimension(600,400));
		JButton bouton = new JButton("CLIC");
		bouton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final JPanel p = (JPanel)((JButton)e.getSource()).getParent();
				BordureDouble bd = (BordureDouble) p.getBorder();
				bd.setTitreHaut(bd.getTitreHaut().equals("pair")?"impair":"pair");
				// Compares against "(une fois)" because getTitreBas returns the text with its
				// brackets.
				bd.setTitreBas(bd.getTitreBas().equals("(une fois)")?"deux fois":"une fois");
				p.repaint();
			}
		});
		panneau.add(bouton);
		fenetre.add(panneau);
		fenetre.pack();
		fenetre.setVisible(true);
	}
	
}
