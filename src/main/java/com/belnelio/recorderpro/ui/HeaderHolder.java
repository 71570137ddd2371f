/*
 * Caches the month label view of a list header row for reuse.
 */
package com.belnelio.recorderpro.ui;

import android.widget.TextView;

class HeaderHolder {
	TextView headerText;
}
