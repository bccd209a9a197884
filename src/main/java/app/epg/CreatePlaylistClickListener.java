/*
 * Creates a new playlist category from the name typed into a dialog. On click it trims the name
 * and rejects an empty one. It then looks up whether the current user already has a category with
 * that name, and refuses duplicates. Otherwise it builds a CategoryModel whose id comes from the
 * current time and stores it through StreamDatabase.addCategories2. On success it dismisses the
 * dialog and reopens the playlist dialog with the same stream and listeners; on every failure the
 * dialog stays open with an error shown.
 */
package app.epg;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import app.prefs.AppSettings;
import app.prefs.StreamDatabase;
import app.user.status.ErrorLogger;

import callbacks.PlaylistActionListener;
import callbacks.ViewActionListener;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.goiptv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;


import kotlin.jvm.internal.Ref;

public final class CreatePlaylistClickListener implements View.OnClickListener {
    public final EditText nameField;
    public final Context context;
    public final DialogHelper presenter;
    public final Dialog dialog;
    public final StreamDataModel model;
    /**
     * A shared mutable holder, so the category type is read when the click happens and reflects
     * any change made after construction.
     */
    public final Ref.ObjectRef streamType;
    public final PlaylistActionListener source;
    public final ViewActionListener callback;

    @Override
    public final void onClick(View view) {
        EditText editText = this.nameField;
        Context context = this.context;
        DialogHelper presenter = this.presenter;
        Dialog dialog = this.dialog;
        StreamDataModel streamDataModel = this.model;
        Ref.ObjectRef streamTypeRef = this.streamType;
        PlaylistActionListener source = this.source;
        ViewActionListener viewActionListener = this.callback;
        String input = editText.getText().toString();
        // Strip characters up to and including the space from both ends
        int end = input.length() - 1;
        // startFound switches the loop from advancing start to pulling end back; for "  ab " start
        // stops at 2, end falls from 4 to 3, and the name becomes "ab", while an all-blank input
        // ends with start past end and gives "".
        boolean startFound = false;
        int start = 0;
        while (start <= end) {
            boolean isBlank = input.charAt(!startFound ? start : end) <= ' ';
            if (startFound) {
                if (!isBlank) {
                    break;
                } else {
                    end--;
                }
            } else if (isBlank) {
                start++;
            } else {
                startFound = true;
            }
        }
        String name = input.subSequence(start, end + 1).toString();
        // An empty name sets an error on the field and focuses it, leaving the dialog open.
        if (name.length() == 0) {
            editText.setError(context.getString(R.string.please_enter_the_new_playlist_name));
            editText.requestFocus();
            editText.requestFocusFromTouch();
            return;
        }
        String categoryType = (String) streamTypeRef.element;
        StreamDatabase streamDatabase = presenter.streamDatabase;
        // Starts true and is cleared only when the lookup finds no row or throws, so a failed
        // lookup counts as "not existing" and creation goes ahead.
        boolean exists = true;
        Cursor cursor = null;
        try {
            SharedPreferences preferences = AppSettings.preferences;
            String userId = preferences != null ? preferences.getString("userId", "-1") : null;
            // The name is bound as a selection argument rather than spliced into the text, and
            // LIMIT 1 is enough because only presence matters.
            String query = "SELECT *FROM table_playlist_categories WHERE userid=" + (userId != null ? userId : "-1") + " AND category_name=? LIMIT 1";
            SQLiteDatabase writableDatabase = streamDatabase.getWritableDatabase();
            streamDatabase.database = writableDatabase;
            if (writableDatabase != null) {
                cursor = writableDatabase.rawQuery(query, new String[]{name});
            } else {
                cursor = null;
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // A null cursor counts as zero rows.
            if ((cursor != null ? cursor.getCount() : 0) <= 0) {
                exists = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logError(streamDatabase, String.valueOf(e.getCause()));
            ErrorLogger.logErrorDefault(e, null, 2);
            exists = false;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // A duplicate name shows an error and returns without creating anything.
        if (exists) {
            presenter.notifier.showError(R.string.playlist_name_exist_error);
            return;
        }
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.category_name = name;
        categoryModel.category_type = categoryType;
        String categoryId;
        try {
            // The id is fourteen digits running from year to second, so two playlists created
            // within the same second get the same id.
            categoryId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            // A formatting failure leaves the id empty instead of aborting the creation.
            categoryId = "";
        }
        categoryModel.category_id = categoryId;
        ArrayList<CategoryModel> arrayList = new ArrayList<>();
        arrayList.add(categoryModel);
        // addCategories2 reports success as a boolean; only a true result leads to the success
        // path.
        if (presenter.streamDatabase.addCategories2(arrayList, "playlist_category", false)) {
            presenter.notifier.showSuccess(R.string.playlist_successfully_created);
            dialog.dismiss();
            // Returns the user to playlist choice for the same stream and listeners.
            presenter.showPlaylistDialog(context, streamDataModel, source, viewActionListener);
            return;
        }
        // A failed insert shows an error and leaves the dialog open.
        presenter.notifier.showError(R.string.error_add_playlist_data);
    }

    public CreatePlaylistClickListener(EditText editText, Context context, DialogHelper presenter, Dialog dialog, StreamDataModel streamDataModel, Ref.ObjectRef streamType, PlaylistActionListener source, ViewActionListener viewActionListener) {
        this.nameField = editText;
        this.context = context;
        this.presenter = presenter;
        this.dialog = dialog;
        this.model = streamDataModel;
        this.streamType = streamType;
        this.source = source;
        this.callback = viewActionListener;
    }
}
