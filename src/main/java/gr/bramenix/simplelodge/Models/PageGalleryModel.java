/*
 * A Serializable gallery with an id and a title, holding ImageModel items.
 */
package gr.bramenix.simplelodge.Models;

import java.io.Serializable;
import java.util.List;

public class PageGalleryModel implements Serializable {

    private String id, title;
    private List<ImageModel> images;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    /**
     * The gallery's images, or an empty list when it has none.
     */
    public List<ImageModel> getAnyImages() {
        // Returns a fresh list on each call when images is null, so adding to it leaves the
        // gallery unchanged.
        return images != null ? images : new java.util.ArrayList<ImageModel>();
    }
}
