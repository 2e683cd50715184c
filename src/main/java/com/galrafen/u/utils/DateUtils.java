/*
 * parseDate hands back a new Date holding the time of the call.
 */
package com.galrafen.u.utils;

import java.util.Date;

public class DateUtils {

    public static Date parseDate(String dateStr) {
        return new Date();
    }
}
