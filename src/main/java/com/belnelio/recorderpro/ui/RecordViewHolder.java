/*
 * Caches one recording row's views so RecordsAdapter.bindView can fill them without repeated
 * findViewById lookups.
 */
package com.belnelio.recorderpro.ui;

import android.widget.ImageView;
import android.widget.TextView;

class RecordViewHolder {
	TextView filename;
	TextView time;
	TextView duration;
	ImageView locationIcon;
	TextView location;
	TextView tagsView;
	ImageView overflowIcon;
}
