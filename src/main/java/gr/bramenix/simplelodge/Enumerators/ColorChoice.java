/*
 * Three constants naming color choices, with no fields or methods.
 */
package gr.bramenix.simplelodge.Enumerators;

public enum ColorChoice {
    colorOne,
    colorTwo,
    colorPage;
}
