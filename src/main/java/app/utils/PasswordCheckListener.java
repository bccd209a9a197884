/*
 * Validates a parental-control password dialog in one of two modes chosen at construction. With
 * requiresConfirm set, it creates a password: both fields must be filled and equal, and the value
 * is then stored through the parental-control database. Otherwise the entry must match the
 * password passed in. Every failure marks one field with an error, shakes it and focuses it,
 * leaving the dialog open. Success runs the callback and then dismisses the dialog.
 */
package app.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import callbacks.DialogDismissCallback;
import app.prefs.ParentalControlDb;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.goiptv.R;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordCheckListener implements View.OnClickListener {

    public final EditText passwordInput;
    /**
     * Named $isFirstInstall inside onClick; confirmInput is read only when this is true.
     */
    public final boolean requiresConfirm;
    public final EditText confirmInput;
    public final Context context;
    public final ParentalControlDb parentalControlDataBase;
    public final DialogDismissCallback callBack;
    public final Dialog dialog;
    /**
     * Compared against the entry in check mode. A null value matches no entry, since the entry is
     * never null.
     */
    public final String password;

    public PasswordCheckListener(EditText passwordInput, boolean requiresConfirm, EditText confirmInput,
                                 Context context, ParentalControlDb parentalControlDataBase,
                                 DialogDismissCallback callBack, Dialog dialog, String password) {
        this.passwordInput = passwordInput;
        this.requiresConfirm = requiresConfirm;
        this.confirmInput = confirmInput;
        this.context = context;
        this.parentalControlDataBase = parentalControlDataBase;
        this.callBack = callBack;
        this.dialog = dialog;
        this.password = password;
    }

    @Override
    public final void onClick(View v) {
        EditText $passwordInputEditText = passwordInput;
        boolean $isFirstInstall = requiresConfirm;
        EditText $confirmPasswordInputEditText = confirmInput;
        Context $context = context;
        ParentalControlDb $parentalControlDataBase = parentalControlDataBase;
        DialogDismissCallback $callBack = callBack;
        Dialog $dialog = dialog;
        String $settingPassword = password;

        Intrinsics.checkNotNullParameter($parentalControlDataBase, "$parentalControlDataBase");
        Intrinsics.checkNotNullParameter($callBack, "$callBack");
        Intrinsics.checkNotNullParameter($dialog, "$dialog");
        String enteredPassword = $passwordInputEditText.getText().toString();
        if ($isFirstInstall) {
            String confirmPassword = $confirmPasswordInputEditText.getText().toString();
            // Checks run in order: password, then confirm, then match, so at most one field is
            // flagged per click. E.g. "1234" and "1243" pass both empty checks and fail at the
            // match.
            if (TextUtils.isEmpty(enteredPassword)) {
                $passwordInputEditText.setError($context.getString(R.string.required));
                Animation animation = AnimationUtils.loadAnimation($context, R.anim.shake);
                Intrinsics.checkNotNullExpressionValue(animation, "loadAnimation(activity, R.anim.shake)");
                // requestFocusFromTouch also moves focus when the device is in touch mode, where
                // requestFocus alone may not take it.
                $passwordInputEditText.startAnimation(animation);
                $passwordInputEditText.requestFocus();
                $passwordInputEditText.requestFocusFromTouch();
            } else if (TextUtils.isEmpty(confirmPassword)) {
                $confirmPasswordInputEditText.setError($context.getString(R.string.required));
                Animation animation = AnimationUtils.loadAnimation($context, R.anim.shake);
                Intrinsics.checkNotNullExpressionValue(animation, "loadAnimation(activity, R.anim.shake)");
                $confirmPasswordInputEditText.startAnimation(animation);
                $confirmPasswordInputEditText.requestFocus();
                $confirmPasswordInputEditText.requestFocusFromTouch();
            } else if (!Intrinsics.areEqual(enteredPassword, confirmPassword)) {
                // The mismatch error goes on the confirm field, not the first one.
                $confirmPasswordInputEditText.setError($context.getString(R.string.mismatch));
                Animation animation = AnimationUtils.loadAnimation($context, R.anim.shake);
                Intrinsics.checkNotNullExpressionValue(animation, "loadAnimation(activity, R.anim.shake)");
                $confirmPasswordInputEditText.startAnimation(animation);
                $confirmPasswordInputEditText.requestFocus();
                $confirmPasswordInputEditText.requestFocusFromTouch();
            } else {
                // The new password travels in the model's extra field; the other fields keep
                // whatever the no-arg constructor sets.
                CategoryModel passwordModel = new CategoryModel();
                passwordModel.extra = enteredPassword;
                $parentalControlDataBase.insertEntry(passwordModel, true);
                // The callback runs before the dialog closes.
                $callBack.onDismiss();
                $dialog.dismiss();
            }
        } else if (TextUtils.isEmpty(enteredPassword)) {
            $passwordInputEditText.setError($context.getString(R.string.required));
            Animation animation = AnimationUtils.loadAnimation($context, R.anim.shake);
            Intrinsics.checkNotNullExpressionValue(animation, "loadAnimation(activity, R.anim.shake)");
            $passwordInputEditText.startAnimation(animation);
            $passwordInputEditText.requestFocus();
            $passwordInputEditText.requestFocusFromTouch();
        } else if (!Intrinsics.areEqual(enteredPassword, $settingPassword)) {
            $passwordInputEditText.setError($context.getString(R.string.invalid_password));
            Animation animation = AnimationUtils.loadAnimation($context, R.anim.shake);
            Intrinsics.checkNotNullExpressionValue(animation, "loadAnimation(activity, R.anim.shake)");
            $passwordInputEditText.startAnimation(animation);
            $passwordInputEditText.requestFocus();
            $passwordInputEditText.requestFocusFromTouch();
        } else {
            // Accepting the password stores nothing; it only notifies and closes.
            $callBack.onDismiss();
            $dialog.dismiss();
        }
    }
}
