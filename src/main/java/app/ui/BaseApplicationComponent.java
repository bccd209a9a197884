package app.ui;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.RetainedEntryPoints;
import dagger.hilt.internal.GeneratedComponent;

/** The singleton component's entry points: the retained-component builder, the fragment context fix and the application's injection. */
public abstract class BaseApplicationComponent implements AppActivityCallback, GeneratedComponent,
        RetainedEntryPoints.ComponentBuilder, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
}
