/*
 * Per-row click handler. It captures one row's values when it is built and, on each click, builds
 * a menu with DialogFactory.createRecordMenu anchored on the tapped view and shows it.
 */
package com.belnelio.recorderpro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.belnelio.recorderpro.filemenu.DialogFactory;

/**
 * Opens the record menu for one row. The display name drops the first character and, when a dot
 * sits at index 2 or later, the extension: "Xtalk.m4a" becomes "talk". The full title is passed as
 * well.
 */
class RecordOverflowClickListener implements View.OnClickListener {
	final RecordsAdapter adapter;
	final Context context;
	/**
	 * Fixed at construction, so a later change to the row is seen only through a newly built
	 * listener.
	 */
	final String title,tag,url;
	final boolean soundcloud;
	final int id;
	final long modified;
	
	/**
	 * The argument order differs from createRecordMenu's: here title comes before context.
	 */
	RecordOverflowClickListener(RecordsAdapter adapter, String title, Context context, int id, 
			boolean soundcloud, String tag, String url, long modified) {
		this.adapter = adapter;
		this.title = title;
		this.context = context;
		this.id = id;
		this.soundcloud = soundcloud;
		this.tag = tag;
		this.url = url;
		this.modified = modified;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View moreButton) {
		// Same dot test as in DetailsOverflowClickListener: no dot, or a dot at index 0 or 1,
		// takes the else branch, which needs a title of at least one character.
		if(title.lastIndexOf(".")>1){
			DialogFactory.createRecordMenu(context, id, moreButton, soundcloud, title.substring(1, title.lastIndexOf(".")), tag, title, url, modified).show();
		}else{
			DialogFactory.createRecordMenu(context, id, moreButton, soundcloud, title.substring(1), tag, title, url, modified).show();
		}
	}
}
