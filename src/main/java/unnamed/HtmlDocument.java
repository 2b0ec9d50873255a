package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of a parsed page: its tag, attributes and children (elements, or Strings for
 * text). A parsed stylesheet is an element too: each rule is a child whose tag is the selector
 * and whose attributes are the declarations.
 */
public final class HtmlDocument {

    /** Id of the attribute holding the URL a stylesheet came from. */
    static final int PAGE_URL = 550;

    private final String tag;
    private final Hashtable attributes = new Hashtable();
    private final Vector children = new Vector();
    /**
     * Null for the root and for an element not yet added to another.
     */
    private HtmlDocument parent;

    HtmlDocument(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public final HtmlDocument getParent() {
        return parent;
    }

    public final String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    /**
     * Sets attribute name to value.
     */
    public final void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * The attribute name for a numeric attribute id.
     */
    public final String getAttributeName(Integer id) {
        // Only PAGE_URL has a name; any other id gives its decimal digits.
        return id.intValue() == PAGE_URL ? "pageurl" : id.toString();
    }

    final Hashtable getAttributes() {
        return attributes;
    }

    final void addChild(Object child) {
        // Only element children get a parent; text children are plain Strings.
        if (child instanceof HtmlDocument) {
            ((HtmlDocument) child).parent = this;
        }
        children.addElement(child);
    }

    public final int getChildCount() {
        return children.size();
    }

    /**
     * An HtmlDocument, or a String of text.
     */
    public final Object getChild(int index) {
        return children.elementAt(index);
    }

    /**
     * The first element with this tag, this one included, in document order; null if none.
     */
    public final HtmlDocument find(String name) {
        // Depth-first, this element before its children; name must not be null.
        if (name.equals(tag)) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof HtmlDocument) {
                HtmlDocument found = ((HtmlDocument) child).find(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The text inside the element, trimmed (how a list shows an option element).
     */
    public final String toString() {
        return getText().trim();
    }

    /**
     * All the text inside this element.
     */
    public final String getText() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            // Children are joined with no separator, so "a<b>b</b>" gives "ab".
            text.append(child instanceof HtmlDocument ? ((HtmlDocument) child).getText() : (String) child);
        }
        return text.toString();
    }
}
