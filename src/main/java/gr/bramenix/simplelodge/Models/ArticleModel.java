/*
 * Holds one article as read from JSON and passed between screens as Serializable. The getters
 * return the fields unchanged, so any of them may be null.
 */
package gr.bramenix.simplelodge.Models;

import java.io.Serializable;
import java.util.List;

/**
 * An article of the feed (api/articles/mobile_app_articles); field names are its JSON keys.
 */
public class ArticleModel implements Serializable {

    private String title, subtitle, description, created, thumb;
    /**
     * Null when the article has no images key; getFirstImage guards against that.
     */
    private List<String> images;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated() {
        return created;
    }

    public String getThumb() {
        return thumb;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * The first image, or "" when there is none.
     */
    public String getFirstImage() {
        return images != null && images.size() > 0 ? images.get(0) : "";
    }
}
