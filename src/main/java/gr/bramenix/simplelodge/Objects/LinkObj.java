/*
 * A Serializable link entry: a title, an image and the address it opens, each returned as stored,
 * null included.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

public class LinkObj implements Serializable {

    private String title, image, url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
