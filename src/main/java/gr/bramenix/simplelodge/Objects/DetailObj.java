/*
 * Holds one content page as read from the JSON. Nested pages sit in entries and map places in
 * addresses, so a whole page tree can go into an intent extra or a saved file as one Serializable
 * object. Getters for measured texts go through text(), so a missing value reads as empty; the
 * other getters return the raw field, null included. getAnImage picks a picture to show by falling
 * back from image to thumb to the gallery.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the content: news, details, info categories and places, a group's lodges. Field
 * names are the content's JSON keys. The text getters that callers measure give "" for a
 * missing value; id stays null when missing, since favourites are then named by title.
 */
public class DetailObj implements Serializable {

    private String id, title, subtitle, desc, image, thumb;
    private String area, bedrooms, bathrooms, pax, details, quickdesc, background;
    private List<String> images;
    private List<DetailObj> entries;
    private List<SimpleAddressObj> addresses;

    /**
     * True unless the content or the code turns it off.
     */
    public boolean can_favorite = true;

    public DetailObj() {
    }

    /**
     * Maps null to "" and returns every other value, an empty one included, unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return text(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public List<String> getImages() {
        return images;
    }

    public List<DetailObj> getEntries() {
        return entries;
    }

    /**
     * Returns the same list as getEntries, not a copy.
     */
    public List<DetailObj> getTheEntries() {
        return entries;
    }

    public List<SimpleAddressObj> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<SimpleAddressObj> addresses) {
        this.addresses = addresses;
    }

    public String getArea() {
        return text(area);
    }

    public String getBedrooms() {
        return text(bedrooms);
    }

    public String getBathrooms() {
        return text(bathrooms);
    }

    public String getPax() {
        return text(pax);
    }

    public String getDetails() {
        return text(details);
    }

    public String getQuickdesc() {
        return text(quickdesc);
    }

    public String getBackground() {
        return text(background);
    }

    /**
     * The image, else the thumb, else the first gallery image, else "".
     */
    public String getAnImage() {
        // getImage has already turned null into "", so here the raw field is neither null nor
        // empty. Example: image null, thumb "" and images ["a.jpg"] give "a.jpg"; if images is
        // also empty, the result is "".
        if (getImage().length() > 0) return image;
        if (thumb != null && thumb.length() > 0) return thumb;
        if (images != null && images.size() > 0) return images.get(0);
        return "";
    }
}
