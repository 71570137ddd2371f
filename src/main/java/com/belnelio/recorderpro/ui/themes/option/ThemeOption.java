package com.belnelio.recorderpro.ui.themes.option;

/**
 * One theme choice as shown in a list. Only the exact string "yes" marks it selected.
 */
public class ThemeOption {

    public boolean selected = false;
    public boolean enabled;
    public String name;
    public String label;
    public String detail;
    public String extra;

    public ThemeOption(String selected, String name, String label,
                       String detail, String extra, boolean enabled) {

        // A null selected string throws here, so callers must pass a non-null value.
        if (selected.equals("yes")) {
            this.selected = true;
        } else {
            this.selected = false;
        }
        this.name = name;
        this.label = label;
        this.detail = detail;
        this.extra = extra;
        this.enabled = enabled;
    }
}
