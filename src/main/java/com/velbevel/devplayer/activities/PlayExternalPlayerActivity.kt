/*
 * Hands a video off to a chosen external player app and closes itself once the launch succeeds.
 * The caller passes the player's package, display name and video url as intent extras, which
 * onCreate reads into the three fields. onCreate checks that the package is installed, then tries
 * a view intent on the raw url, then one on a FileProvider content uri built from the url as a
 * file path. Any failed step ends in showInstallPrompt, which keeps this activity open behind a
 * dialog offering to install the player.
 */
package com.velbevel.devplayer.activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.velbevel.goiptv.R
import java.io.File
import app.ui.BaseActivity2
import app.ui.ExternalPlayerClickListener
import app.ui.PermissionDialogClickListener

class PlayExternalPlayerActivity : BaseActivity2() {

    var playerPackageName = ""
    var appName = ""
    var videoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this@PlayExternalPlayerActivity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(
            this@PlayExternalPlayerActivity,
            R.color.colorPrimaryDark
        )
        playerPackageName = intent.getStringExtra("package_name") ?: ""
        appName = intent.getStringExtra("app_name") ?: ""
        videoUrl = intent.getStringExtra("url")

        val packageManager = packageManager
        val isInstalled = try {
            packageManager.getPackageInfo(playerPackageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
        if (isInstalled) {
            try {
                val mIntent = Intent(Intent.ACTION_VIEW)
                // setPackage confines the view intent to the chosen player, so if that app has no
                // matching activity, startActivity throws ActivityNotFoundException instead of
                // showing a chooser.
                mIntent.setPackage(playerPackageName)
                mIntent.setDataAndType(Uri.parse(videoUrl), "video/*")
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(mIntent)
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                // finish runs only after startActivity returns, so every failure path below leaves
                // this activity alive to host the dialog.
                finish()
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                showInstallPrompt()
            } catch (e: Exception) {
                e.printStackTrace()
                // Fall back to serving the url as a local file through the app's FileProvider
                try {
                    val videoFile = File(videoUrl ?: "")
                    // The authority must match a provider declared by this app; getUriForFile
                    // throws IllegalArgumentException when the file lies outside its configured
                    // paths, and the catch below turns that into the install prompt.
                    val contentUri = FileProvider.getUriForFile(
                        this@PlayExternalPlayerActivity,
                        applicationContext.packageName + ".provider",
                        videoFile
                    )

                    val mIntent = Intent(Intent.ACTION_VIEW)
                    mIntent.setPackage(playerPackageName)
                    mIntent.setDataAndType(contentUri, "video/*")
                    // The read grant lets the player open the content uri, which it could not
                    // otherwise read from this app's provider.
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(mIntent)
                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
                    finish()
                } catch (ex: Exception) {
                    showInstallPrompt()
                }
            }
        } else {
            showInstallPrompt()
        }
    }


    fun showInstallPrompt() {
        val alertDialog = AlertDialog.Builder(this@PlayExternalPlayerActivity)
        alertDialog.setTitle(resources.getString(R.string.media_player))
        alertDialog.setMessage(appName + " " + resources.getString(R.string.alert_player))
        alertDialog.setPositiveButton(
            resources.getString(R.string.install_it),
            PermissionDialogClickListener(this@PlayExternalPlayerActivity, 2)
        )
        alertDialog.setNegativeButton(
            resources.getString(R.string.cancel),
            ExternalPlayerClickListener(this@PlayExternalPlayerActivity, 1)
        )
        // Not cancelable, so back presses and outside touches do not dismiss it; the user must
        // choose one of the two buttons.
        alertDialog.setCancelable(false)
        alertDialog.create().show()
    }
}
