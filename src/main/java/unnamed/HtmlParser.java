/*
 * Turns page text into a tree of HtmlDocument nodes and stylesheet text into one HtmlDocument rule
 * per selector. parse walks the source once, keeping the innermost open element as the node that
 * text and new elements go under; readAttributes, closeImplied and decode do the tag,
 * implied-close and character-reference steps for it. addRules strips comments, splits each block
 * into selectors and hands the block body to addDeclarations, which stores each declaration as an
 * attribute of the rule.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Small tolerant parser of XHTML pages and CSS stylesheets. Tags and attribute names are taken
 * in lower case; end tags that close nothing are ignored; an element left open is closed by the
 * end tag of an outer one; p, li, option, tr, td and th close an open one of their kind.
 */
public final class HtmlParser {

    /**
     * Names are wrapped in commas so that indexOf of ",tag," matches a whole name only; "b" cannot
     * match inside "br" or "base".
     */
    private static final String VOID_TAGS = ",br,img,input,hr,meta,link,area,base,col,param,";
    /**
     * Created on first request and then shared; getInstance is synchronized so two threads cannot
     * each create one.
     */
    private static HtmlParser instance;

    public static synchronized HtmlParser getInstance() {
        if (instance == null) {
            instance = new HtmlParser();
        }
        return instance;
    }

    /**
     * Reads until read returns a count of zero or less; an IOException is rethrown unchecked,
     * carrying only its message.
     */
    private static String readAll(Reader reader) {
        StringBuffer text = new StringBuffer();
        char[] buffer = new char[512];
        try {
            int read;
            while ((read = reader.read(buffer)) > 0) {
                text.append(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Read failed: " + e.getMessage());
        }
        return text.toString();
    }

    /**
     * Parses a page; the returned element (tag "#document") holds the top elements.
     */
    public final HtmlDocument parse(Reader reader, AppContext page) {
        String src = readAll(reader);
        // The root is a sentinel: the end-tag and implied-close walks stop at it, so it is never
        // closed and current never goes above it.
        HtmlDocument root = new HtmlDocument("#document");
        HtmlDocument current = root;
        int length = src.length();
        int i = 0;
        while (i < length) {
            char c = src.charAt(i);
            // A '<' that is the source's last character is taken as text too.
            if (c != '<' || i + 1 >= length) {
                // The search starts at i + 1 so a '<' at i, sent here by the last-character case,
                // does not match itself and end a run of length zero.
                int end = src.indexOf('<', i + 1);
                if (end < 0) {
                    end = length;
                }
                current.addChild(decode(src.substring(i, end)));
                i = end;
            } else if (src.startsWith("<!--", i)) {
                int end = src.indexOf("-->", i + 4);
                // An unterminated comment swallows the rest of the source.
                i = end < 0 ? length : end + 3;
            } else if (src.charAt(i + 1) == '!' || src.charAt(i + 1) == '?') {
                int end = src.indexOf('>', i);
                i = end < 0 ? length : end + 1;
            } else if (src.charAt(i + 1) == '/') {
                int end = src.indexOf('>', i);
                if (end < 0) {
                    end = length;
                }
                String name = src.substring(i + 2, end).trim().toLowerCase();
                // Only open elements are searched; an end tag naming none of them leaves current
                // unchanged. A match closes that element and every element still open inside it,
                // because current becomes the match's parent.
                for (HtmlDocument open = current; open != root; open = open.getParent()) {
                    if (open.getTag().equals(name)) {
                        current = open.getParent();
                        break;
                    }
                }
                // With no '>' end is length, so i passes the end and the loop stops.
                i = end + 1;
            } else if (isNameChar(src.charAt(i + 1))) {
                int start = i + 1;
                int p = start;
                while (p < length && isNameChar(src.charAt(p))) {
                    p++;
                }
                HtmlDocument element = new HtmlDocument(src.substring(start, p).toLowerCase());
                // p is now just past the tag's '>', or length when the tag never closes.
                p = readAttributes(src, p, element);
                // For "<br/>" readAttributes steps over the '/' as a non-name character and
                // returns the index after '>', so the two characters before p are "/>".
                boolean selfClosed = p > 0 && p <= length && src.charAt(p - 1) == '>' && p >= 2
                        && src.charAt(p - 2) == '/';
                // Runs before addChild so that, say, a second li is added beside the first li
                // rather than inside it.
                current = closeImplied(current, root, element.getTag());
                current.addChild(element);
                String tag = element.getTag();
                // These elements hold raw text: their content runs up to the next "</" plus the
                // tag name, matched in any case, and is never parsed for tags.
                if (tag.equals("script") || tag.equals("style") || tag.equals("textarea")
                        || tag.equals("title")) {
                    int end = src.toLowerCase().indexOf("</" + tag, p);
                    if (end < 0) {
                        end = length;
                    }
                    // Script content is skipped; style text is kept as written; textarea and title
                    // text has its character references decoded.
                    if (!tag.equals("script")) {
                        element.addChild(tag.equals("style") ? src.substring(p, end) : decode(src.substring(p, end)));
                    }
                    int close = src.indexOf('>', end);
                    i = close < 0 ? length : close + 1;
                    // Skips the code below, so these elements never become current and later
                    // content cannot fall inside them.
                    continue;
                }
                if (!selfClosed && VOID_TAGS.indexOf("," + tag + ",") < 0) {
                    current = element;
                }
                i = p;
            } else {
                // A '<' followed by something other than a name, '/', '!' or '?', as in "a < b",
                // is kept as a literal "<".
                current.addChild("<");
                i++;
            }
        }
        return root;
    }

    private static boolean isNameChar(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '-' || c == ':'
                || c == '_';
    }

    /**
     * A new p, li, option, tr, td or th closes the open element of its kind (and what is open
     * inside it); returns the element to add to.
     */
    private static HtmlDocument closeImplied(HtmlDocument current, HtmlDocument root, String tag) {
        String closes;
        String stops;
        if (tag.equals("p")) {
            closes = ",p,";
            stops = ",div,td,th,li,body,";
        } else if (tag.equals("li")) {
            closes = ",li,";
            stops = ",ul,ol,";
        } else if (tag.equals("option")) {
            closes = ",option,";
            stops = ",select,optgroup,";
        } else if (tag.equals("tr")) {
            closes = ",tr,";
            stops = ",table,tbody,thead,";
        } else if (tag.equals("td") || tag.equals("th")) {
            closes = ",td,th,";
            stops = ",tr,table,";
        } else {
            return current;
        }
        // Example: in "<ul><li>a<li>b", the second li finds the first li open, so the first li's
        // parent, the ul, receives it. In "<li><ul><li>" the walk meets the ul first and stops, so
        // the inner li nests.
        for (HtmlDocument open = current; open != root; open = open.getParent()) {
            String name = "," + open.getTag() + ",";
            if (closes.indexOf(name) >= 0) {
                return open.getParent();
            }
            if (stops.indexOf(name) >= 0) {
                break;
            }
        }
        return current;
    }

    /**
     * Reads name="value", name='value', name=value and bare names up to the tag's '>'; returns the
     * position after the '>'.
     */
    private static int readAttributes(String src, int p, HtmlDocument element) {
        // Attribute names are lower-cased and values decoded; a bare name gets the empty string as
        // its value.
        int length = src.length();
        while (p < length) {
            char c = src.charAt(p);
            if (c == '>') {
                return p + 1;
            }
            // Spaces, the '/' of "/>" and any stray punctuation are stepped over one character at
            // a time.
            if (!isNameChar(c)) {
                p++;
                continue;
            }
            int start = p;
            while (p < length && isNameChar(src.charAt(p))) {
                p++;
            }
            String name = src.substring(start, p).toLowerCase();
            // Only space characters are skipped around '='; a tab or newline ends a bare name.
            while (p < length && src.charAt(p) == ' ') {
                p++;
            }
            String value = "";
            if (p < length && src.charAt(p) == '=') {
                p++;
                while (p < length && src.charAt(p) == ' ') {
                    p++;
                }
                if (p < length && (src.charAt(p) == '"' || src.charAt(p) == '\'')) {
                    // The value runs to the next quote of the same kind; an unterminated quote
                    // takes the rest of the source.
                    int end = src.indexOf(src.charAt(p), p + 1);
                    if (end < 0) {
                        end = length;
                    }
                    value = src.substring(p + 1, end);
                    p = end + 1;
                } else {
                    int end = p;
                    // An unquoted value stops at '>' or at any character at or below space, so
                    // "a=b>" yields "b" and leaves the '>' to end the tag.
                    while (end < length && src.charAt(end) != '>' && src.charAt(end) > ' ') {
                        end++;
                    }
                    value = src.substring(p, end);
                    p = end;
                }
            }
            element.setAttribute(name, decode(value));
        }
        // Reached only when the tag has no '>', so the caller treats the whole source as consumed.
        return length;
    }

    /**
     * Replaces the character references &amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;nbsp; and &amp;#n;.
     */
    static String decode(String text) {
        int amp = text.indexOf('&');
        if (amp < 0) {
            // Returns the same string when there is nothing to replace.
            return text;
        }
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (amp >= 0) {
            out.append(text.substring(i, amp));
            int semi = text.indexOf(';', amp);
            // A reference counts only when its ';' is at most eight characters after the '&'. A
            // lone "&" or an "&" with no ';' after it gets null and is kept as written.
            String name = semi < 0 || semi - amp > 8 ? null : text.substring(amp + 1, semi);
            char c = 0;
            if (name == null) {
                c = 0;
            } else if (name.equals("amp")) {
                c = '&';
            } else if (name.equals("lt")) {
                c = '<';
            } else if (name.equals("gt")) {
                c = '>';
            } else if (name.equals("quot")) {
                c = '"';
            } else if (name.equals("apos")) {
                c = '\'';
            } else if (name.equals("nbsp")) {
                c = ' ';
            } else if (name.startsWith("#")) {
                try {
                    // "#x41" is read as hexadecimal and "#65" as decimal; digits that do not parse
                    // leave c at zero.
                    c = name.startsWith("#x") ? (char) Integer.parseInt(name.substring(2), 16)
                            : (char) Integer.parseInt(name.substring(1));
                } catch (NumberFormatException e) {
                    c = 0;
                }
            }
            // Zero marks an unknown reference, including "&#0;". The '&' is copied as is and
            // scanning resumes just after it, so the rest of that text is copied unchanged.
            if (c == 0) {
                out.append('&');
                i = amp + 1;
            } else {
                out.append(c);
                i = semi + 1;
            }
            amp = text.indexOf('&', i);
        }
        out.append(text.substring(i));
        return out.toString();
    }

    /**
     * Parses a stylesheet: each "selector, selector { name: value; ... }" gives one rule per
     * selector.
     */
    public final HtmlDocument parseStylesheet(InputStreamReader reader, InputStream in, AppContext page, String url) {
        // Only the reader is used to get the text; the stream, page and url are not read here.
        String src = readAll(reader);
        HtmlDocument sheet = new HtmlDocument("#stylesheet");
        addRules(sheet, src);
        return sheet;
    }

    static void addRules(HtmlDocument sheet, String src) {
        int comment;
        while ((comment = src.indexOf("/*")) >= 0) {
            int end = src.indexOf("*/", comment + 2);
            src = src.substring(0, comment) + (end < 0 ? "" : src.substring(end + 2));
        }
        int start = 0;
        int open;
        // Selector text runs from just after the previous '}' up to this '{'. A '{' with no '}'
        // takes the rest of the text as its declarations.
        while ((open = src.indexOf('{', start)) >= 0) {
            int close = src.indexOf('}', open);
            if (close < 0) {
                close = src.length();
            }
            String declarations = src.substring(open + 1, close);
            // The added comma lets the loop below find the last selector like the others.
            String selectors = src.substring(start, open) + ",";
            int from = 0;
            int comma;
            while ((comma = selectors.indexOf(',', from)) >= 0) {
                // Example: "H1, .a { color: red }" gives two rules, "h1" and ".a", each with the
                // attribute color set to "red".
                String selector = selectors.substring(from, comma).trim().toLowerCase();
                from = comma + 1;
                // Empty selectors, such as those from a doubled or trailing comma, add no rule.
                if (selector.length() > 0) {
                    HtmlDocument rule = new HtmlDocument(selector);
                    // Each rule parses the declarations separately, so rules from one block share
                    // no attribute set.
                    addDeclarations(rule, declarations);
                    sheet.addChild(rule);
                }
            }
            start = close + 1;
        }
    }

    /**
     * Adds "name: value; ..." to element as attributes.
     */
    static void addDeclarations(HtmlDocument element, String declarations) {
        // The added ';' lets a last declaration that has no semicolon be read as well.
        String text = declarations + ";";
        int from = 0;
        int semi;
        while ((semi = text.indexOf(';', from)) >= 0) {
            String declaration = text.substring(from, semi);
            from = semi + 1;
            int colon = declaration.indexOf(':');
            // Pieces with no colon, or with nothing before it, are skipped. The split is at the
            // first colon, so "a: b:c" stores "b:c" under the name "a". Names are lower-cased;
            // values keep their case.
            if (colon > 0) {
                element.setAttribute(declaration.substring(0, colon).trim().toLowerCase(),
                        declaration.substring(colon + 1).trim());
            }
        }
    }
}
