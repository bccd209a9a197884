/*
 * Routes many unrelated UI callbacks through one class: the int type chosen at construction picks
 * the branch that runs and the class the untyped target is cast to, so each instance serves one
 * screen. onChanged handles lifecycle Observer emissions for types 2, 3, 5 to 9 and 11 to 13, and
 * sends every other value to the live player branch. onActivityResult handles types 0 and 4 and
 * sends every other value to the VPN branch. onRefresh, the two NodeVisitor methods and
 * onCastStateChanged ignore type and cast target directly. If type and target class disagree, the
 * error is a ClassCastException when the callback fires, not at construction.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.CategoryAdapter;
import adapter.StreamAdapter;
import app.prefs.AppSettings;
import app.ui2.AutoPlayDialog;
import app.ui2.CategoryFragment;
import app.ui2.LoginFragment;
import app.ui2.SearchCategoryFragment;
import app.ui2.StreamCategoryFragment;
import app.ui2.StreamFragment;
import app.utils.StreamUtilsKt;
import app.utils.ViewAnimUtils;

import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.goiptv.R;
import com.google.android.gms.cast.framework.CastStateListener;

import java.util.ArrayList;
import java.util.Collection;

import org.jsoup.helper.Consumer;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * Implements five listener interfaces so one instance can be registered as whichever callback its
 * target needs.
 */
public final class CallbackDispatcher implements ActivityResultCallback, CastStateListener, Observer,
        SwipeRefreshLayout.OnRefreshListener, NodeVisitor {
    /**
     * Read only by onChanged and onActivityResult. A value with no matching case falls into that
     * method's default branch, so type 4 passed to onChanged would cast target to
     * IJKLivePlayerActivity.
     */
    public final int type;
    /**
     * The object the callback acts on; its runtime class must be the one the branch for type casts
     * to.
     */
    public final Object target;

    public CallbackDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Ends the pull-to-refresh indicator and reloads the fragment's data for its own type. When
     * the fragment has no context, for example after it is detached, nothing happens at all.
     */
    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        SearchCategoryFragment searchCategoryFragment = (SearchCategoryFragment) this.target;
        Context context = searchCategoryFragment.getContext();
        if (context != null) {
            if (searchCategoryFragment.findCachedView(R.id.swipeRefreshLayout) != null) {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) searchCategoryFragment.findCachedView(R.id.swipeRefreshLayout);
                // The indicator is cleared only while it is refreshing, so setRefreshing is not
                // called on an idle layout.
                if (swipeRefreshLayout.isRefreshing()) {
                    SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) searchCategoryFragment.findCachedView(R.id.swipeRefreshLayout);
                    if (swipeRefreshLayout2 != null) {
                        swipeRefreshLayout2.setRefreshing(false);
                    }
                }
            }
            // The reload runs whenever a context exists, even if the swipe layout could not be
            // found.
            searchCategoryFragment.getViewModel().loadData(context, searchCategoryFragment.type);
        }
    }

    /**
     * Passes each node to the target, cast as a jsoup Consumer, when the traversal enters it; the
     * depth argument is ignored.
     */
    @Override // org.jsoup.select.NodeVisitor
    public void head(Node node, int i) {
        ((Consumer<Node>) this.target).accept(node);
    }

    /**
     * Adds nothing on leaving a node and keeps the interface's default behaviour.
     */
    @Override // org.jsoup.select.NodeVisitor
    public void tail(Node node, int i) {
        NodeVisitor.super.tail(node, i);
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            // The emitted Boolean is never read. Any emission stores today's date under
            // epgdataloadeddate, opens the dashboard and closes the import screen.
            case 2:
                ImportEPGActivity importEPGActivity = (ImportEPGActivity) this.target;
                Boolean bool = (Boolean) obj;
                String currentDate = StreamUtilsKt.getCurrentDate();
                SharedPreferences.Editor editor = AppSettings.editor;
                // AppSettings.editor is null-checked at each use. When it is null the date is not
                // stored, but navigation still happens.
                if (editor != null) {
                    editor.putString("epgdataloadeddate", currentDate);
                }
                SharedPreferences.Editor editor2 = AppSettings.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                importEPGActivity.startActivity(new Intent(importEPGActivity, DashboardActivity.class));
                // Finishing after startActivity removes the import screen from the back stack.
                importEPGActivity.finish();
                return;
            case 3:
                M3uLoginActivity m3uLoginActivity = (M3uLoginActivity) this.target;
                Boolean bool2 = (Boolean) obj;
                // Only true navigates to MultiUserActivity and closes the login screen; false
                // leaves the screen as it is.
                if (bool2.booleanValue()) {
                    Intent intent = new Intent(m3uLoginActivity, MultiUserActivity.class);
                    intent.setFlags(268468224);
                    m3uLoginActivity.startActivity(intent);
                    m3uLoginActivity.finish();
                    return;
                }
                return;
            case 5:
                SeriesDetailActivity seriesDetailActivity = (SeriesDetailActivity) this.target;
                Boolean bool3 = (Boolean) obj;
                // Shows or hides the progress include to match the Boolean. If the view is not
                // found, the update is dropped.
                View progressView = seriesDetailActivity.findCachedView(R.id.include_progress_bar);
                if (progressView != null) {
                    ViewAnimUtils.setVisible(progressView, bool3.booleanValue());
                    return;
                }
                return;
            case 6:
                StreamActivity streamActivity = (StreamActivity) this.target;
                ArrayList arrayList = (ArrayList) obj;
                // If the activity has not created its adapter yet, the emitted list is dropped
                // rather than stored.
                StreamAdapter streamAdapter = streamActivity.streamAdapter;
                if (streamAdapter != null) {
                    streamAdapter.updateList(arrayList);
                    return;
                }
                return;
            case 7:
                AutoPlayDialog autoPlayDialog = (AutoPlayDialog) this.target;
                // The value is unused. The listener hears of the cancel first, then the dialog is
                // dismissed, so the listener runs while the dialog is still showing.
                Boolean bool4 = (Boolean) obj;
                AutoPlayDialog.AutoPlayListener listener = autoPlayDialog.listener;
                if (listener != null) {
                    listener.onAutoPlayCancel();
                }
                Dialog dialog = autoPlayDialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 8:
                StreamCategoryFragment streamCategoryFragment = (StreamCategoryFragment) this.target;
                // The value is ignored; any emission reloads the categories.
                Boolean bool5 = (Boolean) obj;
                streamCategoryFragment.loadCategories();
                return;
            case 9:
                LoginFragment loginFragment = (LoginFragment) this.target;
                // Maps an error code to a field: 0 marks et_name, 1 marks et_p1, 2 marks et_p2 and
                // 3 marks et_p3, each with true. 4 calls showFieldError on et_p3 with false, and
                // null or any other code does nothing. For example, 2 reaches the innermost else
                // of the second check and flags et_p2.
                Integer num = (Integer) obj;
                // Each comparison checks for null first, so a null emission is never unboxed.
                if (num == null || num.intValue() != 0) {
                    if (num == null || num.intValue() != 1) {
                        if (num == null || num.intValue() != 2) {
                            if (num == null || num.intValue() != 3) {
                                if (num != null && num.intValue() == 4) {
                                    loginFragment.showFieldError((EditText) loginFragment.findCachedView(R.id.et_p3), false);
                                    return;
                                }
                                return;
                            }
                            loginFragment.showFieldError((EditText) loginFragment.findCachedView(R.id.et_p3), true);
                            return;
                        }
                        loginFragment.showFieldError((EditText) loginFragment.findCachedView(R.id.et_p2), true);
                        return;
                    }
                    loginFragment.showFieldError((EditText) loginFragment.findCachedView(R.id.et_p1), true);
                    return;
                }
                loginFragment.showFieldError((EditText) loginFragment.findCachedView(R.id.et_name), true);
                return;
            case 11:
                CategoryFragment categoryFragment = (CategoryFragment) this.target;
                ArrayList arrayList2 = (ArrayList) obj;
                // Stored before the context check, so the field is updated even when the fragment
                // is detached and no views are touched.
                categoryFragment.categories = arrayList2;
                if (categoryFragment.getContext() != null) {
                    View findCachedView = categoryFragment.findCachedView(R.id.include_progress_bar);
                    if (findCachedView != null) {
                        findCachedView.setVisibility(8);
                    }
                    Collection collection = categoryFragment.categories;
                    // A null list and an empty list both take the no-data branch below, which
                    // shows includeNoDataLayout and hides the RecyclerView.
                    if (!(collection == null || collection.isEmpty())) {
                        View findCachedView2 = categoryFragment.findCachedView(R.id.includeNoDataLayout);
                        if (findCachedView2 != null) {
                            findCachedView2.setVisibility(8);
                        }
                        RecyclerView recyclerView = (RecyclerView) categoryFragment.findCachedView(R.id.recyclerView);
                        if (recyclerView != null) {
                            recyclerView.setVisibility(0);
                        }
                        ArrayList<CategoryModel> arrayList3 = categoryFragment.categories;
                        Context context = categoryFragment.requireContext();
                        // Each non-empty emission builds a new CategoryAdapter over the current
                        // list instead of updating the old one. The fragment itself is passed as
                        // the third argument.
                        categoryFragment.adapter = new CategoryAdapter(arrayList3, context, categoryFragment);
                        RecyclerView recyclerView2 = (RecyclerView) categoryFragment.findCachedView(R.id.recyclerView);
                        if (recyclerView2 != null) {
                            recyclerView2.setAdapter(categoryFragment.adapter);
                            return;
                        }
                        return;
                    }
                    View findCachedView3 = categoryFragment.findCachedView(R.id.includeNoDataLayout);
                    if (findCachedView3 != null) {
                        findCachedView3.setVisibility(0);
                    }
                    RecyclerView recyclerView3 = (RecyclerView) categoryFragment.findCachedView(R.id.recyclerView);
                    if (recyclerView3 != null) {
                        recyclerView3.setVisibility(8);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                StreamFragment streamFragment = (StreamFragment) this.target;
                ArrayList arrayList4 = (ArrayList) obj;
                // A null emission keeps the previous streams, but the progress bar is still hidden
                // and setupStreamList still runs.
                if (arrayList4 != null) {
                    streamFragment.streams = arrayList4;
                }
                streamFragment.getBinding().includeProgressBar.setVisibility(8);
                streamFragment.setupStreamList();
                return;
            case 13:
                StreamLivePlayerActivity streamLivePlayerActivity = (StreamLivePlayerActivity) this.target;
                String str = (String) obj;
                // Sets the current programme time text; if the TextView field is null, the update
                // is dropped.
                TextView textView = streamLivePlayerActivity.currentProgramTimeText;
                if (textView != null) {
                    textView.setText(str);
                    return;
                }
                return;
            default:
                // Reached by every type not listed above, including 0, 1, 4, 10 and anything above
                // 13.
                IJKLivePlayerActivity ijkLivePlayerActivity = (IJKLivePlayerActivity) this.target;
                String str2 = (String) obj;
                TextView textView2 = (TextView) ijkLivePlayerActivity.findCachedView(R.id.tvCurrentProgramTime);
                if (textView2 != null) {
                    textView2.setText(str2);
                    return;
                }
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        // Fallback when the result has no Uri or path, so the views receive an empty string
        // instead of null.
        String str = "";
        switch (this.type) {
            case 0:
                BackUpActivity backUpActivity = (BackUpActivity) this.target;
                ActivityResult activityResult = (ActivityResult) obj;
                // Only RESULT_OK (-1) is handled; a cancelled or other result leaves the backup
                // screen unchanged.
                if (activityResult.getResultCode() == -1) {
                    Intent resultIntent = activityResult.getData();
                    Uri resultUri = resultIntent != null ? resultIntent.getData() : null;
                    String path = resultUri != null ? resultUri.getPath() : null;
                    if (path != null) {
                        str = path;
                    }
                    backUpActivity.backupPath = str;
                    TextView textView = (TextView) backUpActivity.findCachedView(R.id.tvPath);
                    if (textView != null) {
                        textView.setText(backUpActivity.backupPath);
                    }
                    Intent resultIntent2 = activityResult.getData();
                    // The full Uri is passed on, not the path string shown in tvPath. It is null
                    // when the result carries no data.
                    backUpActivity.runBackupOrRestore(resultIntent2 != null ? resultIntent2.getData() : null);
                    return;
                }
                return;
            case 4:
                RecordingActivity recordingActivity = (RecordingActivity) this.target;
                ActivityResult activityResult2 = (ActivityResult) obj;
                // Recordings reload only on RESULT_OK.
                if (activityResult2.getResultCode() == -1) {
                    recordingActivity.loadRecordings();
                    return;
                }
                return;
            default:
                // On RESULT_OK, puts the picked Uri's path into the URL field, or an empty string
                // if there is none. The checkbox is then hidden and unchecked even when the URL
                // field is missing.
                VPNConnectActivity vpnConnectActivity = (VPNConnectActivity) this.target;
                ActivityResult activityResult3 = (ActivityResult) obj;
                if (activityResult3.getResultCode() == -1) {
                    EditText editText = (EditText) vpnConnectActivity.findCachedView(R.id.editTextUrl);
                    if (editText != null) {
                        Intent resultIntent3 = activityResult3.getData();
                        if (resultIntent3 != null) {
                            Uri resultUri3 = resultIntent3.getData();
                            if (resultUri3 != null) {
                                String path2 = resultUri3.getPath();
                                if (path2 != null) {
                                    str = path2;
                                }
                            }
                        }
                        editText.setText(str);
                    }
                    Intent resultIntent4 = activityResult3.getData();
                    if (resultIntent4 != null) {
                        resultIntent4.getData();
                    }
                    CheckBox checkBox = (CheckBox) vpnConnectActivity.findCachedView(R.id.checkbox);
                    if (checkBox != null) {
                        ViewAnimUtils.hide(checkBox, false, 1);
                    }
                    CheckBox checkBox2 = (CheckBox) vpnConnectActivity.findCachedView(R.id.checkbox);
                    if (checkBox2 != null) {
                        checkBox2.setChecked(false);
                    }
                }
                return;
        }
    }

    @Override // com.google.android.gms.cast.framework.CastStateListener
    public void onCastStateChanged(int i) {
        DashboardActivity dashboardActivity = (DashboardActivity) this.target;
        // State 1 is CastState.NO_DEVICES_AVAILABLE and hides the route button. Any other state
        // may reveal it.
        if (i != 1) {
            View view = dashboardActivity.mediaRouteButton;
            // Only a button that is currently GONE is made visible. A visible or INVISIBLE button
            // is left as it is, and a null button returns here.
            if (!(view != null && view.getVisibility() == 8)) {
                return;
            }
            MediaRouteButton mediaRouteButton = dashboardActivity.mediaRouteButton;
            if (mediaRouteButton == null) {
                return;
            }
            mediaRouteButton.setVisibility(0);
            return;
        }
        MediaRouteButton mediaRouteButton2 = dashboardActivity.mediaRouteButton;
        if (mediaRouteButton2 == null) {
            return;
        }
        mediaRouteButton2.setVisibility(8);
    }
}
