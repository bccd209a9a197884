package app.ui;

import app.ui2.StreamFragment;
import app.utils.ProgressDialog;
import app.utils.StreamUtilsKt;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.models.StreamDataModel;

public final class DelayedOpenRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public DelayedOpenRunnable(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                StreamDataModel model = (StreamDataModel) value;
                ProgressDialog.INSTANCE.dismissProgress();
                StreamUtilsKt.playStreamWithCast((DashboardActivity) target, model, model.categoryId, "live");
                break;
            }
            case 2:
                ((StreamFragment) target).filterStreams(String.valueOf(value));
                break;
        }
    }
}
