/*
 * Lays out components the way FlowLayout does, but reports a preferred height that includes
 * wrapped rows, found by replaying the wrap at the container's current width.
 */
package memory.outils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class ModifiedFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 6707455474250629161L;

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return computeSize(target);
	}

	// taille préférée tenant compte du retour à la ligne des composants
	private Dimension computeSize(Container cible) {
		// Holds the AWT tree lock so the components and their sizes cannot change while they are
		// measured.
		synchronized (cible.getTreeLock()) {
			final int hgap = getHgap();
			final int vgap = getVgap();
			int w = cible.getWidth();
			// Before the container has a width, the limit becomes unbounded and every component is
			// counted on one row.
			if (w == 0)
				w = Integer.MAX_VALUE;
			Insets insets = cible.getInsets();
			if (insets == null)
				insets = new Insets(0, 0, 0, 0);
			int largeur = 0;
			final int maxLargeur = w - (insets.left + insets.right + hgap * 2);
			final int n = cible.getComponentCount();
			int x = 0;
			int y = insets.top + vgap;
			int hauteur = 0;

			for (int i = 0; i < n; i++) {
				Component c = cible.getComponent(i);
				if (c.isVisible()) {
					Dimension d = c.getPreferredSize();
					// The gap is not counted in the fit test: with maxLargeur 190 and hgap 5,
					// widths 100 then 90 share a row (100+90 ≤ 190) even though x becomes 195.
					if (x == 0 || x + d.width <= maxLargeur) {
						if (x > 0) {
							x += hgap;
						}
						x += d.width;
						hauteur = Math.max(hauteur, d.height);
					} else {
						x = d.width;
						y += vgap + hauteur;
						hauteur = d.height;
					}
					largeur = Math.max(largeur, x);
				}
			}
			// The last row's height is added after the loop; no trailing vgap is added, only the
			// bottom inset.
			y += hauteur;
			y += insets.bottom;

			return new Dimension(largeur + insets.left + insets.right, y);
		}
	}
}
