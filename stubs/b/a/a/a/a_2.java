// Stand-in for the directory-chooser library's dialog: lists the sub-folders of the current folder; "choose" reports it, cancel reports cancel, both to the activity as a b.a.a.a.k.
package b.a.a.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 extends DialogFragment {

  private static final String ARG_TITLE = "title";
  private static final String ARG_DIRECTORY = "directory";
  private static final String UP = "..";

  private File current;
  private final List<String> entries = new ArrayList<String>();
  private ArrayAdapter<String> listAdapter;
  private TextView pathView;

  public static a_2 a(String title, String initialDir) {
    a_2 fragment = new a_2();
    Bundle args = new Bundle();
    args.putString(ARG_TITLE, title);
    args.putString(ARG_DIRECTORY, initialDir);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    String initialDir = getArguments().getString(ARG_DIRECTORY);
    current = initialDir != null ? new File(initialDir) : Environment.getExternalStorageDirectory();

    LinearLayout content = new LinearLayout(getActivity());
    content.setOrientation(LinearLayout.VERTICAL);
    int pad = (int) (16 * getResources().getDisplayMetrics().density);
    pathView = new TextView(getActivity());
    pathView.setPadding(pad, pad, pad, pad);
    content.addView(pathView);
    ListView list = new ListView(getActivity());
    content.addView(list);
    listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, entries);
    list.setAdapter(listAdapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = entries.get(position);
        enter(UP.equals(name) ? current.getParentFile() : new File(current, name));
      }
    });

    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(getArguments().getString(ARG_TITLE))
        .setView(content)
        .setPositiveButton("Choose", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            ((k) getActivity()).a(current.getAbsolutePath());
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            ((k) getActivity()).b();
          }
        })
        .create();
    enter(current);
    return dialog;
  }

  // Makes folder the current one and lists its sub-folders, with ".." first when it has a parent.
  private void enter(File folder) {
    current = folder;
    entries.clear();
    if (folder.getParentFile() != null) {
      entries.add(UP);
    }
    List<String> names = new ArrayList<String>();
    File[] children = folder.listFiles();
    if (children != null) {
      for (File child : children) {
        if (child.isDirectory()) {
          names.add(child.getName());
        }
      }
    }
    Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
    entries.addAll(names);
    listAdapter.notifyDataSetChanged();
    pathView.setText(folder.getAbsolutePath());
  }
}
