/*
 * Holds the numbers 0 to n-1 and draws random subsets from them. It skips up to ten recently
 * excluded numbers, so a number picked in one round is held back from the next rounds.
 */
package memory.outils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListeAMelanger {
	
	private List<Integer> listeAMelanger = new ArrayList<Integer>();
	private List<Integer> numerosAExclure = new ArrayList<Integer>();
	
	public ListeAMelanger(int n) {
		super();
		for (int i = 0; i < n; i++) {
			listeAMelanger.add(i);
		}
	}
	
	public void melanger() {
		Collections.shuffle(listeAMelanger);
	}
	
	public int getElement(int n) {
		return listeAMelanger.get(n);
	}
	
	// ne garde que les 10 derniers numéros exclus
	public void ajouterNumeroAExclure(int n) {
		if (numerosAExclure.size()>=10) numerosAExclure.remove(0);
		numerosAExclure.add(n);
	}
	
	/**
	 * Shuffles, then walks the list, keeping non-excluded values until n are gathered. The list
	 * must hold at least n allowed values, or get goes past the end; with 33 numbers and up to 10
	 * excluded, 23 remain for tirer(10).
	 */
	public List<Integer> tirer(int n) {
		int indice = 0, valeur;
		List<Integer> liste = new ArrayList<Integer>();
		melanger();
		do {
			valeur = listeAMelanger.get(indice);
			if (numerosAExclure.contains(valeur)==true) ;
			else liste.add(valeur);
			indice++;
		}  while (liste.size()<n);
		return liste;
	}
	
	public static void main(String[] args) {
		ListeAMelanger lam = new ListeAMelanger(33);
		lam.melanger();
		List<Integer> liste;
		for (int i = 0; i < 15; i++) {
			liste = lam.tirer(10);
			int n = liste.get((int)(10*Math.random()));
			lam.ajouterNumeroAExclure(n);
			for (int j = 0; j < 10; j++) {
				int k = liste.get(j);
				System.out.print((k>9?"":" ") + k + " - ");
			}
			System.out.print("\t" + (n>9?"":" ") + n + "\t");
			for (int j = 0; j < lam.numerosAExclure.size(); j++) {
				int k = lam.numerosAExclure.get(j);
				System.out.print((k>9?"":" ") + k + " - ");
			}
			System.out.println("");
		}
	}

}
