/*
 * Decides at construction whether a license resource permits use, and stores the outcome in state,
 * which isValid reports. The constructors chain down to one that either accepts at once or calls
 * checkLicense. checkLicense reads space-separated tokens from the resource and decodes them with
 * SweepMeshBuilder.decodeString, keyed by vendor. It then compares the date range and, when asked,
 * a feature name.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

final class LicenseCheck {

    private int flags;
    private int state;
    private String vendor;
    private String feature;
    private String licenseFile = ".visL";

    LicenseCheck() {
        this(0xFF);
    }

    LicenseCheck(int flags) {
        this("ALL", flags);
    }

    private LicenseCheck(String feature, int flags) {
        vendor = "LICENSE_KEY_PLACEHOLDER";

        this.flags = flags;
        this.feature = feature;

        // With flags 0 no resource is read and state is 1.
        if (flags == 0) {
            state = 1;
            return;
        }
        checkLicense(licenseFile, vendor);
    }
    // Tokens: unused header, start date, end date, then a number and the feature name
    private int checkLicense(String path, String vendor) {
        try {
            String startStr;
            String endStr;
            Calendar startDate;
            Calendar endDate;
            Calendar today;
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));
            readToken(input);
            startStr = SweepMeshBuilder.decodeString(readToken(input), vendor);
            startDate = Calendar.getInstance();
            today = Calendar.getInstance();
            // Each date token is read by position: characters 0–1 go to DATE, 3–4 to MONTH and
            // everything from 6 on to YEAR. A shorter or non-numeric token throws and ends in
            // state 4.
            startDate.set(Calendar.YEAR, Integer.parseInt(startStr.substring(6)));
            startDate.set(Calendar.MONTH, Integer.parseInt(startStr.substring(3, 5)));
            startDate.set(Calendar.DATE, Integer.parseInt(startStr.substring(0, 2)));
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            // Bit 1 of flags enables both date tests. When the start date is after today, state
            // becomes 2 and the end date is never read.
            if ((flags & 1) != 0
                    && startDate.after(today)) {
                state = 2;
            } else {
                endStr = SweepMeshBuilder.decodeString(readToken(input), vendor);
                endDate = Calendar.getInstance();
                endDate.set(Calendar.YEAR, Integer.parseInt(endStr.substring(6)));
                endDate.set(Calendar.MONTH, Integer.parseInt(endStr.substring(3, 5)));
                endDate.set(Calendar.DATE, Integer.parseInt(endStr.substring(0, 2)));
                endDate.set(Calendar.HOUR_OF_DAY, 0);
                endDate.set(Calendar.MINUTE, 0);
                if ((flags & 1) != 0
                        && endDate.before(today)) {
                    state = 2;
                } else if ((flags & 32) != 0
                        && !feature.equals("ALL")) {
                    Integer.parseInt(SweepMeshBuilder.decodeString(readToken(input), vendor));
                    if ((SweepMeshBuilder.decodeString(readToken(input), vendor)).equals(feature)) {
                        state = 1;
                    } else {
                        state = 2;
                    }
                } else {
                    state = 1;
                }
            }
            input.close();
        } catch (Exception e) {
            System.out.println("License error " + e);
            state = 4;
        }
        return state;
    }

    public final boolean isValid() {
        // Only state 1 counts; states 2 and 4 both give false.
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    private static String readToken(DataInputStream input) throws IOException {
        StringBuffer resultBuilder = new StringBuffer();
        char currentChar;
        // readChar consumes two bytes per character. A token ends at a space, which is left out,
        // or when no bytes remain available.
        while (input.available() > 0
                && (currentChar = input.readChar()) != ' ') {
            resultBuilder.append(currentChar);
        }
        return resultBuilder.toString();
    }

}
