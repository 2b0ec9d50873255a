package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The HTML page view. A page is fetched through the view's StreamOpener and parsed on a
 * PageLoadThread, then built into components: the words and links of the text flowed in lines,
 * images, lists, tables and form controls, stacked in blocks. Once the page is shown its
 * stylesheets and images are loaded through a TaskQueue. The listener hears the load status, the
 * page title, the errors, each link followed (it may take the link itself) and each form sent.
 */
public class AppContext extends Container implements ActionListener {

    /** Tags that end the line before and after them. */
    private static final String BLOCKS = ",p,div,h1,h2,h3,h4,h5,h6,ul,ol,dl,dt,dd,blockquote,center,pre,address,form,hr,fieldset,";

    /** The first link of the page, set by HtmlLinkItem; it gets the focus when the page is shown. */
    HtmlLinkItem firstLink;
    /** Images are loaded at once, on the caller's thread, while this is set; this view never sets it. */
    Container activeScreen;

    private final StreamOpener opener;
    private final TaskQueue queue;
    private PageEventListener listener;
    private ResourceUrl target;
    private volatile boolean cancelled;
    private String title;
    private int laidOutWidth = -1;
    private boolean focusFirstLink;

    /** The stylesheets of the page (HtmlDocuments whose children are the rules). */
    private final Vector sheets = new Vector();
    /** Pairs of element and the component built inside it, for the stylesheets. */
    private final Vector styled = new Vector();
    /** Anchor names (a name, id) and the first component built for them. */
    private final Hashtable anchors = new Hashtable();
    /**
     * Anchor names waiting for the next recorded component; record binds them all to it.
     */
    private final Vector pendingAnchors = new Vector();
    /** Image labels: once their image arrived they take its size (the image is scaled to a given size). */
    private final Vector autoSized = new Vector();
    /** Submit button -> its form: {action, method, Vector of name, field pairs}. */
    private final Hashtable forms = new Hashtable();

    /** The state of the builder. */
    private Container block;
    /**
     * The current inline line of block. Null means the next inline component starts a new line.
     */
    private Container line;
    private HtmlDocument element;
    private String href;
    private HtmlLinkItem link;
    private ColorFactory font;
    private Object[] form;
    private boolean ordered;
    private int counter;

    /**
     * Runs on the EDT. focusFirstLink is cleared after use, so the first link gets the focus once
     * per delivered page, not on every relayout.
     */
    private final Runnable relayout = new Runnable() {
        public void run() {
            markDirty(AppContext.this);
            FormBase f = getForm();
            if (f == null) {
                return;
            }
            f.revalidate();
            if (focusFirstLink && firstLink != null) {
                focusFirstLink = false;
                f.setFocused(firstLink);
            }
        }
    };

    public AppContext(StreamOpener opener) {
        super(new StackLayout());
        this.opener = opener;
        this.queue = new TaskQueue(this);
    }

    // ---- what the loaders and screens ask ----

    public final StreamOpener getStreamOpener() {
        return opener;
    }

    public final void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    static PageEventListener getListener(AppContext page) {
        return page.listener;
    }

    /** The resource queue of the page. */
    static TaskQueue getQueue(AppContext page) {
        return page.queue;
    }

    static boolean isCancelled(AppContext page) {
        return page.cancelled;
    }

    /** The title of the page. */
    static String getTitle(AppContext page) {
        return page.title;
    }

    /** Sets the title text of the page, as the page's title element does. */
    public final void setTitle(String text) {
        title = text;
    }

    /** The address of the page shown or being loaded, or null. */
    public final String getCurrentUrl() {
        ResourceUrl url = target;
        return url == null ? null : url.getUrl();
    }

    /** The address resolved against the page's address. */
    public final String resolveUrl(String url) {
        ResourceUrl base = target;
        return base == null || url == null ? url : base.resolve(url);
    }

    /**
     * A page telling of an error, as the reader a page is parsed from.
     */
    static InputStreamReader errorReader(AppContext page, String message, String detail) {
        // The message is wrapped as a small HTML page, so it goes through the same parser and
        // builder as any page.
        String html = "<html><body><p>" + message + "</p>" + (detail == null ? "" : "<p>" + detail + "</p>")
                + "</body></html>";
        return new InputStreamReader(new ByteArrayInputStream(html.getBytes()));
    }

    /**
     * The load status (see PageEventListener.onPageStatus); the listener hears it on the EDT.
     */
    final void setState(int state) {
        // Without a listener the status is dropped.
        if (listener != null) {
            DeviceInfo.getInstance().callSerially(new PageEventTask(this, state));
        }
    }

    // ---- loading ----

    /** Loads the page at the address (relative to the page shown) on a new thread. */
    public final void loadPage(String url) {
        load(new ResourceUrl(resolveUrl(url)));
    }

    private void load(ResourceUrl url) {
        // Resetting the queue drops the pending resources of the old page. The new target object
        // makes deliver discard an older load's result.
        queue.reset();
        cancelled = false;
        target = url;
        new PageLoadThread(this, url).start();
    }

    /** Cancels the page load under way and the loads of its images and stylesheets. */
    public final void reset() {
        cancelled = true;
        queue.reset();
    }

    /**
     * Builds the parsed page (on the loading thread) and shows it on the EDT; a page whose load
     * was replaced by a newer one is dropped.
     */
    final synchronized void deliver(ResourceUrl url, HtmlDocument doc) {
        // This is an identity check. Each load creates a new ResourceUrl, so only the latest load
        // passes, even for the same address.
        if (url != target) {
            return;
        }
        // Per-page builder state is cleared. The method is synchronized, so two deliveries never
        // interleave their building.
        firstLink = null;
        sheets.removeAllElements();
        styled.removeAllElements();
        anchors.clear();
        pendingAnchors.removeAllElements();
        autoSized.removeAllElements();
        forms.clear();
        // The page is built into a detached container off the EDT; only the swap into this view
        // happens on the EDT.
        final Container body = new Container(new StackLayout());
        block = body;
        line = null;
        element = doc;
        href = null;
        link = null;
        font = null;
        form = null;
        buildChildren(doc);
        DeviceInfo.getInstance().callSerially(new Runnable() {
            public void run() {
                removeAll();
                addComponent(body);
                focusFirstLink = true;
                showPage();
                setState(3);
                // Queued after the relayout that showPage queued, so fragment scrolling comes
                // after layout.
                DeviceInfo.getInstance().callSerially(new FragmentNavigator(AppContext.this));
            }
        });
    }

    /** Lays the page out again (on the EDT) and shows it. */
    public final void showPage() {
        // -1 makes the next doLayout treat the width as changed and mark the tree dirty.
        laidOutWidth = -1;
        DeviceInfo.getInstance().callSerially(relayout);
    }

    /**
     * The lines of the text depend on the width: when it changed, the page is measured and laid
     * out again.
     */
    public void doLayout() {
        // The relayout is queued, not run here; this layout still proceeds with the current sizes.
        if (getWidth() != laidOutWidth) {
            laidOutWidth = getWidth();
            markDirty(this);
            DeviceInfo.getInstance().callSerially(relayout);
        }
        super.doLayout();
    }

    static void markDirty(Component c) {
        c.setDirty(true);
        if (c instanceof Container) {
            Container s = (Container) c;
            for (int i = 0; i < s.getComponentCount(); i++) {
                markDirty(s.getComponent(i));
            }
        }
    }

    /** An image or a stylesheet arrived: image labels take the size of their image, and the page is laid out again. */
    final void requestRepaint() {
        for (int i = 0; i < autoSized.size(); i++) {
            Label label = (Label) autoSized.elementAt(i);
            // Only labels whose image arrived drop their fixed size and take the image's size; the
            // others keep theirs.
            if (label.getImage() != null) {
                label.setPreferredSize(null);
            }
        }
        DeviceInfo.getInstance().callSerially(relayout);
    }

    /** Scrolls the page so that the anchor's component is at the top; a link there gets the focus. */
    public final void scrollToAnchor(String name) {
        Component c = (Component) anchors.get(name);
        FormBase f = getForm();
        if (c == null || f == null) {
            return;
        }
        Container pane = f.getContentPane();
        // Adds the anchor's distance below the pane top to the current scroll. For example, scroll
        // 100, anchor at absolute y 340 and pane at 40 give a new scroll of 400.
        pane.setScrollY(pane.getScrollY() + c.getAbsoluteY() - pane.getAbsoluteY());
        if (c.isFocusable()) {
            f.setFocused(c);
        }
    }

    // ---- stylesheets ----

    /** A stylesheet of the page was loaded. */
    final void addStylesheet(HtmlDocument sheet) {
        sheets.addElement(sheet);
    }

    /**
     * Applies the page's stylesheets: a rule (tag, .class, #id or tag.class; of a longer selector
     * the last part) applies to the components built inside a matching element. Properties:
     * color, background-color (#rgb or #rrggbb), background-image: url(..), list-style-type.
     */
    final void onLoadsFinished() {
        // Rules apply in sheet order and then rule order, so a later rule overrides an earlier one
        // on the same property.
        for (int s = 0; s < sheets.size(); s++) {
            HtmlDocument sheet = (HtmlDocument) sheets.elementAt(s);
            for (int r = 0; r < sheet.getChildCount(); r++) {
                HtmlDocument rule = (HtmlDocument) sheet.getChild(r);
                // styled holds element and component pairs, so the index steps by two. The element
                // and then its ancestors are tried, and the first match applies the rule once.
                for (int i = 0; i < styled.size(); i += 2) {
                    for (HtmlDocument e = (HtmlDocument) styled.elementAt(i); e != null; e = e.getParent()) {
                        if (matches(rule.getTag(), e)) {
                            applyRule(rule, (Component) styled.elementAt(i + 1));
                            break;
                        }
                    }
                }
            }
        }
    }

    private static boolean matches(String selector, HtmlDocument e) {
        // Only the last space-separated part counts, so "div p.x" is tested as "p.x".
        String s = selector.substring(selector.lastIndexOf(' ') + 1);
        // '#' is looked for before '.'. An empty tag or "*" matches any element.
        int mark = s.indexOf('#');
        if (mark < 0) {
            mark = s.indexOf('.');
        }
        String tag = mark < 0 ? s : s.substring(0, mark);
        if (tag.length() > 0 && !tag.equals("*") && !tag.equals(e.getTag())) {
            return false;
        }
        if (mark < 0) {
            return true;
        }
        String value = e.getAttribute(s.charAt(mark) == '#' ? "id" : "class");
        // The padding spaces make a class match whole words only: class "big red" matches ".red"
        // but not ".re".
        return value != null && (" " + value + " ").indexOf(" " + s.substring(mark + 1) + " ") >= 0;
    }

    private void applyRule(HtmlDocument rule, Component c) {
        int color = parseColor(rule.getAttribute("color"));
        if (color != -1) {
            c.getUnselectedStyle().setColor(color);
        }
        color = parseColor(rule.getAttribute("background-color"));
        if (color != -1) {
            c.getUnselectedStyle().setBackground(color);
            // A background colour is made fully opaque.
            c.getUnselectedStyle().setOpacity(255);
        }
        String image = rule.getAttribute("background-image");
        if (image != null && image.startsWith("url(")) {
            // Takes the text between "url(" and ")", or up to the end when ")" is missing; a
            // surrounding pair of quotes is dropped.
            image = image.substring(4, image.indexOf(')') < 0 ? image.length() : image.indexOf(')')).trim();
            if (image.startsWith("\"") || image.startsWith("'")) {
                image = image.substring(1, image.length() - 1);
            }
            queue.addRequestWithFlags(c, resolveUrl(image), 1);
        }
        String shape = rule.getAttribute("list-style-type");
        if (shape != null && c instanceof ShapeItem) {
            ((ShapeItem) c).setText(shape);
        }
    }

    private static int parseColor(String value) {
        if (value == null || !value.startsWith("#")) {
            return -1;
        }
        String hex = value.substring(1).trim();
        // "#abc" is widened to "aabbcc"; for example, "#f80" gives 0xFF8800. Anything other than
        // six hex digits gives -1, the same as no colour, which a 24-bit value never is.
        if (hex.length() == 3) {
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        try {
            return hex.length() == 6 ? Integer.parseInt(hex, 16) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The handler of list bullet shapes: the page itself. */
    final AppContext getSelectionHandler() {
        return this;
    }

    /** Gives the option control its new value (a bullet its shape). */
    final void setSelection(OptionListener item, int index) {
        item.onValueChanged(index);
    }

    /** The bullet shape of a list-style-type name, -1 if unknown. */
    final int toIndex(String type) {
        return ShapeItem.indexOfShape(type);
    }

    // ---- building ----

    private void buildChildren(HtmlDocument e) {
        // element is the nearest enclosing element for record; it is saved and restored around the
        // children.
        HtmlDocument outer = element;
        element = e;
        for (int i = 0; i < e.getChildCount(); i++) {
            Object child = e.getChild(i);
            if (child instanceof HtmlDocument) {
                build((HtmlDocument) child);
            } else {
                words((String) child);
            }
        }
        element = outer;
    }

    private void build(HtmlDocument e) {
        String tag = e.getTag();
        // An id waits in pendingAnchors until the next component is recorded, and that component
        // becomes the scroll target.
        if (e.getAttribute("id") != null) {
            pendingAnchors.addElement(e.getAttribute("id"));
        }
        if (tag.equals("title")) {
            title = e.getText().trim();
            if (listener != null) {
                // The title is read on the loading thread; the listener is told on the EDT.
                DeviceInfo.getInstance().callSerially(new PageRefresher(this));
            }
        } else if (tag.equals("style")) {
            HtmlDocument sheet = new HtmlDocument("#stylesheet");
            HtmlParser.addRules(sheet, e.getText());
            sheets.addElement(sheet);
        } else if (tag.equals("link")) {
            String rel = e.getAttribute("rel");
            if (rel != null && rel.toLowerCase().indexOf("stylesheet") >= 0 && e.getAttribute("href") != null) {
                // External stylesheets load through the queue; a style element is parsed at once.
                queue.addTask(resolveUrl(e.getAttribute("href")), e.getAttribute("charset"));
            }
        } else if (tag.equals("br")) {
            // A br on an empty line adds an empty label, so consecutive breaks leave a visible
            // blank line.
            if (line == null) {
                add(new Label(""));
            }
            line = null;
        } else if (tag.equals("img")) {
            image(e);
        } else if (tag.equals("input")) {
            input(e);
        } else if (tag.equals("textarea")) {
            field(e.getAttribute("name"), new BaseNode(e.getText()));
        } else if (tag.equals("select")) {
            select(e);
        } else if (tag.equals("table")) {
            table(e);
        } else if (tag.equals("li")) {
            listItem(e);
        } else {
            container(e, tag);
        }
    }

    /** Elements holding text and other elements: blocks, links, lists, forms, headings. */
    private void container(HtmlDocument e, String tag) {
        // Builder state is saved here and restored at the end, so a tag's link, font, form and
        // list numbering end with its element.
        String outerHref = href;
        HtmlLinkItem outerLink = link;
        ColorFactory outerFont = font;
        Object[] outerForm = form;
        boolean outerOrdered = ordered;
        int outerCounter = counter;
        // The commas around the tag make only whole names match, so "h1" matches and "h" does not.
        boolean isBlock = BLOCKS.indexOf("," + tag + ",") >= 0;
        if (isBlock) {
            line = null;
        }
        if (tag.equals("a")) {
            if (e.getAttribute("name") != null) {
                pendingAnchors.addElement(e.getAttribute("name"));
            }
            if (e.getAttribute("href") != null) {
                href = e.getAttribute("href");
                // A new href starts a new link; its first word becomes the root.
                link = null;
            }
        } else if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            font = ColorFactory.createSystemFont(0, 1, tag.charAt(1) <= '2' ? 16 : 0);
        } else if (tag.equals("b") || tag.equals("strong")) {
            font = ColorFactory.createSystemFont(0, 1, 0);
        } else if (tag.equals("ul") || tag.equals("ol")) {
            ordered = tag.equals("ol");
            // Numbering restarts for each list; an enclosing list gets its own counter back
            // afterwards.
            counter = 0;
        } else if (tag.equals("form")) {
            form = new Object[] {e.getAttribute("action"), e.getAttribute("method"), new Vector()};
        }
        buildChildren(e);
        if (isBlock) {
            line = null;
        }
        href = outerHref;
        link = outerLink;
        font = outerFont;
        form = outerForm;
        ordered = outerOrdered;
        counter = outerCounter;
    }

    private void words(String text) {
        int i = 0;
        int length = text.length();
        while (i < length) {
            // Any character up to a space, control characters included, separates words. Each word
            // becomes its own label, so the flow layout can wrap between words.
            while (i < length && text.charAt(i) <= ' ') {
                i++;
            }
            int start = i;
            while (i < length && text.charAt(i) > ' ') {
                i++;
            }
            if (i > start) {
                add(label(text.substring(start, i)));
            }
        }
    }

    /** A word or image: a link inside a link (its first word the root), else a label. */
    private Label label(String text) {
        Label label;
        if (href != null) {
            HtmlLinkItem item = new HtmlLinkItem(text, href, this, link, false);
            // The first word of a link is its root, and the later words are given that root.
            if (link == null) {
                link = item;
            }
            label = item;
        } else {
            label = new Label(text);
        }
        if (font != null) {
            label.getUnselectedStyle().setFont(font);
            label.getSelectedStyle().setFont(font);
        }
        return label;
    }

    /** Adds an inline component to the current line (a new line when there is none). */
    private void add(Component c) {
        if (line == null) {
            FlowLayout flow = new FlowLayout();
            // The gap between words is one space in the default font.
            flow.setHGap(ColorFactory.getDefault().stringWidth(" "));
            line = new Container(flow);
            block.addComponent(line);
            record(line);
        }
        line.addComponent(c);
        record(c);
    }

    /** Adds a component on a line of its own. */
    private void addBlock(Component c) {
        // line is cleared before and after, so this component never shares a line.
        line = null;
        block.addComponent(c);
        record(c);
        line = null;
    }

    private void record(Component c) {
        styled.addElement(element);
        styled.addElement(c);
        // All pending anchor names bind to this component, and then the list is empty.
        while (pendingAnchors.size() > 0) {
            anchors.put(pendingAnchors.elementAt(0), c);
            pendingAnchors.removeElementAt(0);
        }
    }

    private static int number(String value) {
        try {
            // Null or non-numeric values give -1, which callers treat as absent.
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * An image label; it shows the image once loaded, in the size width/height give (one of them
     * keeps the aspect), or else in the image's own size.
     */
    private void image(HtmlDocument e) {
        String src = e.getAttribute("src");
        if (src == null) {
            return;
        }
        Label label = label("");
        Style s = label.getUnselectedStyle();
        int width = number(e.getAttribute("width"));
        int height = number(e.getAttribute("height"));
        // For example, width 100 and no height give a preferred size of 100 plus the left and
        // right padding, by just the top and bottom padding.
        if (width > 0 || height > 0) {
            label.setPreferredSize(new Size(Math.max(width, 0) + s.getPadding(1) + s.getPadding(3),
                    Math.max(height, 0) + s.getPadding(0) + s.getPadding(2)));
        } else {
            // With no size given, the padding is dropped and the label stays 0 by 0 until
            // requestRepaint clears the size once its image arrived.
            s.setPadding(0, 0, 0, 0);
            label.setPreferredSize(new Size(0, 0));
        }
        autoSized.addElement(label);
        add(label);
        queue.addRequest(label, resolveUrl(src));
    }

    private void listItem(HtmlDocument e) {
        Container row = new Container(new BorderLayout());
        Label bullet;
        if (ordered) {
            // The pre-increment makes each list number from 1.
            bullet = new Label(++counter + ".");
        } else {
            // The bullet shape comes from the parent list's type attribute; a missing or unknown
            // type gives shape 1.
            int shape = ShapeItem.indexOfShape(e.getParent() == null ? null : e.getParent().getAttribute("type"));
            bullet = new ShapeItem(shape == -1 ? 1 : shape, ColorFactory.getDefault().getHeight(), 0x000000, this);
        }
        Container inner = new Container(new StackLayout());
        row.addComponent(BorderLayout.WEST, bullet);
        row.addComponent(BorderLayout.CENTER, inner);
        addBlock(row);
        // The bullet is recorded under the li element, so rules that match the li, such as
        // list-style-type, reach it.
        HtmlDocument outer = element;
        element = e;
        record(bullet);
        element = outer;
        Container outerBlock = block;
        block = inner;
        line = null;
        // The item's content is built into inner, to the right of the bullet.
        container(e, "li");
        block = outerBlock;
        line = null;
    }

    /** A table: each td/th is built into a cell container of an HtmlContext. */
    private void table(HtmlDocument e) {
        HtmlContext model = new HtmlContext(null);
        Container outerBlock = block;
        // rows leaves block pointing at the last cell, so it is restored here.
        rows(e, model, number(e.getAttribute("cellspacing")));
        block = outerBlock;
        addBlock(new HtmlTableRenderer(model));
    }

    private void rows(HtmlDocument e, HtmlContext model, int spacing) {
        for (int i = 0; i < e.getChildCount(); i++) {
            if (!(e.getChild(i) instanceof HtmlDocument)) {
                continue;
            }
            HtmlDocument child = (HtmlDocument) e.getChild(i);
            String tag = child.getTag();
            if (tag.equals("tr")) {
                model.addRow();
                rows(child, model, spacing);
            } else if (tag.equals("thead") || tag.equals("tbody") || tag.equals("tfoot")) {
                rows(child, model, spacing);
            } else if (tag.equals("td") || tag.equals("th")) {
                GridCursor cursor = new GridCursor();
                // A missing or invalid span gives -1 and becomes 1.
                cursor.colSpan = Math.max(1, number(child.getAttribute("colspan")));
                cursor.rowSpan = Math.max(1, number(child.getAttribute("rowspan")));
                String align = child.getAttribute("align");
                // A missing or unknown value gives -1.
                cursor.anchorX = "center".equals(align) ? Label.CENTER : "right".equals(align) ? Label.RIGHT
                        : "left".equals(align) ? Label.LEFT : -1;
                String valign = child.getAttribute("valign");
                cursor.anchorY = "middle".equals(valign) ? Label.CENTER : "bottom".equals(valign) ? Label.BOTTOM
                        : "top".equals(valign) ? Label.TOP : -1;
                // cellspacing becomes the left and top margin of every cell.
                cursor.marginLeft = spacing;
                cursor.marginTop = spacing;
                Container cell = new Container(new StackLayout());
                block = cell;
                line = null;
                ColorFactory outerFont = font;
                if (tag.equals("th")) {
                    font = ColorFactory.createSystemFont(0, 1, 0);
                }
                container(child, tag);
                font = outerFont;
                line = null;
                model.addCell(cell, cursor);
            }
        }
    }

    // ---- forms ----

    private void field(String name, Component c) {
        // Controls outside a form, or without a name, are shown but never sent.
        if (form != null && name != null) {
            ((Vector) form[2]).addElement(name);
            ((Vector) form[2]).addElement(c);
        }
        add(c);
    }

    private void input(HtmlDocument e) {
        String type = e.getAttribute("type") == null ? "text" : e.getAttribute("type").toLowerCase();
        String name = e.getAttribute("name");
        String value = e.getAttribute("value");
        if (type.equals("hidden")) {
            // A hidden input only adds its value to the form; nothing is shown.
            if (form != null && name != null) {
                ((Vector) form[2]).addElement(name);
                ((Vector) form[2]).addElement(value == null ? "" : value);
            }
        } else if (type.equals("submit")) {
            Button button = new Button(value == null ? "Submit" : value);
            button.addListener(this);
            if (form != null) {
                // A submit button outside a form has no entry, so onAction ignores it.
                forms.put(button, form);
            }
            add(button);
        } else if (type.equals("text") || type.equals("password")) {
            BaseNode text = new BaseNode(value == null ? "" : value);
            if (type.equals("password")) {
                text.setFlags(0x10000);
            }
            field(name, text);
        }
    }

    /** A select list of its option elements; an optgroup's label comes before its options. */
    private void select(HtmlDocument e) {
        Vector items = new Vector();
        Vector chosen = new Vector();
        boolean grouped = false;
        for (int i = 0; i < e.getChildCount(); i++) {
            if (e.getChild(i) instanceof HtmlDocument) {
                HtmlDocument child = (HtmlDocument) e.getChild(i);
                if (child.getTag().equals("optgroup")) {
                    grouped = true;
                    // A group label is stored as a plain string among the options; only
                    // HtmlDocument items are ever sent.
                    items.addElement(child.getAttribute("label") == null ? "" : child.getAttribute("label"));
                    for (int j = 0; j < child.getChildCount(); j++) {
                        option(child.getChild(j), items, chosen);
                    }
                } else {
                    option(child, items, chosen);
                }
            }
        }
        HtmlSelectSource list = new HtmlSelectSource(items, e.getAttribute("multiple") != null);
        HtmlComboItem renderer = new HtmlComboItem(list);
        if (grouped) {
            renderer.markGroup(true);
        }
        list.setRenderer(renderer);
        for (int i = 0; i < chosen.size(); i++) {
            // With multiple, every selected option is kept; otherwise the last selected option
            // wins.
            if (list.multiple) {
                list.options.addElement(chosen.elementAt(i));
            } else {
                list.setSelectedIndex(items.indexOf(chosen.elementAt(i)));
            }
        }
        field(e.getAttribute("name"), list);
    }

    private static void option(Object node, Vector items, Vector chosen) {
        if (node instanceof HtmlDocument && ((HtmlDocument) node).getTag().equals("option")) {
            items.addElement(node);
            if (((HtmlDocument) node).getAttribute("selected") != null) {
                chosen.addElement(node);
            }
        }
    }

    /**
     * A submit button was pressed: its form's fields are sent (GET, or POST for method post) to
     * the form's action, after the listener's prepareUrl.
     */
    public final void onAction(ActionEvent event) {
        // Only submit buttons registered in forms count; other sources are ignored.
        Object[] sent = (Object[]) forms.get(event.getSource());
        if (sent == null) {
            return;
        }
        StringBuffer query = new StringBuffer();
        Vector fields = (Vector) sent[2];
        // Fields are name and value pairs, sent in the order they were built.
        for (int i = 0; i < fields.size(); i += 2) {
            String name = (String) fields.elementAt(i);
            Object field = fields.elementAt(i + 1);
            if (field instanceof BaseNode) {
                pair(query, name, ((BaseNode) field).getText());
            } else if (field instanceof HtmlSelectSource) {
                HtmlSelectSource list = (HtmlSelectSource) field;
                Vector values = list.options;
                if (!list.multiple) {
                    values = new Vector();
                    if (list.getSelectedItem() instanceof HtmlDocument) {
                        values.addElement(list.getSelectedItem());
                    }
                }
                for (int j = 0; j < values.size(); j++) {
                    HtmlDocument option = (HtmlDocument) values.elementAt(j);
                    // An option without a value attribute sends its toString.
                    pair(query, name, option.getAttribute("value") != null ? option.getAttribute("value") : option.toString());
                }
            } else {
                pair(query, name, (String) field);
            }
        }
        // With no action, the form is sent to the current page's address.
        String action = resolveUrl(sent[0] == null ? getCurrentUrl() : (String) sent[0]);
        if (listener != null) {
            action = listener.prepareUrl(action);
        }
        if ("post".equalsIgnoreCase((String) sent[1])) {
            load(new ResourceUrl(action, query.toString(), true));
        } else {
            // GET appends the query with '?' when the action has none, else with '&'; for example,
            // "a.cgi" and "q=1" give "a.cgi?q=1".
            load(new ResourceUrl(action + (action.indexOf('?') < 0 ? '?' : '&') + query));
        }
    }

    /** Appends name=value, URL-encoded (UTF-8; a space as '+'). */
    private static void pair(StringBuffer query, String name, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        // An empty value still writes "name=".
        query.append(encode(name)).append('=').append(encode(value));
    }

    private static String encode(String text) {
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // If UTF-8 is unavailable, the platform's default encoding is used.
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // Unreserved characters pass as they are. Every other byte is percent-encoded, so "é"
            // becomes "%C3%A9".
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.*".indexOf(b) >= 0) {
                out.append((char) b);
            } else if (b == ' ') {
                out.append('+');
            } else {
                // The high nibble comes first, then the low one, in uppercase hex.
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return out.toString();
    }
}
