/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package torvevex.mobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="app.torvevex.permission.C2D_MESSAGE";
    }
}
