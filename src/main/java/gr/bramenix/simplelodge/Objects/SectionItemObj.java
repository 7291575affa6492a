/*
 * A Serializable title-and-link pair, set only by its constructor, so it can be written to a
 * favourite's file and read back.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

/**
 * A feed item kept as a favourite (Statics saves it as "<title>.dat", each "/" as "_").
 */
public class SectionItemObj implements Serializable {

    private String title, link;

    public SectionItemObj(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
