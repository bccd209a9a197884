/*
 * Turns a menu label chosen in the profile screen's drawer into an action, in most cases starting
 * an activity from the host fragment's activity. A call does nothing while the fragment has no
 * activity; otherwise it closes the drawer and then matches the label exactly, so an unknown label
 * is ignored. Every branch runs inside one try block whose exceptions are only printed, so a
 * failed launch leaves the user on the current screen. Some branches call back into the host for
 * its view model, drawer or EPG dialog.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.velbevel.devplayer.activities.AboutActivity
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.ClearActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.SettingActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.activities.StreamFragmentActivity
import com.velbevel.devplayer.activities.ThemeActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.goiptv.R
import com.velbevel.ndplayer.activities.MainActivity
import app.utils.CustomToast
import app.utils.showLogoutDialog
import s3.MenuActionListener

class MenuActionHandler(private val host: ProfileFragment) : MenuActionListener {

    override fun onMenuItemSelected(type: String) {
        host.activity?.let { activity ->
            try {
                host.closeDrawer()
                // Labels are compared case-sensitively: "settings" matches, but "Settings" falls
                // to the empty else branch.
                when (type) {
                    "Logout" -> showLogoutDialog(activity)
                    "Speed Test" -> activity.startActivity(Intent(activity, SpeedTestActivity::class.java))
                    "Android Local" -> activity.startActivity(Intent(activity, MainActivity::class.java))
                    "language" -> activity.startActivity(Intent(activity, AppLanguageActivity::class.java))
                    "External Player" -> activity.startActivity(Intent(activity, AddedExternalPlayerActivity::class.java))
                    "Player Selection" -> activity.startActivity(Intent(activity, PlayerSelectionActivity::class.java))
                    "Recording" -> activity.startActivity(Intent(activity, RecordingActivity::class.java))
                    "Parental Control" -> {
                        val intent = Intent(activity, ParentalControlActivity::class.java)
                        // Only a DashboardActivity host launches through its result launcher, so
                        // the result returns to that activity; any other host opens nothing.
                        if (activity is DashboardActivity)
                            activity.activityResultLauncher.launch(intent)
                        else Unit
                    }

                    "themes" -> activity.startActivity(Intent(activity, ThemeActivity::class.java))
                    "Check Update" -> activity.startActivity(Intent(activity, AppUpdateActivity::class.java))
                    "VPN" -> activity.startActivity(Intent(activity, VPNConnectActivity::class.java))

                    "Other App" -> {
                        host.activity?.let {
                            // This inner try handles a failed store link here, for example when no
                            // app can view the URL, by showing a toast instead of only reaching
                            // the outer catch.
                            try {
                                it.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.velbevel.devoiptvplayer")
                                    )
                                )
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                val message = it.getString(R.string.device_not_supported)
                                // The message is read from the activity's resources, but the toast
                                // is built from the application context.
                                CustomToast.makeCustomToast(
                                    AppActivity.getAppContext(), message, 3000, 3
                                ).show()
                            }
                        }
                    }

                    "Refresh Data" -> {
                        // Skipped when the fragment has no context; the literal "all" is passed to
                        // the view model's refresh.
                        host.context?.let {
                            host.viewModel.refreshData(it, "all")
                        }
                    }

                    "radio" -> {
                        // The "type" extra is set twice, once through the bundle and once
                        // directly, with the same value, so the receiving activity reads "radio"
                        // either way.
                        val intent = Intent(host.context, StreamFragmentActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("type", "radio")
                        intent.putExtras(bundle)
                        intent.putExtra("type", "radio")
                        host.startActivity(intent)
                    }

                    "Catch Up" -> {
                        // Builds a category that exists only for this launch: the localized "all"
                        // name, id "-1" and type "tv_archive".
                        val model = CategoryModel()
                        model.category_name = host.getString(R.string.all)
                        model.category_id = "-1"
                        model.category_type = "tv_archive"

                        val bundle = Bundle()
                        // The action_search flag is sent only from this branch, not from Playlist.
                        bundle.putBoolean("action_search", true)
                        bundle.putParcelable("model", model)
                        val intent = Intent(activity, StreamFragmentActivity::class.java)
                        intent.putExtra("model", model)
                        // putExtras copies the bundle's entries into the intent, so "model" is
                        // written again under the same key as the putExtra call above.
                        intent.putExtras(bundle)
                        host.startActivity(intent)
                    }
                    "Refresh Epg" -> {host.showEpgUrlDialog()}
                    "Clear Data" -> activity.startActivity(Intent(activity, ClearActivity::class.java))
                    "settings" -> activity.startActivity(Intent(activity, SettingActivity::class.java))
                    "About Us" -> activity.startActivity(Intent(activity, AboutActivity::class.java))

                    "Playlist" -> {
                        host.closeDrawer()
                        // Same throwaway category as in Catch Up, but with type "playlist" and
                        // without the action_search flag.
                        val model = CategoryModel()
                        model.category_name = host.getString(R.string.all)
                        model.category_id = "-1"
                        model.category_type = "playlist"

                        val bundle = Bundle()
                        bundle.putParcelable("model", model)
                        val intent = Intent(host.context, StreamFragmentActivity::class.java)
                        intent.putExtra("model", model)
                        intent.putExtras(bundle)
                        activity.startActivity(intent)
                    }

                    "BackUp" -> activity.startActivity(Intent(activity, BackUpActivity::class.java).setAction(
                        "BackUp"))

                    else -> {
                    }
                }
            } catch (e: Exception) {
                // Any exception from the branches above ends here and is only printed as a stack
                // trace.
                e.printStackTrace()
            }
        }
    }
}
