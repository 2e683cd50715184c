/*
 * Declares only the integer constant _all, with value 0.
 */
package com.galrafen.u;

public class BR {
    public static final int _all = 0;

}
