/*
 * Builds and shows a profile menu screen, plus helpers for EPG setup and closing the dashboard
 * drawer. When the view is created, `onViewCreated` refills the shared `menuItems` list in a fixed
 * order, with some entries depending on EPG support, OS version, tablet form factor, saved
 * preferences and `AppFlags`. It then fills the account name and expiry labels and binds a
 * `RecyclerView` whose adapter gets that same list and a `ProfileItemSelectedListener` for this
 * fragment. `showEpgUrlDialog` either asks for an EPG URL when none is stored or opens
 * `ImportEPGActivity`. `closeDrawer` closes the start drawer of `DashboardActivity` on phones.
 */
package app.ui2

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.StreamRowAdapter
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.ui.ScreenClickListener
import app.utils.AppFlags
import app.utils.DismissDialogListener
import app.utils.EpgUrlSaveListener
import app.utils.FocusHighlightListener
import app.utils.createBaseDialog
import app.utils.getExpiryDateText
import app.utils.isEpgSupported
import app.utils.isLandscape
import app.utils.isTablet
import app.utils.toSpanned
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R
import models.DeleteItem

class ProfileFragment : HiltFragmentWithFilter() {

    val viewModel: StreamCatViewModel by viewModels()
    /**
     * Cleared at the start of each `onViewCreated` before being refilled, so a recreated view does
     * not get duplicate rows; it must be filled before the adapter is created from it.
     */
    var menuItems = ArrayList<DeleteItem>()

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Does nothing if the fragment is detached. With EPG supported and no stored `epg_url`, it
     * shows the URL-entry dialog; in every other case it opens `ImportEPGActivity` directly.
     */
    fun showEpgUrlDialog() {
        val context = context ?: return
        if (isEpgSupported()) {
            // The preference is read twice. If `preferences` is null, the first read gives null,
            // the test fails and the result is "", so the empty check below treats a missing store
            // the same as an unset URL.
            val isLocalUrlsStr =
                if (AppSettings.preferences?.getString("epg_url", "") != null) AppSettings.preferences?.getString("epg_url", "") else ""
            // Only an empty stored value leads to the prompt; any saved URL, even one that does
            // not work, skips straight to the import screen.
            if (isLocalUrlsStr?.isEmpty() == true) {
                val dialog: Dialog = context.createBaseDialog(R.layout.dialog_epg_url)
                dialog.setCanceledOnTouchOutside(true)
                // The buttons are wired and the dialog is shown only when it has a window, so with
                // no window this call ends silently.
                if (dialog.window != null) {
                    val btnPositive = dialog.findViewById<Button>(R.id.btn_positive)
                    val btnNegative = dialog.findViewById<Button>(R.id.btn_negative)
                    val etUrl = dialog.findViewById<EditText>(R.id.etUrl)
                    btnNegative.setOnClickListener(DismissDialogListener(dialog, 1))
                    btnPositive.setOnClickListener(
                        EpgUrlSaveListener(
                           etUrl, dialog, false, context
                        )
                    )
                    btnPositive.onFocusChangeListener = FocusHighlightListener(btnPositive, context)
                    btnNegative.onFocusChangeListener = FocusHighlightListener(btnNegative, context)
                    // A transparent window background lets the dialog layout's own shape show
                    // instead of the default window frame.
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()
                }
            } else {
                context.startActivity(
                    Intent(context, ImportEPGActivity::class.java)
                )
            }
        } else {
            // Without EPG support the stored URL is not checked at all.
            context.startActivity(
                Intent(context, ImportEPGActivity::class.java)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // `attachToRoot` is false because the fragment manager adds the returned view to
        // `container` itself.
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The menu is built only while the fragment has a context; `requireContext()` inside
        // relies on that.
        context?.let {
            menuItems.clear()
            // Catch Up appears only when EPG is not supported, which is the opposite of the EPG
            // dialog path above. Each first argument is a fixed key kept apart from the localized
            // label shown to the user.
            if (!isEpgSupported()) {
                addMenuItem(
                    "Catch Up",
                    requireContext().getString(R.string.catch_up),
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_catch_up)
                )
            }

            addMenuItem(
                "radio",
                requireContext().getString(R.string.radio),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_radio)
            )

            addMenuItem(
                "settings",
                requireContext().getString(R.string.settings),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_data_flow)
            )
            addMenuItem(
                "Refresh Data",
                requireContext().getString(R.string.refresh_movie_data),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_refresh)
            )
            addMenuItem(
                "Refresh Epg",
                requireContext().getString(R.string.refresh_epg),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_refresh)
            )
            addMenuItem(
                "Player Selection",
                requireContext().getString(R.string.player_selection),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_player_setting)
            )

            addMenuItem(
                "Parental Control",
                requireContext().getString(R.string.parental_control),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_password)
            )

            // Local media browsing is offered only on Android 10 (Q) or lower and only on
            // non-tablets.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && !requireContext().isTablet()) {
                addMenuItem(
                    "Android Local",
                    requireContext().getString(R.string.android_local_media),
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_folder_nav)
                )
            }

            // Recording is hidden only when `hideLiveTv` is explicitly true; a missing preference
            // store gives null, which is not true, so the entry shows.
            if (AppSettings.preferences?.getBoolean("hideLiveTv", false) != true
            ) {
                addMenuItem(
                    "Recording",
                    requireContext().getString(R.string.recording),
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_record)
                )
            }

            // Playlist and External Player depend on app-wide flags read once here, so a flag
            // changed later shows up only after the view is recreated.
            if (AppFlags.isAutoPlay) {
                addMenuItem(
                    "Playlist",
                    requireContext().getString(R.string.playlist),
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_play_playlist_nav)
                )
            }

            if (AppFlags.isLegacyDevice) {
                addMenuItem(
                    "External Player",
                    requireContext().getString(R.string.external_player),
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_play_accent)
                )
            }

            addMenuItem(
                "themes",
                requireContext().getString(R.string.app_themes),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_theme)
            )

            addMenuItem(
                "language",
                requireContext().getString(R.string.app_language),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_language)
            )

            addMenuItem(
                "Speed Test",
                requireContext().getString(R.string.speed_test),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_motor)
            )

            addMenuItem(
                "Clear Data",
                requireContext().getString(R.string.clear_data),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete_nav)
            )

            addMenuItem("BackUp", requireContext().getString(R.string.back_up), ContextCompat.getDrawable(requireContext(), R.drawable.ic_folder_nav))
            addMenuItem("Check Update", requireContext().getString(R.string.check_update), ContextCompat.getDrawable(requireContext(), R.drawable.ic_refresh))

            addMenuItem(
                "Logout",
                requireContext().getString(R.string.logout),
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_logout_gray)
            )
        }

        // Shows the stored display name, falling back to the login username when the name is empty
        // or missing; both fall back to "" if preferences are unavailable.
        requireView().findViewById<TextView?>(R.id.tvName)?.apply {
            val name = LoginPrefs.preferences?.getString("name", "") ?: ""
            text = if (name.isEmpty()) {
                LoginPrefs.preferences?.getString("username", "") ?: ""
            } else {
                name
            }
        }
        requireView().findViewById<TextView?>(R.id.tvName)?.setOnClickListener(ScreenClickListener(this, 16))
        // Builds HTML and converts it with `toSpanned`: for name "" and username "abc" the text is
        // a bold white label and colon followed by " abc". The name check uses `isNullOrEmpty`,
        // matching the `tvName` fallback above.
        requireView().findViewById<TextView?>(R.id.tvUsername)?.apply {
            text = (StringBuilder().apply {
                append("<font color='#ffffff'><b>")
                append(getString(R.string.name))
                append(":")
                append("</b></font> ")
                append(
                    if (LoginPrefs.preferences?.getString(
                            "name",
                            ""
                        )
                            .isNullOrEmpty()
                    ) {
                        LoginPrefs.preferences?.getString("username", "") ?: ""
                    } else {
                        LoginPrefs.preferences?.getString("name", "")
                    }
                )
            }.toString()).toSpanned()
        }

        // An absent `login_type` defaults to "xtream code api", so only an explicit "xtream code
        // m3u" login hides the expiry line.
        if (AppSettings.preferences?.getString("login_type", "xtream code api") == "xtream code m3u") {
            requireView().findViewById<TextView?>(R.id.tvURL)?.apply {
                visibility = View.GONE
            }
        }
        // The expiry text is still set when the view is hidden; it only becomes visible if
        // visibility is changed elsewhere.
        requireView().findViewById<TextView?>(R.id.tvURL)?.apply {
            text = (StringBuilder().apply {
                append("<font color='#ffffff'><b>")
                append(getString(R.string.account_expiry_date))
                append("</b></font> ")
                append(requireContext().getExpiryDateText())
            }.toString()).toSpanned()
        }
        // The manage-profile entry is always hidden on this screen.
        requireView().findViewById<TextView?>(R.id.tvManageProfile)?.apply {
            visibility = View.GONE
        }
        (requireView().findViewById<ImageView>(R.id.iv_next))?.setOnClickListener {
            closeDrawer()
        }

        // For m3u logins the next arrow uses `INVISIBLE` rather than `GONE`, so it keeps its space
        // in the layout but can no longer be tapped.
        if (AppSettings.preferences?.getString("login_type", "xtream code api") == "xtream code m3u") {
            requireView().findViewById<ImageView>(R.id.iv_next)
                ?.setVisibility(View.INVISIBLE)
        }

        // Tablets and landscape screens get a two-column grid; phones in portrait get a single
        // vertical list.
        context?.let {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                if (it.isTablet() || it.isLandscape()) {
                    GridLayoutManager(it, 2)
                } else {
                    LinearLayoutManager(it, RecyclerView.VERTICAL, false)
                }
            // The adapter shares the `menuItems` list filled above, so its row order is the order
            // of the `addMenuItem` calls.
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
                StreamRowAdapter(it, menuItems, ProfileItemSelectedListener(this))

        }

    }



    /**
     * Appends to the end of `menuItems`; display order is purely call order and keys are not
     * checked for duplicates.
     */
    fun addMenuItem(key: String, label: String, icon: Drawable?) {
        val item = DeleteItem()
        item.key = key
        item.label = label
        item.icon = icon
        menuItems.add(item)
    }

    /**
     * Acts only on non-tablets hosted by `DashboardActivity` that have an `R.id.drawer` view, and
     * closes the start drawer only when it is open. In every other case, including tablets,
     * nothing happens.
     */
    fun closeDrawer() {
        if (activity != null && !requireContext().isTablet() && activity is DashboardActivity
            ) {
            if ((activity as DashboardActivity?)?.findViewById<DrawerLayout?>(R.id.drawer) !=
                null
                ) {
                val drawer =
                    (activity as DashboardActivity?)?.findViewById<DrawerLayout>(R.id.drawer)
                if (drawer!!.isDrawerOpen(GravityCompat.START)) {
                    (activity as DashboardActivity?)?.findViewById<DrawerLayout>(R.id.drawer)
                        ?.closeDrawer(
                            GravityCompat.START
                        )
                }
            }
        }
    }
}
