package unnamed;

/**
 * A MIDlet-Version string "major.minor.micro"; missing or non-numeric parts count as 0.
 */
public final class Version {

    private final int major;
    private final int minor;

    public Version(String version) {
        // Only major and minor are kept: counting stops once a second '.' ends the minor part, so
        // "2.10.5" gives 2 and 10.
        int[] parts = new int[2];
        if (version != null) {
            int part = 0;
            for (int i = 0; i < version.length() && part < parts.length; i++) {
                char c = version.charAt(i);
                if (c == '.') {
                    part++;
                } else if (c >= '0' && c <= '9') {
                    parts[part] = parts[part] * 10 + (c - '0');
                } else {
                    // Any other character ends parsing, so "1.x.3" gives minor 0.
                    break;
                }
            }
        }
        major = parts[0];
        minor = parts[1];
    }

    public final int getMajor() {
        return major;
    }

    /**
     * Versions that differ only in the micro part are compatible.
     */
    public final boolean isCompatibleWith(Version other) {
        return other != null && major == other.major && minor == other.minor;
    }
}
