/*
 * Builds an AlertDialog from dialog_spinner with a list over a copy of the given items. Typing in
 * the search box rebuilds that copy from the full list. A tap passes the tapped text, and its
 * index in the full list, to the bound OnSpinerItemClick, then dismisses the dialog.
 * bindOnSpinerListener must be called before any item is tapped, because the tap handler calls the
 * listener directly.
 */
package com.talvemex.omtech.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvemex.omtech.R;

import java.util.ArrayList;

/**
 * Searchable picker: a title, a search box that narrows the list (case ignored), the items and a
 * Close control. Tapping an item passes it and its position in the given list to the listener.
 */
public class SpinnerDialog {
    /**
     * activity inflates the layout and backs the list adapter; context is the one the AlertDialog
     * is built on.
     */
    Activity activity,context;
    /**
     * The full list. Filtering never changes it, and the positions reported to the listener index
     * into it.
     */
    ArrayList<String> items;
    String dTitle;
    OnSpinerItemClick onSpinerItemClick;
    /**
     * Replaced on each showSpinerDialog call; the handlers dismiss whichever dialog was built
     * last.
     */
    AlertDialog alertDialog;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String dialogTitle, Activity context) {
        this.activity = activity;
        this.items = items;
        this.dTitle = dialogTitle;
        this.context = context;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    public void showSpinerDialog() {
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_spinner, null);
        TextView spinerTitle = v.findViewById(R.id.spinerTitle);
        final EditText searchBox = v.findViewById(R.id.searchBox);
        ListView listView = v.findViewById(R.id.list);
        TextView close = v.findViewById(R.id.close);

        spinerTitle.setText(dTitle);
        // This is a copy, so clearing it during a search leaves items intact.
        final ArrayList<String> shown = new ArrayList<>(items);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, shown);
        listView.setAdapter(adapter);
        alertDialog = new AlertDialog.Builder(context).setView(v).create();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is rebuilt from items on every change. For example, typing "an" or "AN"
                // keeps "Annex" and "Plant", and clearing the box shows every item again.
                shown.clear();
                for (String item : items) {
                    if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is a position in the filtered list, so the text is taken from shown and mapped
                // back with indexOf. When texts are duplicated, this gives the position of the
                // first one.
                String item = shown.get(i);
                onSpinerItemClick.onClick(item, items.indexOf(item));
                alertDialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Each call builds and shows a new dialog with a fresh copy, so an earlier search is not
        // carried over.
        alertDialog.show();
    }

    /**
     * The report's search by account, the same dialog.
     */
    public void showSpinerDialogHome() {
        showSpinerDialog();
    }
}
