/*
 * Serializable page content: a main image, an icon, several texts and a gallery of ImageModel
 * items. Each getter returns its field as stored, null included, and there are no setters, so the
 * object is read-only to its callers.
 */
package gr.bramenix.simplelodge.Objects;

import gr.bramenix.simplelodge.Models.ImageModel;

import java.io.Serializable;
import java.util.List;

/**
 * The app maker's own page, shown by the About screen.
 */
public class SimpleLodgeInfo implements Serializable {

    private String url, image, icon, title, motto, subtitle, desc;
    private List<ImageModel> images;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMotto() {
        return motto;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public List<ImageModel> getImages() {
        return images;
    }
}
