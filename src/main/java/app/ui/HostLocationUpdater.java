/*
 * Runnable that writes the chosen speed-test server's location and distance onto
 * SpeedTestActivity's test button. It takes the third element of servers and the distance divided
 * by 1000 and labelled km. It does nothing if findCachedView returns no button for test_button.
 */
package app.ui;

import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;
import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.goiptv.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public final class HostLocationUpdater implements Runnable {
    public final SpeedTestActivity activity;

    public final List servers;

    public final double distance;

    @Override
    public final void run() {
        SpeedTestActivity activity = this.activity;
        List servers = this.servers;
        double distance = this.distance;
        int zero = SpeedTestActivity.ZERO;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Button button = (Button) activity.findCachedView(R.id.test_button);
        if (button != null) {
            Object[] formatArgs = new Object[2];
            // servers must be non-null and hold at least three elements, or this throws before any
            // text is set.
            Intrinsics.checkNotNull(servers);
            formatArgs[0] = servers.get(2);
            // For example, a distance of 12345.6 becomes 12.3456, and with at most two decimals it
            // formats as 12.35.
            formatArgs[1] = new DecimalFormat("#.##").format(distance / 1000);
            String text = String.format("Host Location: %s [Distance: %s km]", Arrays.copyOf(formatArgs, 2));
            Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
            button.setText(text);
        }
    }

    public HostLocationUpdater(SpeedTestActivity activity, List servers, double distance) {
        this.activity = activity;
        this.servers = servers;
        this.distance = distance;
    }
}
