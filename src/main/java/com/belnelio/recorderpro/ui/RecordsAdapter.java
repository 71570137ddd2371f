/*
 * Binds the recordings list from a cursor of audio rows and supplies month headers for it. newView
 * inflates a row and stores a RecordViewHolder in its tag, and bindView reads the cursor's columns
 * into that holder, choosing plain or search-highlighted text from the static search state in
 * RecorderListFragment. The two a methods give each row a header key and a header view, both
 * derived from its "created" time. runQueryOnBackgroundThread serves filtering, while the inflater
 * and locale are held through weak references that are rebuilt on demand once cleared.
 */
package com.belnelio.recorderpro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class RecordsAdapter extends CursorAdapter implements Filterable, c.a.a.j {
	/**
	 * Held weakly so the adapter does not keep the context, its inflater or its locale alive;
	 * getInflater and getLocale recreate a cleared reference.
	 */
	private WeakReference localeRef;
	private WeakReference inflaterRef;
	private WeakReference contextRef;
	/**
	 * Static, so one switch applies to every RecordsAdapter; it turns on the alternating
	 * two-layout mode read by newView, getViewTypeCount and getItemViewType.
	 */
	public static boolean alternateLayoutEnabled = false;

	public RecordsAdapter(Context context, Cursor cursor){
		super(context,cursor);
		
		inflaterRef = new WeakReference(LayoutInflater.from(context));
		contextRef = new WeakReference(context);
		localeRef = new WeakReference(context.getResources().getConfiguration().locale);
	}	

	//CursorAdapter of the main list
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Any exception while binding is printed and sent to ErrorLogger instead of propagating,
		// so a failing row can be left partly bound.
		try {
			//Get viewHolder
			final RecordViewHolder viewHolder = (RecordViewHolder) view.getTag();

			//Get creation time
			Long timestamp=cursor.getLong(cursor.getColumnIndex("created"));
			viewHolder.time.setText(com.belnelio.recorderpro.filemenu.DateUtils.getDateString(context,timestamp));

			//Get ID and set it to overflow button
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			// The row's _id is stored on the overflow icon as its view tag, and it is also passed
			// to the click listener below.
			viewHolder.overflowIcon.setTag(cursor.getInt(cursor.getColumnIndex("_id")));

			//Get all the other fields
			boolean soundcloud = cursor.getInt(cursor.getColumnIndex("soundcloud")) != 0;
			String path= cursor.getString(cursor.getColumnIndex("url"));
			long modified=cursor.getLong(cursor.getColumnIndex("modified"));

			String title= cursor.getString(cursor.getColumnIndex("title"));
			String tag = cursor.getString(cursor.getColumnIndex("tag"));
			String location = cursor.getString(cursor.getColumnIndex("locality"));

			//Set filename color
			if (RecorderApplication.loadedRecording != null) {
				// Only the currently loaded recording gets the highlight color; when nothing is
				// loaded the color is left as the recycled view had it.
				if (id == RecorderApplication.loadedRecording.id) {
					viewHolder.filename.setTextColor(Color.parseColor("#028bb9"));
				} else {
					viewHolder.filename.setTextColor(Color.BLACK);
				}
			}

			//Set viewHolder clicklistener for bring up menu
			viewHolder.overflowIcon.setOnClickListener(new RecordOverflowClickListener(this,title,context,id,soundcloud,tag,path,modified));

			//set duration
			int duration = cursor.getInt(cursor.getColumnIndex("duration"));
			viewHolder.duration.setText(com.belnelio.recorderpro.filemenu.DateUtils.formatDuration(duration));

			//Bind fields in viewHolder
			if (RecorderListFragment.panelLocked && RecorderListFragment.searchText != null) {
				// Highlighting is used only while the panel is locked and the search text is
				// non-empty; a null or empty search text, or an unlocked panel, binds plain text.
				if (RecorderListFragment.searchText.length() > 0) {
					bindRowWithHighlight(context,viewHolder,title,path,modified,tag,location);
				} else {
					bindRowPlain(viewHolder,title,path,modified,tag,location);
				}
			}else{
				bindRowPlain(viewHolder,title,path,modified,tag,location);
			}

			//Handle location icon
			double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
			// The location views are hidden when latitude is -1 or the locality is null or empty,
			// so both must be present for them to show.
			if (latitude == -1 || location == null || location.equals("")) {
				viewHolder.locationIcon.setVisibility(View.GONE);
				viewHolder.location.setVisibility(View.GONE);
			} else {
				viewHolder.locationIcon.setVisibility(View.VISIBLE);
				viewHolder.location.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.logError(e);
		}
	}

	/**Highlights the current search term in all the fields (Filename, location, tag)
	 *
	 */
	public void bindRowWithHighlight(Context context,RecordViewHolder viewHolder, String title, String path, long modified, String tag, String location){
		//Start the highlight
		String displayTitle = stripExtension(title.substring(1));

		//Set filename
		if(displayTitle.toLowerCase(getLocale(context)).contains(RecorderListFragment.searchText.toLowerCase(getLocale(context)))){
			// Matching uses lower-cased copies in the context's locale, and the span covers
			// searchText's length from the first match, so searching "meet" in "Team Meeting"
			// enlarges and colors "Meet" at index 5.
			Spannable spannable = new SpannableString(displayTitle);
			int start = displayTitle.toLowerCase(getLocale(context)).indexOf(RecorderListFragment.searchText.toLowerCase(getLocale(context)));
			if(start!=-1) {
				spannable.setSpan(new RelativeSizeSpan(1.2f), start, start + RecorderListFragment.searchText.length(), 0); // set size
				spannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + RecorderListFragment.searchText.length(), 0);// set color
				viewHolder.filename.setText(spannable);
			}else{
				viewHolder.filename.setText(displayTitle);
			}
		}else{
			viewHolder.filename.setText(displayTitle);
		}

		//Set tag
		if(tag.toLowerCase(getLocale(context)).contains(RecorderListFragment.searchText.toLowerCase(getLocale(context)))){
			// When the tags match, the location text is also set here, before the location section
			// below may replace it with a highlighted version.
			viewHolder.location.setText(location);
			if(!tag.equals("#")) {
				// The display form drops the outer '#' and spaces out the inner ones, so
				// "#work#idea#" becomes "#work  #idea"; the match is then sought in this display
				// string, not the stored one.
				String displayTags = "#" + tag.substring(1, tag.length() - 1).replaceAll("#", "  #");
				viewHolder.tagsView.setVisibility(View.VISIBLE);
				Spannable tagSpannable = new SpannableString(displayTags);
				int start = displayTags.toLowerCase(getLocale(context)).indexOf(RecorderListFragment.searchText.toLowerCase(getLocale(context)));
				if(start!=-1) {
					tagSpannable.setSpan(new RelativeSizeSpan(1.2f), start, start + RecorderListFragment.searchText.length(), 0); // set size
					tagSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + RecorderListFragment.searchText.length(), 0);// set color
					viewHolder.tagsView.setText(tagSpannable);
				}else{
					viewHolder.tagsView.setText(displayTags);
				}
			}else{
				// A tag string of just "#" hides the tag view entirely.
				viewHolder.tagsView.setVisibility(View.GONE);
			}
		}else{
			if(!tag.equals("#")) {
				String displayTags = "#" + tag.substring(1,tag.length()-1).replaceAll("#", "  #");
				viewHolder.tagsView.setVisibility(View.VISIBLE);
				viewHolder.tagsView.setText(displayTags);
			}else{
				viewHolder.tagsView.setVisibility(View.GONE);
			}
		}

		//Set Location
		if(location!=null) {
			// Only location is null-checked; title and tag are dereferenced directly, so the
			// cursor must supply both.
			if (location.toLowerCase(getLocale(context)).contains(RecorderListFragment.searchText.toLowerCase(getLocale(context)))) {
				viewHolder.filename.setText(displayTitle);
				Spannable locationSpannable = new SpannableString(location);
				int start = location.toLowerCase(getLocale(context)).indexOf(RecorderListFragment.searchText.toLowerCase(getLocale(context)));
				if(start!=-1) {
					locationSpannable.setSpan(new RelativeSizeSpan(1.2f), start, start + RecorderListFragment.searchText.length(), 0); // set size
					locationSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + RecorderListFragment.searchText.length(), 0);// set color
					viewHolder.location.setText(locationSpannable);
				}else{
					viewHolder.location.setText(location);
				}
			} else {
				viewHolder.location.setText(location);
			}
		}
	}

	/**
	 * Binds all row fields into View
	 * @param viewHolder
	 * @param title
	 * @param path
	 * @param modified
	 * @param tag
	 * @param location
	 */
	private void bindRowPlain(RecordViewHolder viewHolder, String title, String path, long modified, String tag, String location) {
		//Bind filename
		String displayTitle = stripExtension(title.substring(1));
		// Drops the first character, then strips the extension, so "xMemo.m4a" shows as "Memo".
		viewHolder.filename.setText(displayTitle);

		//Bind location
		viewHolder.location.setText(location);

		//Handle tag
		if (!tag.equals("#")) {
			// Same tag display format as the highlight path.
			String displayTags = "#" + tag.substring(1,tag.length()-1).replaceAll("#","  #");
			viewHolder.tagsView.setVisibility(View.VISIBLE);
			viewHolder.tagsView.setText(displayTags);
		} else {
			viewHolder.tagsView.setVisibility(View.GONE);
		}
	}

	//Constructs needed views for each item, acts like a constructor
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view;

		// Default mode always inflates recordsrowv2; the holder stored in the view tag is what
		// bindView casts back.
		if(!alternateLayoutEnabled){
			view = getInflater(context).inflate(R.layout.recordsrowv2, null);
			RecordViewHolder viewHolder = new RecordViewHolder();
			viewHolder.filename = (TextView) view.findViewById(R.id.recordsFilename);
			viewHolder.duration = (TextView) view.findViewById(R.id.recordsDuration);
			viewHolder.time = (TextView) view.findViewById(R.id.recordsTime);
			viewHolder.locationIcon = (ImageView) view.findViewById(R.id.records_location_image);
			viewHolder.location = (TextView) view.findViewById(R.id.recordsLocation);
			viewHolder.tagsView = (TextView) view.findViewById(R.id.recordsTag);
			viewHolder.overflowIcon = (ImageView) view.findViewById(R.id.recordsOverflow);
			view.setTag(viewHolder);
		}else{
			// In alternating mode the type is position % 2, so even rows (type 0) use recordsrowv2
			// and odd rows use recordsrowv2_left; both layouts need the same view ids, because one
			// holder setup serves both.
			int what = getItemViewType(cursor.getPosition());

			//This section toggles between left handle tabs and right-handle-tabs
			if(what == 0) {
				view = getInflater(context).inflate(R.layout.recordsrowv2, null);
			}else {
				view = getInflater(context).inflate(R.layout.recordsrowv2_left, null);
			}

			//Format View components
			RecordViewHolder viewHolder = new RecordViewHolder();
			viewHolder.filename = (TextView) view.findViewById(R.id.recordsFilename);
			viewHolder.duration = (TextView) view.findViewById(R.id.recordsDuration);
			viewHolder.time = (TextView) view.findViewById(R.id.recordsTime);
			viewHolder.locationIcon = (ImageView) view.findViewById(R.id.records_location_image);
			viewHolder.location = (TextView) view.findViewById(R.id.recordsLocation);
			viewHolder.tagsView = (TextView) view.findViewById(R.id.recordsTag);
			viewHolder.overflowIcon = (ImageView) view.findViewById(R.id.recordsOverflow);
			view.setTag(viewHolder);
		}
		return view;
	}

	/**
	 * Used by the search to search for a subset of values
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A FilterQueryProvider set on the adapter takes precedence over both built-in queries.
		FilterQueryProvider filter=getFilterQueryProvider();

		if (filter != null) {
			return filter.runQuery(constraint);
		} else if (constraint != null) {
		  	// The constraint is matched as a substring of title, address or tag through bound LIKE
		  	// arguments, rows whose resourcestatus is "delete" are excluded, and results come
		  	// newest first; e.g. "dog" is bound as "%dog%".
		  	Cursor c = mContext.getContentResolver().query(RecorderProvider.AUDIO_URI,
			  	  	null,
			  	  	"(title like ? OR address like ? OR tag like ?) AND resourcestatus != ?",
					new String[]{"%" + constraint + "%","%" + constraint + "%","%" + constraint + "%","delete"},
					"created DESC");
			return c;
		}else{
			// With no constraint, every row not marked "delete" is returned, newest first.
			Cursor c = mContext.getContentResolver().query(RecorderProvider.AUDIO_URI,
					null,
					"resourcestatus != ?",
					new String[]{"delete"},
					"created DESC");
			return c;
		}
	}

    /**
     * Cuts at the last '.' only when it sits at index 2 or later: "ab.mp3" gives "ab", while
     * "a.mp3", ".mp3" and names without a dot come back whole.
     */
    String stripExtension (String str) {
        // Get position of last '.'.
        int pos = str.lastIndexOf(".");
        // Cut the string at the dot if it comes after the second character.
        if (pos > 1) { return str.substring(0, pos); }
        // Otherwise return the string as is.
        return str;
    }

	/**
	 * @param position position of the view in the list
	 * @param convertView view to be recycled
	 * @param parent parent view
	 * @return month header view for the row
	 */
	@Override
	public View a(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder = null;

		if (convertView == null) {
			// With no recycled view and the inflater reference cleared, the null convertView is
			// returned as is.
			if(inflaterRef == null || inflaterRef.get() == null) {
				return convertView;
			}
			convertView = ((LayoutInflater) inflaterRef.get()).inflate(
					R.layout.recorderlist_listview_row_header, parent, false);
			holder = new HeaderHolder();
			holder.headerText = (TextView) convertView
					.findViewById(R.id.recordsMonthHeader);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		// The label is the long month name of the row's creation time; with no cursor getMonthName
		// gives null and the recycled label text is kept.
		if (holder != null) {
			long time = getCreatedTime(position);
			String monthName = getMonthName(time);
			if (monthName != null) {
				holder.headerText.setText(monthName);
			}
		}

		return convertView;
	}

	/**
	 * Returns the header key of a row.
	 * @param position position of the view in the list
	 * @return month key of the row's creation time, 0 if it can't be read
	 */
	@Override
	public long a(int position) {
		// With no cursor, getCreatedTime returns -1, which skips toMonthKey and leaves 0; an
		// exception while reading is logged and also yields 0.
		long id = 0;
		try {
			long time = getCreatedTime(position);
			if (time != -1) {
				id = toMonthKey(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.logError(e);
		}

		return id;
	}

	/*
	 * return -1 if there is no cursor
	 */
	public long getCreatedTime(int position) {
		long time = -1;
		Cursor cursor = getCursor();
		if (cursor != null) {
			// This moves the adapter's shared cursor as a side effect, so callers should not rely
			// on its earlier position.
			cursor.moveToPosition(position);
			time = cursor.getLong(cursor.getColumnIndex("created"));
		}
		return time;
	}

	/**
	 ** Builds a key from the month and the year of the given time.
	 **/
	public long toMonthKey(long createdTime) {
		Date date = new Date(createdTime);
		// Date.getMonth is 0-based and getYear counts from 1900, both in the default time zone, so
		// March 2015 gives 2 * 10000 + 115 = 20115; two times share a key only when their month
		// and year match.
		return date.getMonth() * 10000 + date.getYear();
	}

	public String getMonthName(long createdTime) {
		String monthName = null;

		// -1 is the no-cursor value from getCreatedTime and yields no name.
		if (createdTime == -1) {
			monthName = null;
		} else {
			Date date = new Date(createdTime);

			// Get calendar instance and set date to given date
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Falls back to Locale.US when the weak locale reference is null or cleared; getLocale
			// is not called here, so the reference is not rebuilt by this path.
			if (localeRef == null || localeRef.get() == null) {
				monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG,
						Locale.US);
			} else {
				monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG,
						(Locale) localeRef.get());
			}
		}

		return monthName;
	}

	private LayoutInflater getInflater(Context context) {
		LayoutInflater inflater;
		// A cleared reference is replaced with a fresh inflater taken from the given context.
		if (inflaterRef == null || inflaterRef.get() == null) {
			inflaterRef = new WeakReference(LayoutInflater.from(context));
			inflater = (LayoutInflater) inflaterRef.get();
		} else {
			inflater = (LayoutInflater) inflaterRef.get();
		}

		return inflater;
	}

	private Locale getLocale(Context context) {
		Locale locale;

		// Rebuilt from the context's current configuration once the old reference has been
		// cleared.
		if (localeRef == null || localeRef.get() == null) {
			localeRef = new WeakReference(context.getResources()
					.getConfiguration().locale);
			locale = (Locale) localeRef.get();
		} else {
			locale = (Locale) localeRef.get();
		}

		return locale;
	}

	/**
	 * Clears all three weak references and drops contextRef; localeRef and inflaterRef stay
	 * non-null but empty, which getLocale and getInflater treat as the cue to rebuild.
	 */
	public void releaseRefs() {
		if (contextRef != null) {
			contextRef.clear();
		}

		if (localeRef != null) {
			localeRef.clear();
		}

		if (inflaterRef != null) {
			inflaterRef.clear();
		}

		contextRef = null;
		localeRef.clear();
		inflaterRef.clear();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types only in alternating mode, so recycled rows keep their own layout variant.
		return alternateLayoutEnabled ? 2 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Position parity picks the layout: 0 for even rows, 1 for odd.
		return alternateLayoutEnabled ? position % 2 : super.getItemViewType(position);
	}
}
