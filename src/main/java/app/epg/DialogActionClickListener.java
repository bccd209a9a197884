/*
 * Hides the current dialog on click and opens DialogHelper's create-playlist dialog, passing along
 * the stored context, stream model and both listeners. It does the same thing as kind 0 of
 * CategoryEditClickListener.
 */
package app.epg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import callbacks.PlaylistActionListener;
import callbacks.ViewActionListener;

import com.velbevel.devplayer.models.StreamDataModel;

public final class DialogActionClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final DialogHelper presenter;
    public final Context context;
    public final StreamDataModel model;
    public final PlaylistActionListener target;
    public final ViewActionListener callback;

    @Override
    public final void onClick(View view) {
        // hide keeps this dialog alive rather than dismissing it before the next dialog opens.
        this.dialog.hide();
        this.presenter.showCreatePlaylistDialog(this.context, this.model, this.target, this.callback);
    }

    public DialogActionClickListener(Dialog dialog, DialogHelper presenter, Context context, StreamDataModel model, PlaylistActionListener target, ViewActionListener callback) {
        this.dialog = dialog;
        this.presenter = presenter;
        this.context = context;
        this.model = model;
        this.target = target;
        this.callback = callback;
    }
}
