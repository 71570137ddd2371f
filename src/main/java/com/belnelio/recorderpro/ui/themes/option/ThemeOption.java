/*
 * Holds one theme choice in public fields that the constructor fills once. It turns its string
 * flag into isPro and copies the other arguments across unchanged.
 */
package com.belnelio.recorderpro.ui.themes.option;

public class ThemeOption {

    public boolean isPro = false;
    public boolean isParallax;
    public String imageUrl;
    public String title;
    public String owner;
    public String ownerMore;

    public ThemeOption(String selected, String name, String label,
                       String detail, String extra, boolean enabled) {

        // Only the exact, case-sensitive "yes" sets isPro, and a null selected throws
        // NullPointerException.
        if (selected.equals("yes")) {
            this.isPro = true;
        } else {
            this.isPro = false;
        }
        this.imageUrl = name;
        this.title = label;
        this.owner = detail;
        this.ownerMore = extra;
        this.isParallax = enabled;
    }
}
