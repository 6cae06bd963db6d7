/*
 * Receiver side of an observer pattern, called back through update.
 */
package memory.outils;

public interface Observateur {

	public void update();
}
