/*
 * Only kind 0 acts: it writes message into the M3U import screen's loading text, skipping when
 * that view is not found. Any other kind does nothing.
 */
package app.ui;

import android.widget.TextView;

import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.goiptv.R;

/** Shows a text on a screen; kind 0 is the M3U import's progress line. */
public final class ShowMessageRunnable implements Runnable {
    public final Object target;
    public final String message;
    public final int kind;

    public ShowMessageRunnable(Object target, String message, int kind) {
        this.target = target;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                TextView loading = ((ImportM3uActivity) target).findViewById(R.id.tvLoading);
                if (loading != null) loading.setText(message);
                break;
        }
    }
}
