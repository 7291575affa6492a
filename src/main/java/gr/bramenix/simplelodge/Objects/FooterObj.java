/*
 * Declares an empty class with no fields or methods.
 */
package gr.bramenix.simplelodge.Objects;

public class FooterObj {
}
