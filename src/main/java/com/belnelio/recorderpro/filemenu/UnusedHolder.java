/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belnelio.recorderpro.filemenu;

class UnusedHolder {
}
