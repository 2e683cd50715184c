/*
 * Exposes one permission name as a constant string inside the nested permission class.
 */
package com.galrafen.u.user;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galrafen.u.C2D_MESSAGE";
    }
}
