/*
 * Serializable wrapper around a list of DetailObj entries. MainAppObject keeps one as its info
 * field.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;
import java.util.List;

public class InformationRootObject implements Serializable {

    private List<DetailObj> entries;

    public List<DetailObj> getEntries() {
        return entries;
    }

    public void setEntries(List<DetailObj> entries) {
        this.entries = entries;
    }
}
