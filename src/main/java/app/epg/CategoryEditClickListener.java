/*
 * Handles one of two clicks, chosen by which constructor built the listener. Kind 0 hides the
 * current dialog and opens the create-playlist dialog through DialogHelper. Kind 1 renames a
 * playlist category: it reads the name typed in an EditText, rejects an empty value, writes the
 * new name to table_playlist_categories for the current user, calls the ConfirmListener and
 * dismisses the dialog. The last three fields are typed Object and are cast back in onClick
 * according to kind, so each field's real type depends on the constructor used.
 */
package app.epg;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import app.prefs.AppSettings;
import app.prefs.StreamDatabase;
import app.user.status.ErrorLogger;

import callbacks.PlaylistActionListener;
import s3.ConfirmListener;
import callbacks.ViewActionListener;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.goiptv.R;


public final class CategoryEditClickListener implements View.OnClickListener {
    /**
     * Set to 0 by the first constructor and to 1 by the second; any value other than 0 takes the
     * rename branch.
     */
    public final int kind;
    public final Dialog dialog;
    public final DialogHelper presenter;
    public final Context context;
    /**
     * Holds the StreamDataModel for kind 0 or the EditText for kind 1.
     */
    public final Object model;
    /**
     * Holds the PlaylistActionListener for kind 0 or the CategoryModel being renamed for kind 1.
     */
    public final Object payload;
    /**
     * Holds the ViewActionListener for kind 0 or the ConfirmListener for kind 1.
     */
    public final Object callback;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // hide keeps the dialog object alive, unlike dismiss, while the create-playlist
                // dialog is shown.
                this.dialog.hide();
                this.presenter.showCreatePlaylistDialog(this.context, (StreamDataModel) this.model, (PlaylistActionListener) this.payload, (ViewActionListener) this.callback);
                return;
            default:
                DialogHelper presenter = this.presenter;
                ConfirmListener updateCallback = (ConfirmListener) this.callback;
                EditText editText = (EditText) this.model;
                Context context = this.context;
                CategoryModel categoryModel = (CategoryModel) this.payload;
                Dialog dialog = this.dialog;
                String value = String.valueOf(editText != null ? editText.getText() : null);
                // An empty name marks the field as required and moves focus to it, then returns
                // with the dialog still open and the database untouched.
                if (value.length() == 0) {
                    if (editText != null) {
                        editText.setError(context.getString(R.string.required));
                    }
                    if (editText != null) {
                        editText.requestFocus();
                    }
                    if (editText != null) {
                        editText.requestFocusFromTouch();
                    }
                    return;
                } else {
                    // The in-memory model takes the new name before the write, so it keeps that
                    // name even if the update below throws.
                    categoryModel.category_name = value;
                    StreamDatabase streamDatabase = presenter.streamDatabase;
                    try {
                        // The connection is stored on the StreamDatabase because the next steps
                        // read it back from streamDatabase.database.
                        streamDatabase.database = streamDatabase.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("category_name", categoryModel.category_name);
                        SQLiteDatabase writableDatabase = streamDatabase.database;
                        if (writableDatabase != null) {
                            SharedPreferences preferences = AppSettings.preferences;
                            // A missing preference, or preferences not yet set, both fall back to
                            // the user id "-1".
                            String userId = preferences != null ? preferences.getString("userId", "-1") : null;
                            // Only the row matching both the user id and the category id is
                            // renamed; if no row matches, update changes nothing and raises no
                            // error.
                            writableDatabase.update("table_playlist_categories", contentValues, "userid='" + (userId != null ? userId : "-1") + "' AND category_id=" + categoryModel.category_id, null);
                        }
                    } catch (Exception e) {
                        // Failures are logged and swallowed, so the flow goes on to the confirm
                        // callback.
                        e.printStackTrace();
                        ErrorLogger.logError(streamDatabase, String.valueOf(e.getCause()));
                        ErrorLogger.logErrorDefault(e, null, 2);
                    }
                    // Runs whether or not the update succeeded, since it sits after the catch
                    // block.
                    updateCallback.onConfirm();
                }
                // Reached only on the non-empty path; the empty case returned earlier.
                dialog.dismiss();
                return;
        }
    }

    /**
     * Builds a kind 0 listener that switches to the create-playlist dialog.
     */
    public CategoryEditClickListener(Dialog dialog, DialogHelper presenter, Context context, StreamDataModel model, PlaylistActionListener payload, ViewActionListener callback) {
        this.kind = 0;
        this.dialog = dialog;
        this.presenter = presenter;
        this.context = context;
        this.model = model;
        this.payload = payload;
        this.callback = callback;
    }

    /**
     * Builds a kind 1 rename listener; note its argument order differs from the kind 0
     * constructor.
     */
    public CategoryEditClickListener(EditText editText, Context context, CategoryModel categoryModel, DialogHelper presenter, ConfirmListener callback, Dialog dialog) {
        this.kind = 1;
        this.model = editText;
        this.context = context;
        this.payload = categoryModel;
        this.presenter = presenter;
        this.callback = callback;
        this.dialog = dialog;
    }
}
