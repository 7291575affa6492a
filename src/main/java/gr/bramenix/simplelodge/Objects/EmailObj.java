/*
 * A Serializable holder for one email entry's link.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

public class EmailObj implements Serializable {

    private String link;

    public String getLink() {
        return link;
    }
}
