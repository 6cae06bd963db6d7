/*
 * Subject side of an observer pattern: registers observers, notifies them and removes them.
 */
package memory.outils;

public interface Observable {
	
	public void addObservateur(Observateur obs);
	public void updateObservateurs();
	public void delObservateurs();

}
