package app.tasks;

import android.view.View;

import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.viewmodels.AutoPlayViewModel;
import com.velbevel.goiptv.R;

/** Timed steps; kind 1 shows the import screen's status rows; kind 7 is the next-episode countdown: 100 ticks of 100 ms, then the dialog is told it ran out. */
public final class AutoPlayRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public AutoPlayRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((ImportActivity) target).findViewById(R.id.ll_status_bar).setVisibility(View.VISIBLE);
                break;
            case 7: {
                AutoPlayViewModel viewModel = (AutoPlayViewModel) target;
                // Each tick adds one, and progress mirrors the count, so the bar climbs to 100.
                viewModel.setCounter(viewModel.getCounter() + 1);
                viewModel.getProgress().setValue((float) viewModel.getCounter());
                // The task re-posts itself until the count reaches 100. 100 ticks of 100 ms take
                // about ten seconds.
                if (viewModel.getCounter() < 100) {
                    viewModel.getMainHandler().postDelayed(this, 100);
                } else {
                    // Posting stops here and the counter is not reset, so starting again needs the
                    // count lowered first.
                    viewModel.getVisible().setValue(true);
                }
                break;
            }
        }
    }
}
