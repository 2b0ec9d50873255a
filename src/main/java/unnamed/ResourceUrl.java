/*
 * Holds a URL and the prefixes needed to resolve other addresses against it: the base directory,
 * the scheme-and-host root and the scheme. parse resolves its argument against the current state
 * and then recomputes those prefixes, so each call moves the reference point. getFullUrl can
 * append an optional query, and an encoding that defaults to ISO-8859-1 stays with the URL.
 */
package unnamed;

public final class ResourceUrl {
    private static int counter = 0;
    public static int KIND_IMAGE = 1;
    public static int KIND_STYLESHEET = 2;
    private String url;
    private String baseUrl;
    private String rootUrl;
    private String schemeUrl;
    private String query;
    private boolean omitQuery;
    private String encoding;

    ResourceUrl(String address) {
        this.encoding = "ISO-8859-1";
        this.parse(address);
    }

    /**
     * The kind argument is not stored; this behaves like the single-argument constructor.
     */
    ResourceUrl(String address, int kind) {
        this.encoding = "ISO-8859-1";
        this.parse(address);
    }

    ResourceUrl(String address, String query, boolean omitQuery) {
        this.encoding = "ISO-8859-1";
        this.query = query;
        this.omitQuery = omitQuery;
        this.parse(address);
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Appends "?" and the query only when the query is not omitted, null or empty.
     */
    public final String getFullUrl() {
        return !this.omitQuery && this.query != null && !this.query.equals("")?this.url + "?" + this.query:this.url;
    }

    public final void parse(String address) {
        this.url = this.resolve(address);
        int index;
        if((index = this.url.lastIndexOf('/')) == -1) {
            this.baseUrl = "";
            this.rootUrl = "";
            this.schemeUrl = "";
        } else {
            this.baseUrl = this.url.substring(0, index + 1);
            index = this.url.indexOf("://");
            if(index != -1) {
                // The scheme keeps its colon, so a "//" address resolves to the scheme followed by
                // that address.
                this.schemeUrl = this.url.substring(0, index + 1);
            }

            // Searching from three characters past the start of "://" finds the first slash after
            // the host. When there is none, the whole address is the root, and unless the scheme
            // starts with "file" the base becomes the address plus a trailing slash.
            index = this.url.indexOf('/', index + 3);
            if(index != -1) {
                this.rootUrl = this.url.substring(0, index);
            } else {
                this.rootUrl = this.url;
                if(!this.schemeUrl.startsWith("file")) {
                    this.baseUrl = this.url + "/";
                }
            }

        }
    }

    public final boolean isOmitQuery() {
        return this.omitQuery;
    }

    public final String getQuery() {
        return this.query;
    }

    public final String getEncoding() {
        return this.encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Only the first ten characters are searched for "://", so a separator further in does not
     * count as a scheme.
     */
    static boolean hasScheme(String address) {
        return address.substring(0, Math.min(10, address.length())).indexOf("://") != -1;
    }

    /**
     * A null address returns the current url. Addresses with a scheme are kept as they are; "//"
     * takes the current scheme, "/" the root, "#" the full url, and any other plain name the base
     * directory.
     */
    final String resolve(String address) {
        if(address == null) {
            return this.url;
        } else if(hasScheme(address)) {
            return address;
        } else if(address.startsWith("//")) {
            return this.schemeUrl + address;
        } else if(address.startsWith("/")) {
            return this.rootUrl + address;
        } else if(address.startsWith("#")) {
            return this.url + address;
        } else if(address.startsWith(".")) {
            // A leading "./" is dropped, and each "../" or a bare ".." counts one level up; any
            // other dot-led form empties the remainder and ends the loop.
            int levelsUp = 0;

            String trimmed;
            while(address.length() > 0 && address.charAt(0) == '.') {
                if(address.startsWith("./")) {
                    address = address.substring(2);
                } else if(address.startsWith("../")) {
                    address = address.substring(3);
                    ++levelsUp;
                } else if(address.equals("..")) {
                    address = "";
                    ++levelsUp;
                } else {
                    address = "";
                }
            }

            // Path below the root: a base of root plus "/a/b/" gives "a/b/".
            String path = this.baseUrl.substring(this.rootUrl.length() + 1);

            // Each level drops the last directory, so "a/b/" with one level becomes "a/" and
            // "../c.png" resolves to the root plus "/a/c.png". Extra levels stop once the path is
            // empty.
            while(levelsUp > 0 && path.length() > 0) {
                --levelsUp;
                trimmed = path.substring(0, path.length() - 1);
                int slash = trimmed.lastIndexOf('/');
                if(slash == -1) {
                    path = "";
                } else {
                    path = trimmed.substring(0, slash + 1);
                }
            }

            return this.rootUrl + "/" + path + address;
        } else {
            return this.baseUrl + address;
        }
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
