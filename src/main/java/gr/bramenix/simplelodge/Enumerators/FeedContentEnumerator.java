/*
 * Four constants classifying feed content kinds, with no attached behavior.
 */
package gr.bramenix.simplelodge.Enumerators;

public enum FeedContentEnumerator {
    video,
    image,
    text,
    unknown
}
