/*
 * Shared click handler for many screens: the mode given at construction selects which screen class
 * the untyped target is cast to and which action runs. The actions are of a few kinds: back-press
 * handling, starting another activity, opening an external link with a toast fallback, refreshing
 * account info in a coroutine, and notifying and dismissing a dialog. Each case casts without
 * checking, so the caller must pair every mode with a target of the matching class, or the click
 * throws ClassCastException. Modes outside 0 to 15 match no case and do nothing.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelKt;

import app.utils.CustomToast;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.coroutines.RefreshAccountInfoTask;
import app.ui2.AutoPlayDialog;
import app.ui2.LoginFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.velbevel.devplayer.activities.AboutActivity;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.TermsConditionActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.goiptv.R;
import com.velbevel.ndplayer.activities.DetailActivity;
import com.velbevel.ndplayer.activities.MainActivity;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Owner of the clicked view, kept as Object so one listener class can serve both activities
     * and fragments; its runtime class must match the cast in its mode's case.
     */
    public final Object target;

    public ActivityClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        int zero = 0;
        switch (mode) {
            case 0:
                Context activity = (AboutActivity) this.target;
                int x = AboutActivity.INITIAL_VALUE;
                // checkNotNullParameter throws a NullPointerException naming this$0 if the target
                // is null, so a null target fails here rather than inside startActivity.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Opens the link with an ACTION_VIEW intent; when no installed app can handle it,
                // startActivity throws and the catch shows the device_not_supported text instead
                // of crashing.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://join.skype.com/invite/ExampleInvite")));
                } catch (Exception e) {
                    e.printStackTrace();
                    String string = activity.getString(R.string.device_not_supported);
                    // The toast is built on the application context from AppActivity rather than
                    // on the clicked activity.
                    CustomToast.makeCustomToast(AppActivity.getAppContext(), string, 3000, 3).show();
                }
                break;
            case 1:
                AccountInfoActivity activity2 = (AccountInfoActivity) this.target;
                int i = AccountInfoActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // Mode 1 refreshes account data; the LogViewModel fetched from the activity must
                // be non-null, because requireNonNull throws otherwise.
                LogViewModel model = activity2.getLogViewModel();
                Objects.requireNonNull(model);
                // The RefreshAccountInfoTask runs in viewModelScope with default start, so it
                // begins at once and is cancelled when the view model is cleared, not when the
                // activity is recreated.
                BuildersKt.launch(ViewModelKt.getViewModelScope(model), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshAccountInfoTask(model));
                break;
            case 2:
                AddedExternalPlayerActivity activity3 = (AddedExternalPlayerActivity) this.target;
                int i2 = AddedExternalPlayerActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                activity3.openShowExternalPlayerList();
                break;
            case 3:
                ComponentActivity activity4 = (AppUpdateActivity) this.target;
                int i3 = AppUpdateActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity4, "this$0");
                // Going through the back-press dispatcher lets any registered back callbacks run
                // before the default behaviour; modes 3, 4, 9, 10 and 14 all take this same path.
                activity4.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 4:
                ComponentActivity activity5 = (BackUpActivity) this.target;
                int initialValue = BackUpActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity5, "this$0");
                activity5.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 5:
                M3uLoginActivity activity6 = (M3uLoginActivity) this.target;
                int i4 = M3uLoginActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity6, "this$0");
                activity6.saveUser(false);
                break;
            case 6:
                Activity activity7 = (MultiUserActivity) this.target;
                int defaultValue = MultiUserActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity7, "this$0");
                // Modes 6 and 11 both open EnterActivity with an explicit intent, from
                // MultiUserActivity and WelcomeActivity respectively, and neither finishes the
                // current screen here.
                activity7.startActivity(new Intent(activity7, EnterActivity.class));
                break;
            case 7:
                Context activity8 = (OtherAppActivity) this.target;
                int defaultValue2 = OtherAppActivity.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(activity8, "this$0");
                // Same link-with-fallback pattern as mode 0, pointed at a store listing instead.
                try {
                    activity8.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    String string2 = activity8.getString(R.string.device_not_supported);
                    CustomToast.makeCustomToast(AppActivity.getAppContext(), string2, 3000, 3).show();
                }
                break;
            case 8:
                Activity activity9 = (PlayerSelectionActivity) this.target;
                int zeroValue = PlayerSelectionActivity.zero;
                Intrinsics.checkNotNullParameter(activity9, "this$0");
                // Mode 8 opens the external player list directly, while mode 2 reaches it through
                // AddedExternalPlayerActivity.openShowExternalPlayerList.
                activity9.startActivity(new Intent(activity9, ShowExternalPlayerListActivity.class));
                break;
            case 9:
                ComponentActivity activity10 = (RecordingActivity) this.target;
                int zeroValue2 = RecordingActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity10, "this$0");
                activity10.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 10:
                ComponentActivity activity11 = (TermsConditionActivity) this.target;
                int defaultValue3 = TermsConditionActivity.defaultValue;
                Intrinsics.checkNotNullParameter(activity11, "this$0");
                activity11.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 11:
                Activity activity12 = (WelcomeActivity) this.target;
                int defaultValue4 = WelcomeActivity.defaultValue;
                Intrinsics.checkNotNullParameter(activity12, "this$0");
                activity12.startActivity(new Intent(activity12, EnterActivity.class));
                break;
            case 12:
                AutoPlayDialog fragment = (AutoPlayDialog) this.target;
                int i5 = AutoPlayDialog.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The listener hears about the cancel before the dialog is dismissed. Each step is
                // skipped if its object is null, so a dialog with no listener still closes.
                AutoPlayDialog.AutoPlayListener listener = fragment.listener;
                if (listener != null) {
                    listener.onAutoPlayCancel();
                }
                // getDialog returns null when the DialogFragment has no dialog showing, and in
                // that case nothing is dismissed.
                Dialog dialog = fragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    break;
                }
                break;
            case 13:
                LoginFragment fragment2 = (LoginFragment) this.target;
                int stateIdle = LoginFragment.STATE_IDLE;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // a click that arrives after detach fails here.
                fragment2.startActivity(new Intent(fragment2.requireContext(), VPNConnectActivity.class));
                break;
            case 14:
                ComponentActivity activity13 = (DetailActivity) this.target;
                int defaultFlag = DetailActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity13, "this$0");
                activity13.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 15:
                MainActivity activity14 = (MainActivity) this.target;
                int defaultValue5 = MainActivity.defaultCount;
                Intrinsics.checkNotNullParameter(activity14, "this$0");
                // Mode 15 leaves everything to MainActivity.checkStoragePermission.
                activity14.checkStoragePermission();
                break;
        }
    }
}
