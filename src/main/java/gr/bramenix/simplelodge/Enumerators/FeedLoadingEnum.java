/*
 * Three constants naming feed loading states, including an error state.
 */
package gr.bramenix.simplelodge.Enumerators;

public enum FeedLoadingEnum {
    downloaded,
    ERROR,
    final_download
}
