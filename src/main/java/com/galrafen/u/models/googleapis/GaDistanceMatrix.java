/*
 * Turns the travel duration, in seconds, of the first element in the first row into an absolute
 * arrival time in milliseconds. For example, a value of 600 at time T gives T + 600000. ERROR (-1)
 * is returned when the rows, elements or duration are missing.
 */
package com.galrafen.u.models.googleapis;

import java.util.List;

public class GaDistanceMatrix extends GoogleApiBaseModel {

    private List<Elements> rows;

    public long getETA() {
        long eta = ERROR;
        if (rows != null && !rows.isEmpty()) {
            List<Element> elements = rows.get(0).elements;
            if (elements != null && !elements.isEmpty()) {
                Duration d = elements.get(0).duration;
                if (d == null) {
                    eta = ERROR;
                } else {
                    eta = System.currentTimeMillis() + d.value * 1000;
                }
            }
        }
        return eta;
    }

    public static final int ERROR = -1;

    private class Elements {
        private List<Element> elements;
    }

    private class Element {
        private Duration duration;
    }

    private class Duration {
        private int value;
    }
}
