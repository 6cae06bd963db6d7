/*
 * Declares a public class with no fields or methods.
 */
package memory.outils;

public class ChoixDesCouleurs {
}
