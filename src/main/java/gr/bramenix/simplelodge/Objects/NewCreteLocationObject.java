/*
 * A Serializable map location. Its offsets are boxed Doubles, so a missing value stays null rather
 * than reading as 0.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A location of the NewCrete map: its pin offsets (lat, lon) and the cities it covers.
 */
public class NewCreteLocationObject implements Serializable {

    private String title;
    private Double lat, lon;
    private List<String> cities;

    public String getTitle() {
        return title;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public List<String> getCitiesList() {
        // A missing city list reads as a new empty list on each call, so callers can loop without
        // a null check; adding to that list doesn't change the object.
        return cities != null ? cities : new ArrayList<String>();
    }
}
