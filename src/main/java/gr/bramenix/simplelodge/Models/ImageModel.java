/*
 * One image with an optional title, Serializable so that lists of it can travel in Bundles.
 */
package gr.bramenix.simplelodge.Models;

import java.io.Serializable;

public class ImageModel implements Serializable {

    private String title, image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
