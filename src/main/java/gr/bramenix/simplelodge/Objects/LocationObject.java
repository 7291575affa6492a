/*
 * Declares an empty Serializable class with no fields or methods.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

public class LocationObject implements Serializable {
}
