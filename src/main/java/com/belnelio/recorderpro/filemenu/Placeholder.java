/*
 * An empty class with a public no-argument constructor and no fields or methods.
 */
package com.belnelio.recorderpro.filemenu;

public class Placeholder {
    public Placeholder() {
    }

}
