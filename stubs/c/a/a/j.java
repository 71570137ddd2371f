// Stand-in for the sticky-list-headers library's adapter interface: a list adapter that also gives each row's section header.
package c.a.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface j extends ListAdapter {

  // Header view shown above the first row of the section that holds position.
  View a(int position, View convertView, ViewGroup parent);

  // Header id of the row; rows next to each other with the same id share one header.
  long a(int position);
}
