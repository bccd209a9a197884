/*
 * Styles the positive button of the player's media info dialog once that dialog is shown. It
 * stores the button on the player, tags it "1", attaches a focus highlight listener and sets white
 * 16 sp text. It also sets pixel margins, a background chosen by screen size class, and a 240 by
 * 135 pixel size on its layout params.
 */
package app.player.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.Button;

import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;
import com.velbevel.goiptv.R;

import androidx.appcompat.content.res.AppCompatResources;
import app.utils.FocusHighlightListener;

public final class ButtonFocusOnShowListener implements DialogInterface.OnShowListener
{
    public final IJKPlayerVOD player;

    public ButtonFocusOnShowListener(IJKPlayerVOD player)
    {
        this.player = player;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface)
    {
        // The button is looked up in onShow because the dialog's buttons are available once it is
        // shown.
        final Button button = this.player.mediaInfoDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        this.player.button = button;
        button.setTag("1");
        button.setOnFocusChangeListener(new FocusHighlightListener(button, this.player.activity));
        button.setTextColor(this.player.activity.getResources().getColor(R.color.white));
        button.setTextSize(16);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        layoutParams.setMargins(0, 10, 50, 10);
        final int screenSize = this.player.activity.getResources().getConfiguration().screenLayout;
        // Size class 3 is SCREENLAYOUT_SIZE_LARGE, which gets button2_drawable; every other size
        // class gets button1_drawable.
        if ((screenSize & Configuration.SCREENLAYOUT_SIZE_MASK) == 3)
            button.setBackground(AppCompatResources.getDrawable(this.player.activity, R.drawable.button2_drawable));
        else
            button.setBackground(AppCompatResources.getDrawable(this.player.activity, R.drawable.button1_drawable));
        // These values are raw pixels, not dp, and they change the params object fetched above in
        // place.
        layoutParams.width = 240;
        layoutParams.height = 135;
    }
}
