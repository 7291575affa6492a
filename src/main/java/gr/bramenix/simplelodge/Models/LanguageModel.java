/*
 * Plain Serializable holder of a language's id, title and image, with setters so code can build or
 * change one.
 */
package gr.bramenix.simplelodge.Models;

import java.io.Serializable;

/**
 * One language of the lodge, as languages.php lists it under "langs".
 */
public class LanguageModel implements Serializable {

    /**
     * All three stay null until they are set or filled from JSON.
     */
    private String id, title, image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
