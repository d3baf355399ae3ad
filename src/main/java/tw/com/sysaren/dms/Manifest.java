/*
 * Holds the name of the app's GCM message permission as a constant.
 */
package tw.com.sysaren.dms;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tw.com.sysaren.dms.permission.C2D_MESSAGE";
    }
}
