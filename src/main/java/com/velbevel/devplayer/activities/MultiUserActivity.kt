package com.velbevel.devplayer.activities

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
import callbacks.DialogDismissCallback
import listeners.MultiUserActionListener
import ui.BaseListActivity
import utils.applyTheme
import utils.getMainBackgroundColor
import utils.isLandscape
import utils.isTablet
import utils.setFullScreen
import utils.showConfirmationDialog
import utils.showExitDialog

class MultiUserActivity : BaseListActivity(), MultiUserActionListener {
    var adapter: MultiUserAdapter? = null

    private var users: ArrayList<MultiUserDBModel> = ArrayList()

    private val viewModel: MultiUserViewModel by viewModels()

    // Launcher for EditProfileActivity
    private val editProfileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The user list is reloaded whatever result code EditProfileActivity returns,
            // including a cancel.
            fetchUsers()
        }

    private fun fetchUsers() {
        viewModel.getAllUser()
    }

    private fun setEmptyState(hasUsers: Boolean) {
        if (hasUsers) {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
            // With no users the add-user row takes focus, so remote and keypad navigation has a
            // starting point while the list is hidden.
            findViewById<LinearLayout>(R.id.ll_add_user)?.let {
                it.requestFocus()
                it.requestFocusFromTouch()
                // Pressing up from the add-user row moves focus to the add icon in the header.
                it.nextFocusUpId = R.id.iv_add
            }
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    override fun onUserSelected(model: MultiUserDBModel) {
        // Profiles of this exact type are checked with validateM3u; every other type, including a
        // null type, loads its playlist directly.
        if (model.type == "xtream code m3u") {
            viewModel.validateM3u(model,false)
        } else {
            viewModel.fetchM3uPlayList(model, false)
            }
    }

    override fun onUserEdit(model: MultiUserDBModel) {
        editProfileLauncher.launch(Intent(this, EditProfileActivity::class.java).apply {
            putExtra(
                "model", model
            )
        })
    }

    override fun onUserDelete(username: String?) {
        showConfirmationDialog(
            this,
            resources.getString(R.string.confirmation),
            resources.getString(R.string.profile_delete_confirmation),
            object : DialogDismissCallback {
                override fun onConfirm() {
                    // The list is requested again right after the delete call; if the delete
                    // finishes later, the reload can still show the removed profile.
                    viewModel.deleteDataBase(username)
                    fetchUsers()
                }

                override fun onCancel() {}
            }
        )
    }

    override fun onBackPressed() {
        showExitDialog(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recreating before setFullScreen means the call runs on an instance that is about to be
        // destroyed; the new instance builds its layout from scratch.
        if (!isTablet())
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

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            if (!isTablet() && !isLandscape())
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            else
                GridLayoutManager(this, 2)
        
        findViewById<LinearLayout>(R.id.ll_add_user)?.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    LiveTVPlayerActivity::class.java
                ).apply {
                    putExtra(InternalKeys.ID, "1234")
                })
        }
        findViewById<LinearLayout>(R.id.ll_add)?.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    LiveTVPlayerActivity::class.java
                ).apply {
                    putExtra(InternalKeys.ID, "1234")
                })
        }
        findViewById<LinearLayout>(R.id.ll_restore_backup)?.apply {
            // The restore-backup row is hidden and its click does nothing.
            setOnClickListener { }
            visibility = View.GONE
        }

        viewModel.users.observe(this, Observer { result ->
            result?.let { (type, users) ->
                when (type) {
                    MultiUserViewModel.TYPE_GET_ALL_USER -> {
                        if (users != null) {
                            // This cast throws if the view model hands over another List
                            // implementation.
                            val list = users as ArrayList<MultiUserDBModel>
                            this.users = list
                            adapter?.setUsers(list)
                            // An empty list shows the empty state, just as a null one does.
                            setEmptyState(list.isNotEmpty())
                        } else {
                            setEmptyState(false)
                        }
                    }
                }
            }

        })
        viewModel.isValidating.observe(this, Observer { isValidating ->
            if (isValidating) {
                GoIPTVProgressDialog.showProgress(this)
            } else {
                GoIPTVProgressDialog.hideProgress()
            }
        })
        viewModel.isLoading.observe(this, Observer { isLoading ->
            if (isLoading) {
                loadingObservable()
            } else {
                hideLoadingObservable()
            }
        })
        viewModel.isSuccess.observe(this) { response ->
            if (response.success == true) {

                when (response.type) {
                    MultiUserViewModel.EPG -> {
                        if (response.data == null) {
                            // For EPG responses a missing data value is treated as 6, so it falls
                            // into the expired-package branch below.
                            response.data = 6
                        }
                    }
                }
                // Only 0 and 6 lead to an action; any other data value, including null on other
                // response types, is silently ignored.
                when (response.data) {
                    0 -> {
                        startActivity(
                            Intent(
                                this,
                                LoginLiveActivity::class.java
                            ).apply {
                                putExtra(InternalKeys.IS_NEW_USER, false)
                                putExtra(InternalKeys.MODEL, response.commonUserModel)
                            })
                    }

                    6 -> {
                        CustomToast.makeCustomToast(
                            this,
                            "User Packed Expired, Please Renew the IPTV",
                            CustomToast.LENGTH_LONG,
                            CustomToast.INFO
                        ).show()
                    }
                }
            } else {
                CustomToast.makeCustomToast(
                    this,
                    response.errorMessage,
                    CustomToast.LENGTH_LONG,
                    CustomToast.ERROR
                ).show()
            }

        }

        // The first load happens once all observers are registered, so its result is not missed.
        fetchUsers()
    }

    override fun onResume() {
        super.onResume()
        if (!isTablet())
            // Failures while setting the navigation bar colour are only logged, so resume always
            // completes.
            try {
                window?.navigationBarColor = getMainBackgroundColor(this)

            } catch (e: Exception) {
                e.printStackTrace()
            }
    }
}
