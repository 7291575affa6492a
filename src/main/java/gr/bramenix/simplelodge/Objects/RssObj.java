/*
 * Root of a Simple XML mapping for an rss document. Its required channel element is read into a
 * SectionObj. Because strict is false, elements and attributes with no matching field are ignored
 * instead of failing the parse.
 */
package gr.bramenix.simplelodge.Objects;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rss", strict = false)
public class RssObj implements Serializable {


    @Element(name = "channel")
    private SectionObj channel;

    public RssObj() {
    }

    public SectionObj getChannel() {
        return channel;
    }

    public void setChannel(SectionObj channel) {
        this.channel = channel;
    }
}
