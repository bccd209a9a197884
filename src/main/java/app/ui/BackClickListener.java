/*
 * One OnClickListener class that serves several screens. Kinds 1, 3, 4, 10 and 12 go through the
 * activity's back dispatcher, 2 opens the external player list, 7 toggles password visibility, 14
 * starts the VPN screen and 15 steps the live category dialog. Any other kind does nothing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import app.ui2.LiveCategoryDialog;

import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.EditProfileActivity;
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity;
import com.velbevel.goiptv.R;

/**
 * Click handler shared by several screens, mostly their back buttons; kind selects the action and
 * the class target is cast to.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public BackClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // target has to be of the class its case casts to, or the click throws ClassCastException.
        switch (kind) {
            case 1:
            case 3:
            case 4:
            case 10:
            case 12:
                ((ComponentActivity) target).getOnBackPressedDispatcher().onBackPressed();
                break;
            case 2:
                ((AddedExternalPlayerActivity) target).openShowExternalPlayerList();
                break;
            case 7: {
                // Each click flips the password field between plain text and dots.
                EditProfileActivity activity = (EditProfileActivity) target;
                EditText password = activity.findViewById(R.id.et_p2);
                ImageView eye = activity.findViewById(R.id.ic_eyes);
                // If dots are showing now, this click reveals the text and the eye icon switches
                // to match; the next click reverses both.
                boolean show = password.getTransformationMethod() instanceof PasswordTransformationMethod;
                password.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                eye.setImageResource(show ? R.drawable.ic_eye : R.drawable.ic_eye_hide);
                break;
            }
            case 14: {
                // Any Context works here, because only startActivity is called on it.
                Context context = (Context) target;
                context.startActivity(new Intent(context, VPNConnectActivity.class));
                break;
            }
            case 15:
                // Moves the live category dialog by a step of 1.
                CancelClickListener.stepCategory((LiveCategoryDialog) target, 1);
                break;
        }
    }
}
