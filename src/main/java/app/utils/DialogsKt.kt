/*
 * Builds and shows the app's modal dialogs: category and EPG lists, a generic yes/no confirmation,
 * exit, logout, parental password, recording and sort options. Each show function creates a
 * Dialog, sets its layout, looks up views by id, wires click and focus listeners, styles the
 * window and then calls show. Every show function wraps this sequence in try/catch, so a missing
 * view or window failure is printed and the rest of the setup is skipped. Results go back through
 * callback interfaces, or through listener classes that are handed the dialog. createBaseDialog
 * holds the shared window setup that several functions below repeat inline.
 */
@file:JvmName("DialogsKt")

package app.utils

import adapter.CategoryPickerAdapter
import adapter.EpgAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import app.prefs.ParentalControlDb
import app.prefs.SqlQueries
import callbacks.DialogDismissCallback
import callbacks.SortCallback
import app.utils.SortOptionListener as SortClickListener
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R

/**
 * Creates a title-less dialog showing [layoutRes], with a translucent status bar,
 * a transparent background and the bottom-to-top window animation.
 */
fun createBaseDialog(context: Context, layoutRes: Int): Dialog =
    Dialog(context).apply {
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been added; swapping these two lines throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutRes)
        // When the window is null the dialog still gets its content, but it keeps the default
        // background and animation.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        }
    }

/**
 * Returns true when the sort key built from the package name matches the stored
 * "app_sorting" value (or its default). Also returns true if building the key fails.
 */
fun isDefaultSorting(): Boolean {
    // Builds a key from the package-name literal with its dots removed and compares it with the
    // stored app_sorting value. When preferences are unavailable, the getString default and the
    // elvis fallback are the same literal, so the comparison uses that literal either way.
    return try {
        val keyOfSort = buildSortKey("com.velbevel.goiptv".replace(".", ""))
        keyOfSort == (AppSettings.getPreferences()?.getString("app_sorting", "31513452231545187159162022")
            ?: "31513452231545187159162022")
    } catch (e: Exception) {
        // Any exception, whether from building the key or from reading preferences, is printed and
        // counts as a match.
        e.printStackTrace()
        true
    }
}

/**
 * Shows the categories in a full-screen list over colorOverlay. Picking a category forwards it to
 * categoryPickerCallback and then dismisses the dialog. The cancel icon dismisses without any
 * callback. An empty list simply shows no rows.
 */
fun showCategoryDialog(
    context: Context,
    categories: ArrayList<CategoryModel>,
    selected: CategoryModel?,
    categoryPickerCallback: CategoryPickerAdapter.OnCategoryPickedListener
) {
    try {
        val dialog = createBaseDialog(context, R.layout.show_category_dialog)

        val ivCancel = dialog.findViewById<ImageView>(R.id.ivCancel)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)

        // Without the RecyclerView no adapter is attached, but the dialog is still shown, and only
        // the cancel icon works.
        if (recyclerView != null) {
            // The adapter receives dialog = null, and this wrapping listener dismisses instead.
            // Because the caller's callback runs first, the caller sees the pick while the dialog
            // is still open.
            val adapter = CategoryPickerAdapter(
                categoryArrayList = categories,
                context = context,
                selected = selected,
                recyclerView = recyclerView,
                dialog = null,
                onCategoryPickedListener = object : CategoryPickerAdapter.OnCategoryPickedListener {
                    override fun onCategoryPicked(model: CategoryModel) {
                        categoryPickerCallback.onCategoryPicked(model)
                        dialog.dismiss()
                    }
                }
            )
            recyclerView.adapter = adapter
        }

        // ivCancel has no null check. If the layout lacks it, the exception is caught below and
        // show is never reached.
        ivCancel.setOnClickListener { dialog.dismiss() }

        // Runs after createBaseDialog. It replaces the transparent background with colorOverlay
        // and stretches the window to fill the screen.
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorOverlay)))
        }
        dialog.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Shows a simple YES/NO confirmation dialog.
 *
 * @param callback  notified when the user taps YES or NO
 */
fun showConfirmationDialog(
    context: Context,
    title: String?,
    message: String?,
    callback: DialogDismissCallback
) {
    try {
        val dialog = Dialog(context)
        dialog.apply {
            window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.confirmation_dialog)
            // Touching outside cannot close the dialog. Back still cancels it because cancelable
            // keeps its default, and in that case callback.onDone is never called.
            setCanceledOnTouchOutside(false)
        }
        // Views are wired and show is called only when the dialog has a window; with no window,
        // nothing appears.
        dialog.window?.let { _ ->
            val tvDescription = dialog.findViewById<TextView>(R.id.tv_description)
            val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
            // A null or empty title or message leaves whatever text the layout defines in that
            // view.
            if (!title.isNullOrEmpty() && tvTitle != null) tvTitle.text = title
            if (!message.isNullOrEmpty() && tvDescription != null) tvDescription.text = message

            val btnYes = dialog.findViewById<Button>(R.id.btn_yes)
            val btnNo = dialog.findViewById<Button>(R.id.btn_no)

            btnYes.setOnClickListener {
                // The callback runs before dismissal. A dismiss failure is only printed, and the
                // result already reported to the callback stands.
                callback.onDone(action = true)
                try { dialog.dismiss() } catch (e: Exception) { e.printStackTrace() }
            }
            btnNo.setOnClickListener {
                callback.onDone(action = false)
                try { dialog.dismiss() } catch (e: Exception) { e.printStackTrace() }
            }
            btnYes.onFocusChangeListener = FocusHighlightListener(btnYes, context)
            btnNo.onFocusChangeListener = FocusHighlightListener(btnNo, context)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Reuses the category layout and its ivCancel and recyclerView ids to list EPG entries full-screen
 * over colorOverlay. The cancel icon is the only control, and no selection is reported back.
 */
fun showEpgDialog(context: Context, list: List<EpgListing>) {
    try {
        val dialog = Dialog(context)
        dialog.apply {
            window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.show_category_dialog)
        }
        dialog.window?.let { _ ->
            val ivCancel = dialog.findViewById<ImageView>(R.id.ivCancel)
            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
            // recyclerView is handled null-safely, but ivCancel is not. A missing ivCancel throws,
            // is caught, and the dialog is not shown.
            recyclerView?.layoutManager = LinearLayoutManager(context)
            val adapter = EpgAdapter(context, list, false)
            recyclerView?.adapter = adapter
            ivCancel.setOnClickListener { dialog.dismiss() }
            dialog.window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorOverlay)))
            }
            dialog.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Shows the "Exit App?" confirmation dialog.
 *
 * On tablets or in landscape the dialog fills the screen over an overlay colour;
 * otherwise it keeps a transparent background.
 */
fun showExitDialog(activity: Activity) {
    try {
        val dialog = Dialog(activity)
        dialog.apply {
            window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.exit_alert)
            setCanceledOnTouchOutside(false)
        }
        dialog.window?.let { _ ->
            val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
            btnPositive.text = activity.getString(R.string.yes)
            // YES calls finish on the activity and does not dismiss the dialog itself.
            btnPositive.setOnClickListener { activity.finish() }

            val btnNegative = dialog.findViewById<Button>(R.id.btn_negative)
            btnNegative.text = activity.getString(R.string.no)
            // NO only dismisses the dialog, and the activity keeps running.
            btnNegative.setOnClickListener { dialog.dismiss() }

            btnPositive.onFocusChangeListener = FocusHighlightListener(btnPositive, activity)
            btnNegative.onFocusChangeListener = FocusHighlightListener(btnNegative, activity)

            // The size depends on the device and orientation. For example, a phone in portrait
            // keeps the layout's own size on a transparent background, while the same phone in
            // landscape gets a MATCH_PARENT window tinted with colorOverlay.
            if (isTablet(activity) || isLandscape(activity)) {
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.colorOverlay)))
            } else {
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Show is skipped when the activity is already finishing, because showing a dialog on
            // a finishing activity can fail with a bad window token.
            if (!activity.isFinishing) dialog.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Logout confirmation. NO dismisses the dialog. YES calls context.removeAll and dismisses, but
 * only when StreamService is not running; otherwise the tap does nothing and the dialog stays
 * open.
 */
fun showLogoutDialog(context: Context) {
    try {
        val dialog = Dialog(context)
        dialog.apply {
            window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.logout_alert)
            setCanceledOnTouchOutside(false)
        }
        dialog.window?.let { _ ->
            val btnPositive = dialog.findViewById<Button>(R.id.btn_yes)
            val btnNegative = dialog.findViewById<Button>(R.id.btn_no)
            btnPositive.onFocusChangeListener = FocusHighlightListener(btnPositive, context)
            btnNegative.onFocusChangeListener = FocusHighlightListener(btnNegative, context)
            btnNegative.setOnClickListener { dialog.dismiss() }
            btnPositive.setOnClickListener {
                try {
                    // A failure in the service check or in removeAll is printed, and the dialog
                    // stays open.
                    if (!isMyServiceRunning(context, StreamService::class.java)) {
                        context.removeAll()
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Unlike the other inline dialogs, the background and show calls sit outside the window
        // block. The dialog is therefore shown even when window is null, just without its button
        // listeners.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * A null context does nothing, and no callback is made. Both cancel on outside touch and Back are
 * disabled, so the dialog closes only through its two buttons or PasswordCheckListener.
 */
fun showParentalPasswordDialog(
    context: Context?,
    parentalControlDb: ParentalControlDb,
    databaseValue: String?,
    passwordCallback: DialogDismissCallback
) {
    if (context != null) {
        try {
            val dialog = createBaseDialog(context, R.layout.parental_password_dialog)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)

            val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
            val btnNegative = dialog.findViewById<Button>(R.id.btn_negative)
            val etConfirmPass = dialog.findViewById<EditText>(R.id.etConfirmPass)
            val etPwd = dialog.findViewById<EditText>(R.id.etPwd)

            // No stored password yet: ask for a new one plus confirmation; otherwise unlock
            val isNewPassword = databaseValue.isNullOrEmpty()
            // A databaseValue that is null or empty counts as no password. A blank string such as
            // two spaces is not empty, so it takes this unlock branch with a single field.
            if (!isNewPassword) {
                etConfirmPass?.visibility = View.GONE
                etPwd?.visibility = View.VISIBLE
                etPwd?.hint = context.getString(R.string.password)
                etPwd.imeOptions = EditorInfo.IME_ACTION_GO
                btnPositive.text = context.getString(R.string.unlock)
            } else {
                etConfirmPass?.visibility = View.VISIBLE
                etPwd?.visibility = View.VISIBLE
            }

            // Positive clicks are delegated to PasswordCheckListener, which is given both fields,
            // the mode flag, the database, the callback and the dialog. A null databaseValue
            // reaches it as an empty string, which matches the isNewPassword case.
            btnPositive.setOnClickListener(
                PasswordCheckListener(
                    etPwd,
                    isNewPassword,
                    etConfirmPass,
                    context,
                    parentalControlDb,
                    passwordCallback,
                    dialog,
                    databaseValue ?: ""
                )
            )
            btnNegative.setOnClickListener {
                // Cancel reports false to the callback before dismissing. Since the dialog cannot
                // be cancelled, this is the only exit besides the positive listener.
                passwordCallback.onDone(action = false)
                dialog.dismiss()
            }
            btnPositive.onFocusChangeListener = FocusHighlightListener(btnPositive, context)
            btnNegative.onFocusChangeListener = FocusHighlightListener(btnNegative, context)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Asks for a file name and a duration before recording model. The positive button is handed to
 * DownloadStreamListener along with both fields, the model and the dialog. The negative button
 * only dismisses. Back cancels the dialog without any listener running.
 */
fun showRecordingDialog(context: Context, model: StreamDataModel) {
    try {
        val dialog = Dialog(context)
        dialog.apply {
            window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.recording_confirmaton_dialog)
        }
        val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
        val btnNegative = dialog.findViewById<Button>(R.id.btn_negative)
        val etDurationTime = dialog.findViewById<EditText>(R.id.et_duration)
        val etFileName = dialog.findViewById<EditText>(R.id.et_file_name)

        // The layout's label for this button is replaced with the start string.
        btnPositive.text = context.getString(R.string.start)

        btnPositive.setOnClickListener(
            DownloadStreamListener(
                etFileName,
                etDurationTime,
                context,
                model,
                dialog
            )
        )
        btnNegative.setOnClickListener { dialog.dismiss() }
        btnPositive.onFocusChangeListener = FocusHighlightListener(btnPositive, context)
        btnNegative.onFocusChangeListener = FocusHighlightListener(btnNegative, context)
        // There is no window null check here. Views are used directly, so a missing view throws,
        // is caught below, and show is not reached.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * This extension compiles to the same JVM signature as showSortDialog(Context, String,
 * SortCallback) below. The JvmName is needed to avoid a platform declaration clash.
 */
@JvmName("showSortDialogOn")
fun Context.showSortDialog(type: String, callback: SortCallback) = showSortDialog(this, type, callback)

/**
 * Shows the sort options for the list named by type and preselects the stored choice from
 * SqlQueries.getSortSetting. OK hands the radio group to SortOptionListener, and Cancel dismisses
 * without a callback.
 */
fun showSortDialog(context: Context, type: String, callback: SortCallback) {
    try {
        val dialog = Dialog(context)
        dialog.apply {
            window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.sort_alert_box)
            setCanceledOnTouchOutside(false)
        }
        dialog.window?.let { _ ->
            val rgRadiogroup = dialog.findViewById<RadioGroup>(R.id.rg_radiogroup)
            val btnOk = dialog.findViewById<Button>(R.id.btn_positive)
            val btnCancel = dialog.findViewById<Button>(R.id.btn_negative)
            val rbDefault = dialog.findViewById<RadioButton>(R.id.rb_Default)
            val rbTopAdded = dialog.findViewById<RadioButton>(R.id.rb_top_added)
            val rbChannelAsc = dialog.findViewById<RadioButton>(R.id.rb_channel_asc)
            val rbChannelDesc = dialog.findViewById<RadioButton>(R.id.rb_channel_desc)
            val rbAtoZ = dialog.findViewById<RadioButton>(R.id.rb_atoz)
            val rbZtoA = dialog.findViewById<RadioButton>(R.id.rb_ztoa)

            btnOk.onFocusChangeListener = FocusHighlightListener(btnOk, context)
            btnCancel.onFocusChangeListener = FocusHighlightListener(btnCancel, context)
            rbDefault.onFocusChangeListener = FocusScaleListener(rbDefault, 1.09f)
            rbTopAdded.onFocusChangeListener = FocusScaleListener(rbTopAdded, 1.09f)
            rbAtoZ.onFocusChangeListener = FocusScaleListener(rbAtoZ, 1.09f)
            rbZtoA.onFocusChangeListener = FocusScaleListener(rbZtoA, 1.09f)
            rbChannelAsc.onFocusChangeListener = FocusScaleListener(rbChannelAsc, 1.09f)
            rbChannelDesc.onFocusChangeListener = FocusScaleListener(rbChannelDesc, 1.09f)

            // The channel order options start hidden and are shown again only for the live and
            // radio types below.
            rbChannelAsc.visibility = View.GONE
            rbChannelDesc.visibility = View.GONE

            val sortSelect = SqlQueries.getSortSetting(type)
            // Maps the stored value to a checked button: 1 is top added, 2 is A to Z, 3 is Z to A,
            // 4 and 5 are channel ascending and descending, and any other value, including null,
            // is default. For example, a stored 4 with type movie checks channel ascending even
            // though that button stays hidden.
            when (sortSelect) {
                "1" -> rbTopAdded.isChecked = true
                "2" -> rbAtoZ.isChecked = true
                "3" -> rbZtoA.isChecked = true
                "4" -> rbChannelAsc.isChecked = true
                "5" -> rbChannelDesc.isChecked = true
                else -> rbDefault.isChecked = true
            }

            // The three category types hide top added. Live and radio show top added and both
            // channel orders. Any other type keeps the channel orders hidden and leaves top added
            // as laid out.
            when (type) {
                "movie_category" -> rbTopAdded.visibility = View.GONE
                "live_category" -> rbTopAdded.visibility = View.GONE
                "live" -> {
                    rbTopAdded.visibility = View.VISIBLE
                    rbChannelAsc.visibility = View.VISIBLE
                    rbChannelDesc.visibility = View.VISIBLE
                }
                "radio" -> {
                    rbTopAdded.visibility = View.VISIBLE
                    rbChannelAsc.visibility = View.VISIBLE
                    rbChannelDesc.visibility = View.VISIBLE
                }
                "series_category" -> rbTopAdded.visibility = View.GONE
                else -> {
                    rbChannelAsc.visibility = View.GONE
                    rbChannelDesc.visibility = View.GONE
                }
            }

            // This check runs after the type switch, so the m3u login type hides top added even
            // for live and radio. A missing preference falls back to xtream code api and leaves
            // top added unchanged.
            val loginType = AppSettings.getPreferences()?.getString("login_type", "xtream code api")
            if ((loginType ?: "xtream code api") == "xtream code m3u") {
                rbTopAdded.visibility = View.GONE
            }

            btnCancel.setOnClickListener { dialog.dismiss() }

            // SortOptionListener, imported here as SortClickListener, receives the group, type,
            // callback and dialog. No sort value is read or computed in this function.
            btnOk.setOnClickListener(SortClickListener(rgRadiogroup, type, callback, dialog))

            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
