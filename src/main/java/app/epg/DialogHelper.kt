/*
 * Builds the dialogs that add a stream to one of the user's playlists. showPlaylistDialog lists
 * the existing playlists of the stream's type and stores the stream in the picked one; its plus
 * button closes that list and hands over to showCreatePlaylistDialog. That second dialog uses a
 * custom layout whose save button is wired to CreatePlaylistClickListener with the same model,
 * listener and callback. Results are reported through ToastHelper, and success also reaches
 * ViewActionListener.onConfirmed.
 */
package app.epg

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.EditText
import app.prefs.StreamDatabase
import app.utils.FocusHighlightListener
import callbacks.PlaylistActionListener
import callbacks.ViewActionListener
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import kotlin.jvm.internal.Ref

/** The add-to-playlist dialog (DialogManager and EpgDialogManager point here) and the playlist dialogs' helpers. */
class DialogHelper(@JvmField val streamDatabase: StreamDatabase, @JvmField val notifier: ToastHelper) {

    /**
     * Builds a dialog without a title bar and with a transparent window, so the layout's own
     * background shows instead of the default frame.
     */
    fun createDialog(ctx: Context, layout: Int): Dialog = Dialog(ctx).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun styleButton(button: Button?, ctx: Context) {
        // Does nothing when the button is null, as findViewById returns for a layout without that
        // id.
        button?.onFocusChangeListener = FocusHighlightListener(button, ctx)
    }

    /** Lists this user's playlists of the stream's type; a pick stores the stream in it, the button creates one. */
    fun showPlaylistDialog(ctx: Context, model: StreamDataModel, source: PlaylistActionListener?, callback: ViewActionListener?) {
        // A stream without a type counts as a movie here and in showCreatePlaylistDialog, so both
        // dialogs work on the same playlist type.
        val type = model.streamType ?: "movie"
        val playlists = streamDatabase.getCategories2("playlist", type)
        AlertDialog.Builder(ctx, R.style.AlertDialogCustom)
            .setTitle(R.string.playlist)
            .setItems(playlists.map { it.category_name ?: "" }.toTypedArray()) { dialog, which ->
                model.playlistCategoryId = playlists[which].category_id
                // The category id picked above has to be on the model before addStreams, which
                // stores the stream under it; its boolean result chooses the toast, and the dialog
                // closes either way.
                if (streamDatabase.addStreams(arrayListOf(model), "playlist")) {
                    notifier.showSuccess(R.string.completed)
                    callback?.onConfirmed()
                } else notifier.showError(R.string.error_add_playlist_data)
                dialog.dismiss()
            }
            .setPositiveButton("+ " + ctx.getString(R.string.playlist)) { dialog, _ ->
                dialog.dismiss()
                // The list dialog is already dismissed, so only the create dialog is left on
                // screen.
                showCreatePlaylistDialog(ctx, model, source, callback)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun showCreatePlaylistDialog(ctx: Context, model: StreamDataModel, source: PlaylistActionListener?, callback: ViewActionListener?) {
        val dialog = createDialog(ctx, R.layout.rename_playlist_layout)
        val name = dialog.findViewById<EditText>(R.id.et_rename_playlist)
        // The type is put into a Ref.ObjectRef, the holder CreatePlaylistClickListener takes,
        // seeded with the stream's type or movie.
        val type = Ref.ObjectRef<String>().apply { element = model.streamType ?: "movie" }
        val positive = dialog.findViewById<Button>(R.id.btn_positive)
        val negative = dialog.findViewById<Button>(R.id.btn_negative)
        positive?.text = ctx.getString(R.string.save)
        positive?.setOnClickListener(CreatePlaylistClickListener(name, ctx, this, dialog, model, type, source, callback))
        negative?.setOnClickListener { dialog.dismiss() }
        // Both buttons get the focus highlight, which matters when the dialog is driven by a
        // remote or keyboard.
        styleButton(positive, ctx)
        styleButton(negative, ctx)
        dialog.show()
    }
}
