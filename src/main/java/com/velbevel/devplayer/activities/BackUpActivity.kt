/*
 * Runs the backup and restore screen. The intent action ("BackUp" or "restore") sets isBackupMode
 * and the labels. The positive button then opens the system document picker, to create a file or
 * to open one. The picked Uri goes to runBackupOrRestore, which passes it and the include flags to
 * BackUpViewModel. The view model's loadingState drives the progress dialog, and its resultState
 * is only logged. A denied permission with request code 200 can show an explanation dialog.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import app.utils.AdsLoader
import app.utils.FocusHighlightListener
import app.utils.applyTheme
import app.utils.createBaseDialog
import app.utils.getBackupDir
import app.utils.getBackupFilePath
import app.utils.getCurrentTimestampKey
import app.utils.ProgressDialog.dismissProgress as cancelDialog
import app.utils.ProgressDialog.showProgress
import app.ui.BaseActivity
import com.velbevel.devplayer.viewmodels.BackUpViewModel
import com.velbevel.goiptv.R

class BackUpActivity : BaseActivity() {
    /**
     * Set from the intent action in onCreate and read when the positive button is tapped and in
     * runBackupOrRestore. Any action other than the two handled leaves it true, so the screen
     * backs up.
     */
    @JvmField var isBackupMode: Boolean = true // Default operation: true = Backup, false = Restore
    /**
     * Each include flag goes unchanged to the view model for both operations. All start true, and
     * nothing in this class changes them.
     */
    @JvmField var includeFavorites: Boolean = true
    @JvmField var includeLiveStreams: Boolean = true
    @JvmField var includeVodStreams: Boolean = true
    @JvmField var includeSeriesStreams: Boolean = true
    @JvmField var includeEpgData: Boolean = true
    @JvmField var includeSettings: Boolean = true


    /**
     * Shown in tvPath, and for a restore also passed to requestRestore next to the picked Uri. It
     * stays empty when the action is neither "BackUp" nor "restore".
     */
    @JvmField var backupPath: String = ""

    val viewModel: BackUpViewModel by viewModels()

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Rebuilds the activity only when the new orientation is landscape. A change back to portrait
     * keeps the current instance.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_back_up)

        // Shows the progress dialog while the view model reports loading and dismisses it once
        // loading turns false. This also closes the dialog that runBackupOrRestore opens before it
        // sends its request.
        viewModel.loadingState.observe(this) { isLoading ->
            if (isLoading) {
                showProgress(this)
            } else {
                cancelDialog()
            }
        }


        // Observe result state
        viewModel.resultState.observe(this) { result ->
            result.onSucceed {
                // The outcome is only written to the log. The user sees no message on success or
                // on failure.
                Log.i("BackUp", "Backup/Restore succeeded: $it")
            }
            result.onFailed { message, exception ->
                Log.e("BackUp", "Backup/Restore failed: $message")
            }
        }


        findViewById<Button>(R.id.btn_negative)?.apply {
            text = getString(R.string.back)
        }
        findViewById<Button>(R.id.btn_positive)?.apply {
            // isBackupMode is read at tap time. A backup asks where to create a file, and a
            // restore asks which file to read.
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isBackupMode) {
                        launchCreateDocument()
                    } else {
                        launchOpenDocument()
                    }
                }
            })
        }

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_positive)?.setOnFocusChangeListener(
            FocusHighlightListener(
                findViewById(R.id.btn_positive),
                this
            )
        )
        findViewById<Button>(R.id.btn_negative)?.setOnFocusChangeListener(
            FocusHighlightListener(
                findViewById(R.id.btn_negative),
                this
            )
        )
        findViewById<Button>(R.id.btnBrowse)?.setOnFocusChangeListener(
            FocusHighlightListener(
                findViewById(R.id.btnBrowse),
                this
            )
        )
        findViewById<Button>(R.id.btnBrowse)?.setOnClickListener {
            finish()
        }

        // Action strings are matched exactly and are case-sensitive. Any other or missing action
        // leaves the titles, the button label and the browse button's visibility as the layout
        // defines them.
        val action = intent?.action
        when (action) {
            "BackUp" -> {
                isBackupMode = true
                findViewById<Button>(R.id.btn_positive)?.apply {
                    text = getString(R.string.back_up)
                }
                findViewById<TextView>(R.id.tv_title)?.apply {
                    text = getString(R.string.back_up)
                }

                findViewById<TextView>(R.id.text_title)?.apply {
                    text = getString(R.string.back_up)
                }
                // For a backup, requestBackup receives only the picked Uri, so this directory is
                // shown to the user but not sent.
                backupPath = getBackupDir()
                findViewById<TextView>(R.id.tvPath)?.apply {
                    text = backupPath
                }

                findViewById<Button>(R.id.btnBrowse)?.apply {
                    visibility = View.VISIBLE
                }
            }
            "restore" -> {
                isBackupMode = false
                findViewById<Button>(R.id.btn_positive)?.apply {
                    text = getString(R.string.restore)
                }
                findViewById<TextView>(R.id.tv_title)?.apply {
                    text = getString(R.string.restore)
                }

                findViewById<TextView>(R.id.text_title)?.apply {
                    text = getString(R.string.restore)
                }

                findViewById<Button>(R.id.btnBrowse)?.apply {
                    visibility = View.VISIBLE
                }
                // This path is later passed to requestRestore together with the picked Uri.
                backupPath = getBackupFilePath(null)
                findViewById<TextView>(R.id.tvPath)?.apply {
                    text = backupPath
                }
            }
        }

        loadAds(
            findViewById<RelativeLayout>(R.id.rl_ads),
            findViewById<RelativeLayout>(R.id.rl_ads2)
        )
        AdsLoader.GetFbIntertitialAds(
            this
        )
    }


    // Declare the ActivityResultLauncher using StartActivityForResult
    private val backupLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.also { uri ->
                    runBackupOrRestore(uri)
                }
            }
        }

    /**
     * Both launchers are property initializers, so they are registered while the activity is
     * constructed, before it starts, as the Activity Result API requires. This one calls the same
     * runBackupOrRestore as backupLauncher, so isBackupMode, not the launcher, decides the
     * operation.
     */
    private val restoreLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled picker or a result without a Uri does nothing.
                result.data?.data?.also { uri ->
                    runBackupOrRestore(uri)
                }
            }
        }

    /**
     * Function to launch the system file picker for CREATION (ACTION_CREATE_DOCUMENT).
     */
    private fun launchCreateDocument() {
        // Any failure to start the picker, such as no app handling ACTION_CREATE_DOCUMENT, is
        // printed and swallowed, so the tap has no visible effect.
        try {
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/whatever"
                // This is only a suggested name, and the user may change it. "backup" and the
                // timestamp key are joined with no separator, so a key K gives backupK.dev.
                putExtra(Intent.EXTRA_TITLE, "backup" + getCurrentTimestampKey() + ".dev")
            }
            backupLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Function to launch the system file picker for OPENING (ACTION_OPEN_DOCUMENT).
     */
    private fun launchOpenDocument() {
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                // Any MIME type is accepted, so a file without the .dev extension can be picked
                // and reaches requestRestore.
                type = "*/*"
            }
            restoreLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Helper function to execute the actual operation once the URI is acquired via SAF.
     * @param uri The URI selected by the user (destination for Backup, source for Restore).
     */
    fun runBackupOrRestore(uri: Uri) {
        // Shows the dialog at once rather than waiting for loadingState. The observer dismisses it
        // when loading ends.
        showProgress(this)
        if (isBackupMode) {
            viewModel.requestBackup(
                includeFavorites,
                includeLiveStreams,
                includeVodStreams,
                includeSeriesStreams,
                includeEpgData,
                includeSettings,
                uri,
            )
        } else {
            // The argument order differs from requestBackup: that call takes the Uri last, while
            // this one takes the Uri and backupPath first.
            viewModel.requestRestore(
                uri,
                backupPath,
                includeFavorites,
                includeLiveStreams,
                includeVodStreams,
                includeSeriesStreams,
                includeEpgData,
                includeSettings
            )
        }
    }

    /**
     * Handles only request code 200 and looks only at the first permission. A grant is just
     * logged. A denial after which the system no longer offers a rationale shows an explanation
     * dialog. A denial that still allows a rationale does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 200) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("BackUpActivity", "Permission granted")
            } else {
                // shouldShowRequestPermissionRationale exists on Activity from API 23, so older
                // releases never show the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check if the permission has been denied permanently
                    if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])) {
                        // Permission denied permanently, show an explanation dialog
                       try {
                           val dialog = createBaseDialog(this, R.layout.confirmation_dialog)
                           dialog.setCanceledOnTouchOutside(false)
                           val tv_description = dialog.findViewById<TextView>(R.id.tv_description)
                           val tv_title = dialog.findViewById<TextView>(R.id.tv_title)
                           tv_title?.setText(getString(R.string.permission))
                           tv_description?.setText(getString(R.string.permission_required))
                           val btn_yes = dialog.findViewById<Button>(R.id.btn_yes)
                           btn_yes.setText(getString(R.string.ok))
                           btn_yes.setOnClickListener(object : View.OnClickListener {
                               override fun onClick(v: View?) {
                                   // cancel() notifies a cancel listener, if one is set, before
                                   // closing. The No button uses dismiss(), which does not.
                                   dialog.cancel()
                               }
                           })


                           val btn_no = dialog.findViewById<Button>(R.id.btn_no)
                           btn_no.setOnClickListener(object : View.OnClickListener {
                               override fun onClick(v: View?) {
                                   dialog.dismiss()
                               }
                           })
                           btn_yes.onFocusChangeListener = FocusHighlightListener(
                               btn_yes,
                               this
                           )
                           btn_no.onFocusChangeListener = FocusHighlightListener(
                               btn_no,
                               this
                           )
                           // Showing a dialog on an activity that is finishing can throw a window
                           // token error, so the dialog is skipped in that case.
                           if (!isFinishing) {
                               dialog.show()
                           }
                       } catch (e: Exception) {
                           e.printStackTrace()
                       }
                    }
                }
            }
        }
    }

}
