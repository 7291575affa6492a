package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * The channel element of an RSS feed; none of its children are read.
 */
@Root(name = "channel", strict = false)
public class SectionObj implements Serializable {
}
