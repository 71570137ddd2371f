// Stand-in for the sticky-list-headers library's list view: a ListView that shows a section header above the first row of each section.
package c.a.a;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class k extends ListView {

  // Stored only; headers scroll with their rows.
  private boolean headersSticky = true;

  public k(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAreHeadersSticky(boolean sticky) {
    headersSticky = sticky;
  }

  public void addHeader(View view) {
    addHeaderView(view);
  }

  // Positions stay those of the given adapter, so clicks and getItemAtPosition are unchanged.
  public void setAdapter(j adapter) {
    super.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
  }

  // An AdapterView refuses removeAllViews(); this drops the laid-out rows instead.
  @Override
  public void removeAllViews() {
    removeAllViewsInLayout();
    requestLayout();
  }

  // One list row: the section header (when the row starts a section) above the row view.
  static class SectionRow extends LinearLayout {
    View header;
    View item;

    SectionRow(Context context) {
      super(context);
      setOrientation(VERTICAL);
    }

    void setHeader(View view) {
      if (view != header) {
        if (header != null) {
          removeView(header);
        }
        header = view;
        if (view != null) {
          addView(view, 0);
        }
      }
    }

    void setItem(View view) {
      if (view != item) {
        if (item != null) {
          removeView(item);
        }
        item = view;
        if (view != null) {
          addView(view);
        }
      }
    }
  }

  // Wraps each row of the j adapter in a SectionRow; everything else is the j adapter's own.
  static class SectionAdapter implements ListAdapter {
    final j adapter;

    SectionAdapter(j adapter) {
      this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      SectionRow row = convertView instanceof SectionRow
          ? (SectionRow) convertView : new SectionRow(parent.getContext());
      boolean startsSection = position == 0 || adapter.a(position) != adapter.a(position - 1);
      if (startsSection) {
        row.setHeader(adapter.a(position, row.header, row));
        if (row.header != null) {
          row.header.setVisibility(View.VISIBLE);
        }
      } else if (row.header != null) {
        // Kept for reuse, just not shown.
        row.header.setVisibility(View.GONE);
      }
      row.setItem(adapter.getView(position, row.item, row));
      return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
      return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
      return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
      adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
      adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
      return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
      return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
      return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
      return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
      return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
      return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
      return adapter.isEmpty();
    }
  }
}
