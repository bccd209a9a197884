/*
 * Routes clicks from activities, dialogs, fragments, an adapter row and plain lambdas to an action
 * chosen by clickId. The target is cast to the type that id expects, so pairing an id with the
 * wrong target fails with a ClassCastException on click. Actions either navigate (back press,
 * start an activity, open a store page) or toggle a view setting and persist it through
 * AppSettings. Others drive backup or restore, login, search reset and category switching on the
 * target. The only state is the two final fields set at construction.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelKt;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.CatchUpActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.viewmodels.BackUpViewModel;
import com.velbevel.goiptv.R;
import com.velbevel.ndplayer.activities.MainActivity;

import java.io.File;
import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import adapter.CategoryBrowser;
import adapter.EpgListingAdapter;
import app.prefs.AppSettings;
import app.ui2.AutoPlayDialog;
import app.ui2.LiveCategoryDialog;
import app.ui2.LoginFragment;
import app.ui2.ProfileFragment;
import app.ui2.SearchCategoryFragment;
import app.ui2.StreamFragment;
import app.utils.CustomToast;
import app.utils.AdsLoader;
import app.utils.StreamUtilsKt;
import app.utils.ViewAnimUtils;
import app.viewmodel.coroutines.ClearAppDataCoroutine;

/**
 * Click handler shared by several screens; clickId selects which action runs on the target.
 */
public final class ScreenClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 19 have their own cases, and any other value falls to
     * the MainActivity branch.
     */
    public final int clickId;
    /**
     * Object the action runs on; its runtime type must match what clickId expects.
     */
    public final Object target;

    public ScreenClickListener(Object target, int clickId) {
        this.clickId = clickId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickId) {
            // Cases 0, 2 and 4 only forward to the activity's back-press dispatcher, so the normal
            // back handling, including any registered callbacks, runs.
            case 0:
                ComponentActivity accountInfoActivity = (AccountInfoActivity) this.target;
                accountInfoActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                AddedExternalPlayerActivity addedExternalPlayerActivity = (AddedExternalPlayerActivity) this.target;
                addedExternalPlayerActivity.openShowExternalPlayerList();
                return;
            case 2:
                ComponentActivity appUpdateActivity = (AppUpdateActivity) this.target;
                appUpdateActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 3:
                BackUpActivity backupActivity = (BackUpActivity) this.target;
                // Nothing happens unless the storage permission check returns true.
                if (AdsLoader.requestStoragePermissions(backupActivity)) {
                    CheckBox checkboxFavorite = (CheckBox) backupActivity.findView(R.id.checkboxFavorite);
                    // Each include option is read from its checkbox; a checkbox that is not found
                    // counts as checked, so that option stays included.
                    backupActivity.includeFavorites = checkboxFavorite != null ? checkboxFavorite.isChecked() : true;
                    CheckBox checkboxPlaylist = (CheckBox) backupActivity.findView(R.id.checkboxPlaylist);
                    backupActivity.includeLiveStreams = checkboxPlaylist != null ? checkboxPlaylist.isChecked() : true;
                    CheckBox checkboxRecentWatch = (CheckBox) backupActivity.findView(R.id.checkboxRecentWatch);
                    backupActivity.includeVodStreams = checkboxRecentWatch != null ? checkboxRecentWatch.isChecked() : true;
                    CheckBox checkboxExternalPlayer = (CheckBox) backupActivity.findView(R.id.checkboxExternalPlayer);
                    backupActivity.includeEpgData = checkboxExternalPlayer != null ? checkboxExternalPlayer.isChecked() : true;
                    CheckBox checkboxParentalControl = (CheckBox) backupActivity.findView(R.id.checkboxParentalControl);
                    backupActivity.includeSeriesStreams = checkboxParentalControl != null ? checkboxParentalControl.isChecked() : true;
                    CheckBox checkboxSettings = (CheckBox) backupActivity.findView(R.id.checkboxSettings);
                    backupActivity.includeSettings = checkboxSettings != null ? checkboxSettings.isChecked() : true;
                    // When isBackupMode is false the click restores. A restore needs a selected
                    // backupPath, and before it runs, sync statuses are reset and
                    // ClearAppDataCoroutine is launched in the view model scope.
                    if (!backupActivity.isBackupMode) {
                        // An empty backupPath means no file has been chosen, so a toast asks for
                        // one and nothing else happens.
                        if (backupActivity.backupPath.length() == 0) {
                            String string = backupActivity.getString(R.string.please_select_file);
                            CustomToast.makeCustomToast(AppActivity.getAppContext(), string, 3000, 3).show();
                        } else if (Build.VERSION.SDK_INT >= 30) {
                            StreamUtilsKt.resetSyncStatuses();
                            BackUpViewModel viewModel = backupActivity.getViewModel();
                            // launch with CoroutineStart.DEFAULT returns at once, so
                            // runBackupOrRestore is called without waiting for the clearing
                            // coroutine to finish.
                            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearAppDataCoroutine(viewModel));
                            backupActivity.runBackupOrRestore(null);
                        } else if (!new File(backupActivity.backupPath).exists()) {
                            String string2 = backupActivity.getString(R.string.please_select_file);
                            CustomToast.makeCustomToast(AppActivity.getAppContext(), string2, 3000, 3).show();
                        } else {
                            StreamUtilsKt.resetSyncStatuses();
                            BackUpViewModel viewModel = backupActivity.getViewModel();
                            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ClearAppDataCoroutine(viewModel));
                            backupActivity.runBackupOrRestore(null);
                        }
                    } else {
                        // Backup mode skips the path checks and the data clearing.
                        backupActivity.runBackupOrRestore(null);
                    }
                }
                return;
            case 4:
                ComponentActivity catchUpActivity = (CatchUpActivity) this.target;
                catchUpActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 5:
                M3uLoginActivity m3uLoginActivity = (M3uLoginActivity) this.target;
                m3uLoginActivity.startLogin(true);
                return;
            case 6:
                MultiUserActivity multiUserActivity = (MultiUserActivity) this.target;
                // Cases 6, 8 and 10 only open the next screen; the current activity is not
                // finished here.
                multiUserActivity.startActivity(new Intent(multiUserActivity, EnterActivity.class));
                return;
            case 7:
                OtherAppActivity otherAppActivity = (OtherAppActivity) this.target;
                // startActivity throws when no app can handle the VIEW intent for the store page.
                // Any exception is logged and shown as a device-not-supported toast instead of
                // crashing.
                try {
                    otherAppActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.mediaplayer")));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    String string3 = otherAppActivity.getString(R.string.device_not_supported);
                    CustomToast.makeCustomToast(AppActivity.getAppContext(), string3, 3000, 3).show();
                    return;
                }
            case 8:
                PlayerSelectionActivity playerSelectionActivity = (PlayerSelectionActivity) this.target;
                playerSelectionActivity.startActivity(new Intent(playerSelectionActivity, ShowExternalPlayerListActivity.class));
                return;
            case 9:
                StreamActivity streamActivity = (StreamActivity) this.target;
                // Flips the stream list between small and normal view and saves the new value
                // under isStreamSmallView.
                boolean smallView = !streamActivity.isSmallView;
                streamActivity.isSmallView = smallView;
                SharedPreferences.Editor editor = AppSettings.editor;
                // Each editor step is skipped when AppSettings.editor is null, in which case only
                // the in-memory flag changes. apply writes the pending put to disk asynchronously.
                if (editor != null) {
                    editor.putBoolean("isStreamSmallView", smallView);
                }
                SharedPreferences.Editor editor2 = AppSettings.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                streamActivity.updateViewIcon();
                SharedPreferences sharedPreferences = AppSettings.preferences;
                // The layout is rebuilt only when liveItemType is not 1, and missing preferences
                // count as 1. For example, liveItemType 2 calls setupStreamLayout right after the
                // toggle, while 1 only updates the icon.
                if ((sharedPreferences != null ? sharedPreferences.getInt("liveItemType", 1) : 1) != 1) {
                    streamActivity.setupStreamLayout();
                    return;
                }
                return;
            case 10:
                WelcomeActivity welcomeActivity = (WelcomeActivity) this.target;
                welcomeActivity.startActivity(new Intent(welcomeActivity, M3uLoginActivity.class));
                return;
            case 11:
                EpgListingAdapter.ViewHolder viewHolder = (EpgListingAdapter.ViewHolder) this.target;
                // Forwards the click to the row's action view, so tapping either view runs
                // whatever listener actionView has.
                viewHolder.actionView.performClick();
                return;
            case 12:
                AutoPlayDialog autoPlayDialog = (AutoPlayDialog) this.target;
                // The listener hears the cancel before the dialog is dismissed; a null listener or
                // a null dialog is skipped.
                AutoPlayDialog.AutoPlayListener autoPlayListener = autoPlayDialog.listener;
                if (autoPlayListener != null) {
                    autoPlayListener.onAutoPlayCancel();
                }
                Dialog dialog = autoPlayDialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 13:
                LiveCategoryDialog liveCategoryDialog = (LiveCategoryDialog) this.target;
                // getDialog returns null when the fragment has no dialog, and then the click does
                // nothing.
                Dialog dialog2 = liveCategoryDialog.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                    return;
                }
                return;
            case 14:
                LoginFragment loginFragment = (LoginFragment) this.target;
                // pending tracks whether the password is shown. True switches et_p2 to plain text
                // with the ic_eye icon; false masks it again with ic_eye_hide. Each view and the
                // context are null-checked, so a missing view only skips its own update.
                loginFragment.pending = !loginFragment.pending;
                if (loginFragment.pending) {
                    EditText editText = (EditText) loginFragment.findCachedView(R.id.et_p2);
                    if (editText != null) {
                        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    Context context = loginFragment.getContext();
                    if (context != null) {
                        ImageView imageView = (ImageView) loginFragment.findCachedView(R.id.ic_eyes);
                        if (imageView != null) {
                            imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_eye));
                        }
                    }
                    return;
                }
                Context context2 = loginFragment.getContext();
                if (context2 != null) {
                    ImageView imageView2 = (ImageView) loginFragment.findCachedView(R.id.ic_eyes);
                    if (imageView2 != null) {
                        imageView2.setImageDrawable(AppCompatResources.getDrawable(context2, R.drawable.ic_eye_hide));
                    }
                }
                EditText editText3 = (EditText) loginFragment.findCachedView(R.id.et_p2);
                if (editText3 != null) {
                    editText3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    return;
                }
                return;
            case 15:
                SearchCategoryFragment searchCategoryFragment = (SearchCategoryFragment) this.target;
                // Closing search clears the query, runs the adapter's channel filter with an empty
                // query, then hides the search app bar.
                EditText editText4 = (AppCompatEditText) searchCategoryFragment.findCachedView(R.id.etSearchText);
                if (editText4 != null) {
                    editText4.setText("");
                }
                CategoryBrowser categoryBrowser = searchCategoryFragment.adapter;
                if (categoryBrowser != null) {
                    new CategoryBrowser.ChannelFilter(categoryBrowser).filter("");
                }
                ConstraintLayout constraintLayout = (ConstraintLayout) searchCategoryFragment.findCachedView(R.id.searchAppbar);
                if (constraintLayout != null) {
                    ViewAnimUtils.hide(constraintLayout, false, 1);
                }
                return;
            case 16:
                ProfileFragment profileFragment = (ProfileFragment) this.target;
                // The drawer is closed before AccountInfoActivity starts.
                profileFragment.closeDrawer();
                profileFragment.startActivity(new Intent(profileFragment.getContext(), AccountInfoActivity.class));
                return;
            case 17:
                StreamFragment streamFragment = (StreamFragment) this.target;
                // Same toggle and save as case 9, but the fragment always rebuilds its grid after
                // refreshing the menu icons, with no liveItemType check.
                boolean fragmentSmallView = !streamFragment.isSmallView;
                streamFragment.isSmallView = fragmentSmallView;
                SharedPreferences.Editor editor3 = AppSettings.editor;
                if (editor3 != null) {
                    editor3.putBoolean("isStreamSmallView", fragmentSmallView);
                }
                SharedPreferences.Editor editor4 = AppSettings.editor;
                if (editor4 != null) {
                    editor4.apply();
                }
                streamFragment.updateMenuIcons();
                streamFragment.setupGridLayout();
                return;
            case 18:
                StreamLivePlayerActivity streamLivePlayerActivity = (StreamLivePlayerActivity) this.target;
                // While a retry is pending, clicks are ignored so the category does not change
                // under it.
                if (!streamLivePlayerActivity.isRetryPending) {
                    ArrayList<CategoryModel> categoryList = streamLivePlayerActivity.categoryList;
                    // Steps to the previous category, wrapping from the first to the last, and
                    // loads its streams from the first channel.
                    if (categoryList != null && !categoryList.isEmpty()) {
                        // indexOf gives -1 when the current category is not in the list, and the
                        // position <= 0 test treats that like the first entry. With 5 categories,
                        // position 3 selects index 2, while position 0 or -1 selects index 4.
                        int position = categoryList.indexOf(streamLivePlayerActivity.getCurrentCategory());
                        streamLivePlayerActivity.setCurrentCategory(categoryList.get(position <= 0 ? categoryList.size() - 1 : position - 1));
                        streamLivePlayerActivity.getSelectedCategoryStreams(true, false);
                    }
                    return;
                }
                return;
            case 19:
                Function1 listener = (Function1) this.target;
                // Case 19 lets any Kotlin lambda act as the handler; it receives the clicked view,
                // and its return value is ignored.
                listener.invoke(view);
                return;
            default:
                // Every unlisted id, negatives included, lands here and passes the target, cast to
                // MainActivity, to StreamUtilsKt.openAppSettings.
                MainActivity mainActivity = (MainActivity) this.target;
                StreamUtilsKt.openAppSettings(mainActivity);
                return;
        }
    }
}
