/*
 * Shows the saved profiles and routes the adapter's select, edit and delete callbacks to
 * MultiUserViewModel. refreshUsers asks the view model to reload, and MultiUserResultHandler
 * handles the users LiveData. That reload runs at start, after the edit screen returns, and after
 * a confirmed delete. Selecting a profile starts either an M3U validation or a playlist fetch. The
 * isLoading and isSuccess observers then move the user on to the import flow.
 */
package com.velbevel.devplayer.activities

import app.utils.ProgressDialog as GoIPTVProgressDialog
import adapter.MultiUserAdapter
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.MultiUserViewModel
import com.velbevel.goiptv.R
import app.ui.ActionDispatcher
import app.ui.ActivityClickListener
import app.ui.MultiScreenCallback
import app.ui.MultiUserResultHandler
import app.ui.ScreenClickListener
import callbacks.DialogDismissCallback
import listeners.MultiUserActionListener
import ui.BaseListActivity
import app.utils.applyTheme
import app.utils.getMainBackgroundColor
import app.utils.isLandscape
import app.utils.isTablet
import app.utils.setFullScreen
import app.utils.showConfirmationDialog
import app.utils.showExitDialog

class MultiUserActivity : BaseListActivity(), MultiUserActionListener {
    @JvmField
    var adapter: MultiUserAdapter? = null

    @JvmField
    var userList: ArrayList<MultiUserDBModel> = ArrayList()

    private val viewModel: MultiUserViewModel by viewModels()

    // Launcher for EditProfileActivity
    private val editProfileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Runs for any result code, including a cancelled edit, so the list is always
            // reloaded.
            refreshUsers()
        }

    fun refreshUsers() {
        viewModel.getAllUser()
    }

    /**
     * With no users, the empty state takes focus on ll_add_user, and its up-focus points at iv_add
     * so a D-pad up press moves there.
     */
    fun setListVisible(hasUsers: Boolean) {
        if (hasUsers) {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_add_user)?.let {
                it.requestFocus()
                it.requestFocusFromTouch()
                it.nextFocusUpId = R.id.iv_add
            }
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    override fun onUserSelected(model: MultiUserDBModel) {
        // Exact, case-sensitive match; any other type, including null, goes to fetchM3uPlayList.
        // Both paths pass false, unlike the login screen's true.
        if (model.type == "xtream code m3u") {
            viewModel.validateM3u(model,false)
        } else {
            viewModel.fetchM3uPlayList(model, false)
            }
    }

    override fun onUserEdit(model: MultiUserDBModel) {
        // putExtra with a model only compiles if MultiUserDBModel is Parcelable or Serializable;
        // the edit screen reads it under the key "model".
        editProfileLauncher.launch(Intent(this, EditProfileActivity::class.java).apply {
            putExtra(
                "model", model
            )
        })
    }

    /**
     * Nothing is deleted until the dialog is confirmed; the list is reloaded right after the
     * delete, and cancel leaves everything as it was.
     */
    override fun onUserDelete(username: String?) {
        showConfirmationDialog(
            this,
            resources.getString(R.string.confirmation),
            resources.getString(R.string.profile_delete_confirmation),
            object : DialogDismissCallback {
                override fun onConfirm() {
                    viewModel.deleteDataBase(username)
                    refreshUsers()
                }

                override fun onCancel() {}
            }
        )
    }

    /**
     * Back shows the exit dialog instead of finishing directly.
     */
    override fun onBackPressed() {
        showExitDialog(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // recreate() only schedules the rebuild, so setFullScreen still runs on this instance
        // first.
        if (!isTablet(this))
            recreate()
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_multi_user)

        findViewById<LinearLayout>(R.id.ll_add)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivBack)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivBack)?.isFocusable = false
        findViewById<TextView>(R.id.tv_title)?.text =  getString(R.string.profile)
        findViewById<TextView>(R.id.tvAdd)?.text =  getString(R.string.add_user)

        // A phone in portrait gets a single vertical list; tablets and landscape get a two-column
        // grid. Because phones recreate on rotation, this choice is made again each time.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            if (!isTablet(this) && !isLandscape(this))
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            else
                GridLayoutManager(this, 2)
        
        findViewById<LinearLayout>(R.id.ll_add_user)?.setOnClickListener(ScreenClickListener(this, 6))
        findViewById<LinearLayout>(R.id.ll_add)?.setOnClickListener(ActivityClickListener(this, 6))
        // The backup screen opens with the action "restore".
        findViewById<LinearLayout>(R.id.ll_restore_backup)?.apply {
            setOnClickListener { startActivity(Intent(this@MultiUserActivity, BackUpActivity::class.java).setAction("restore")) }
        }

        viewModel.users.observe(this, MultiUserResultHandler(this))
        viewModel.isValidating.observe(this, MultiScreenCallback(this, 4))
        // Any false value, not only one after a true, hides the progress, starts ImportActivity
        // and closes this screen.
        viewModel.isLoading.observe(this, Observer { isLoading ->
            if (isLoading) {
                loadingObservable()
            } else {
                hideLoadingObservable()
                // The Xtream login of the selected profile is done: its data is imported next.
                startActivity(Intent(this, ImportActivity::class.java))
                finish()
            }
        })
        // A valid M3U profile is logged in: its playlist is imported next.
        viewModel.isSuccess.observe(this, ActionDispatcher(this, 3))

        // First load of the profile list.
        refreshUsers()
    }

    override fun onResume() {
        super.onResume()
        // Phones only; a failure while reading or setting the colour is printed and does not stop
        // the resume.
        if (!isTablet(this))
            try {
                window?.navigationBarColor = getMainBackgroundColor(this)

            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
