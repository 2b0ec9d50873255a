// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Base of every M3G object; duplicate() gives a copy as JSR-184 describes (components shared). */
public abstract class Object3D {
    private int userID;

    /**
     * Always throws in this stub; JSR-184 returns a copy of the object.
     */
    public Object3D duplicate() {
        throw new UnsupportedOperationException("duplicate");
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int id) {
        userID = id;
    }
}
