/*
 * Passes a stream URL from the intent to an external player app and then closes itself; it never
 * sets a layout of its own. The player comes from "player_type" and is "mx" when that extra is
 * missing or empty, while a missing or empty "url" extra finishes at once. For "mx" it checks
 * whether a first package is installed: if so it launches that package's player screen, and if not
 * it launches the same kind of screen in a second package, both with an HLS MIME type. For "vlc"
 * it checks for that package and sends it an ACTION_VIEW intent. Whenever no matching player
 * activity can be found, a dialog that cannot be cancelled is shown, and either of its buttons
 * closes the activity.
 */
package com.velbevel.devplayer.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import adapter.AppListAdapter
import com.velbevel.goiptv.R

class ExternalPlayerActivity : AppCompatActivity(), AppListAdapter.AppClickListener {
    /**
     * Parsed once from the "url" extra in onCreate and used as the data for every launch intent.
     */
    private var videoUri: Uri? = null

    /**
     * Both buttons only dismiss the dialog and finish the activity, and setCancelable(false) means
     * a back press cannot skip them.
     */
    private fun showInstallDialog(){
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(getString(R.string.media_player))
        alertDialog.setMessage(getString(R.string.alert_vlc_player))
        alertDialog.setPositiveButton(getString(R.string.install_it), DialogInterface.OnClickListener { dialogInterface, _ ->
            dialogInterface.dismiss()
            finish()
        })
        alertDialog.setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialogInterface, _ ->
            dialogInterface.dismiss()
            finish()
        })
        alertDialog.setCancelable(false)
        val alert = alertDialog.create()
        alert.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resolve player type — never null, defaults to "mx".
        val player = intent?.getStringExtra("player_type").takeIf { !it.isNullOrEmpty() } ?: "mx"
        // Resolve URL — non-null guaranteed before any player branch runs.
        val url: String = intent?.extras?.getString("url")?.takeIf { it.isNotEmpty() } ?: run {
            // Finishing and returning early means no player branch ever runs with an empty URL.
            finish(); window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); return
        }
        videoUri = Uri.parse(url)

        when (player) {
            "mx" -> {
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent, so
                    // the try expression serves as a true/false check for whether it is installed.
                    val isMXProInstalled = try {
                        packageManager.getPackageInfo("com.mxtech.videoplayer.pro", PackageManager.GET_ACTIVITIES)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        false
                    }
                    if (isMXProInstalled) {
                        val i = Intent()
                        // Names an explicit component, so the intent goes to that one screen
                        // instead of through intent resolution.
                        i.setClassName(
                            "com.mxtech.videoplayer.pro",
                            "com.mxtech.videoplayer.pro.ActivityScreen"
                        )
                        i.putExtra("package", packageName)
                        // "application/x-mpegURL" is the MIME type for an HLS playlist.
                        i.setDataAndType(videoUri, "application/x-mpegURL")
                        i.setPackage("com.mxtech.videoplayer.pro")
                        startActivity(i)
                        finish()
                    } else {
                        // The fallback is launched without checking that it is installed; if it is
                        // absent, startActivity throws ActivityNotFoundException, which the outer
                        // catch turns into the dialog.
                        val i = Intent()
                        i.setClassName(
                            "com.mxtech.videoplayer.ad",
                            "com.mxtech.videoplayer.ad.ActivityScreen"
                        )
                        i.putExtra("package", packageName)
                        i.setDataAndType(videoUri, "application/x-mpegURL")
                        startActivity(i)
                        finish()
                    }
                } catch (e: ActivityNotFoundException) {
                    val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setTitle(getString(R.string.media_player))
                    alertDialog.setMessage(getString(R.string.alert_mx_player))
                    alertDialog.setPositiveButton(getString(R.string.install_it)) { dialogInterface, _ ->
                        dialogInterface.dismiss(); finish()
                    }
                    alertDialog.setNegativeButton(getString(R.string.cancel)) { dialogInterface, _ ->
                        dialogInterface.dismiss(); finish()
                    }
                    alertDialog.setCancelable(false)
                    alertDialog.create().show()
                }
            }
            "vlc" -> {
                // The same check by exception as above, for the "vlc" package.
                val vlcInstalled = try {
                    packageManager.getPackageInfo("org.videolan.vlc", PackageManager.GET_ACTIVITIES)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    false
                }
                if (vlcInstalled) {
                    try {
                        val vlcIntent = Intent(Intent.ACTION_VIEW)
                        // setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type.
                        // The !! cannot fail because videoUri was set from a non-null URL above.
                        vlcIntent.setPackage("org.videolan.vlc"); vlcIntent.setDataAndTypeAndNormalize(videoUri!!, "video/*")
                        startActivityForResult(vlcIntent, 42)
                        // Replaces the default transition when this activity gives way to the
                        // player.
                        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                        finish()
                    } catch (e: ActivityNotFoundException) { showInstallDialog() }
                } else { showInstallDialog() }
            }
            else -> onBackPressedDispatcher.onBackPressed()
        }
        // Reached only when no early return happened; in the branches that finish, the flags are
        // set on a window that is already closing.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Required by AppListAdapter.AppClickListener; a selection has no effect here.
     */
    override fun onAppSelected(label: String?,packageName: String?) {}
}
