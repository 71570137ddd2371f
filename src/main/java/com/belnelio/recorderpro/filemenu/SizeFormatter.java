/*
 * Turns a byte count into text with one decimal place and a binary unit; -1 yields null.
 */
package com.belnelio.recorderpro.filemenu;

public class SizeFormatter {
    public static String formatSize(double size) {
        String trimmedSize = null;

        if (size != -1) {
            String unit = " bytes";

            // Each step needs strictly more than its bound, so 1024 stays "1024.0 bytes" while
            // 1536 becomes "1.5 KB".
            if (size > 1024) {
                if (size > 1024 * 1024) {
                    if (size > 1024 * 1024 * 1024) {
                        unit = " GB";
                        trimmedSize = String.valueOf(roundOneDecimal(size / (1024 * 1024 * 1024)));
                    } else {
                        unit = " MB";
                        trimmedSize = String.valueOf(roundOneDecimal(size / (1024 * 1024)));
                    }
                } else {
                    unit = " KB";
                    trimmedSize = String.valueOf(roundOneDecimal(size / 1024));
                }
            } else {
                trimmedSize = String.valueOf(size);
            }

            if (trimmedSize != null) {
                trimmedSize += unit;
            }
        }

        return trimmedSize;
    }

    public static double roundOneDecimal(double roundValue) {
        // Rounds half up at the first decimal: 1.46 becomes 14.6, rounds to 15, and returns 1.5.
        return Math.round(10 * roundValue) / 10d;
    }
}
