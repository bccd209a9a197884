/*
 * Builds a media info table. The constructor inflates the table layout once, and each add call
 * inflates one row into it, fills its name and value text and appends it. rootView is the view
 * callers place on screen.
 */
package app.player.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velbevel.goiptv.R;

public class MediaInfoTable {
    public Context context;
    public TableLayout table;
    public ViewGroup rootView;

    public MediaInfoTable(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's XML layout params are not applied.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.table_media_info, null);
        table = rootView.findViewById(R.id.table);
    }

    public View addRow(int layoutId, String nameText, String valueText) {
        // The table is passed only for layout params; attachToRoot is false so the addView below
        // does the single add.
        ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, table, false);
        
        // The holder caches the two text views on the row's tag; a freshly inflated row normally
        // has none, so it is built here.
        MediaInfoRowHolder rowHolder = (MediaInfoRowHolder) row.getTag();
        if (rowHolder == null) {
            rowHolder = new MediaInfoRowHolder();
            rowHolder.nameView = row.findViewById(R.id.name);
            rowHolder.valueView = row.findViewById(R.id.value);
            row.setTag(rowHolder);
        }
        
        // Either view may be absent from a given row layout; the text for a missing one is
        // dropped.
        if (rowHolder.nameView != null) {
            rowHolder.nameView.setText(nameText);
        }
        if (rowHolder.valueView != null) {
            rowHolder.valueView.setText(valueText);
        }
        
        table.addView(row);
        return row;
    }

    public View addLabeledRow(int labelResId, String text) {
        return addRow(R.layout.table_media_info_row2, context.getString(labelResId), text);
    }

    public View addSectionHeader(String title) {
        // A null value makes any value view show empty text.
        return addRow(R.layout.table_media_info_section, title, null);
    }

    public static class MediaInfoRowHolder {
        public TextView nameView;
        public TextView valueView;

        public MediaInfoRowHolder() {}
    }
}
