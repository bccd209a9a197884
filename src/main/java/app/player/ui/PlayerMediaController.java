package app.player.ui;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

/**
 * Views added to hiddenViews are set GONE only on the next hide(), after which the list is
 * emptied, so they must be added again before each hide.
 */
public class PlayerMediaController extends MediaController implements MediaControlsView
{
    public ActionBar supportActionBar;
    public ArrayList<View> hiddenViews = new ArrayList<>();

    /**
     * Constructs the media controller.
     *
     * @param context The context used to create the media controller.
     * @param useFastForward Flag indicating whether the fast-forward button is displayed.
     */
    public PlayerMediaController(Context context, boolean useFastForward)
    {
        super(context, useFastForward);
    }

    /**
     * Hides the media controller, the support action bar and the extra views,
     * then forgets those views.
     */
    @Override
    public void hide()
    {
        super.hide();
        // supportActionBar stays null until setSupportActionBar is called, so show() and hide()
        // work without it.
        if (this.supportActionBar != null)
            this.supportActionBar.hide();
        for (View view : this.hiddenViews)
        {
            view.setVisibility(View.GONE);
        }
        this.hiddenViews.clear();
    }

    /**
     * Sets the support action bar and matches its visibility to the controller.
     *
     * @param supportActionBar the action bar
     */
    public void setSupportActionBar(ActionBar supportActionBar)
    {
        this.supportActionBar = supportActionBar;

        // Syncs the new action bar with the controller's current state at once rather than waiting
        // for the next show() or hide().
        if (isShowing())
            supportActionBar.show();
        else
            supportActionBar.hide();
    }

    /**
     * Shows the controller and the support action bar on screen.
     */
    @Override
    public void show()
    {
        super.show();
        if (this.supportActionBar != null)
            this.supportActionBar.show();
    }
}
