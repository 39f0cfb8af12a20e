/*
 * Holds the app's own C2D_MESSAGE permission name as a constant.
 */
package kr.dratatix.mcomaster;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "kr.dratatix.mcomaster.permission.C2D_MESSAGE";
    }
}
