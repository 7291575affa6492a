/*
 * A Serializable place whose coordinates are kept as text, so callers must parse them before
 * placing a pin.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

/**
 * A place on the map; lat and lon come as text. image stays null when missing, so callers can
 * give it their entry's image.
 */
public class SimpleAddressObj implements Serializable {

    private String title, subtitle, image, lat, lon, city;

    public String getTitle() {
        // Only the title turns null into "", so it can be shown or compared without a check; the
        // other getters return null as stored.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getCity() {
        return city;
    }
}
