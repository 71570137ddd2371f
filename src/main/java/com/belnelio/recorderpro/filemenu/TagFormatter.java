/*
 * Turns stored tags like "#a#b#" into "#a  #b" by dropping the outer marks; null or "#" gives an
 * empty string.
 */
package com.belnelio.recorderpro.filemenu;

public class TagFormatter {

    public static String formatTags(String tags) {
        String result = "";

        if (tags == null) {
            return result;
        }

        if (tags.equals("#")) {
            return result;
        }

        tags = tags.substring(1, tags.length() - 1);

        result = "#" + tags.replaceAll("#", "  #");

        return result;
    }
}
