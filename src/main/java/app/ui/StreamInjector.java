/*
 * Context-available listener that forwards to StreamActivityComponent.inject; repeat calls do
 * nothing extra because that method checks its injected flag.
 */
package app.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public class StreamInjector implements OnContextAvailableListener {
    public final StreamActivityComponent streamComponent;

    public StreamInjector(StreamActivityComponent streamComponent) {
        this.streamComponent = streamComponent;
    }

    @Override
    public void onContextAvailable(Context context) {
        this.streamComponent.inject();
    }
}
