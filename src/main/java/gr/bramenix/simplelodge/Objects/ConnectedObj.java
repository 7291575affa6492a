/*
 * Serializable holder of a group's title and its list of lodges.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of lodges: its title and the lodges, each a DetailObj with its own entries.
 */
public class ConnectedObj implements Serializable {

    private String title;
    private List<DetailObj> entries;

    public String getTitle() {
        return title;
    }

    public List<DetailObj> getConnectedEntriesObjArrayList() {
        // Created lazily, so callers always get a list, and items added to it stay in this object.
        if (entries == null) entries = new ArrayList<>();
        return entries;
    }
}
