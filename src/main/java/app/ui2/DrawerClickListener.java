/*
 * Click listener for two controls on a StreamFragment; the type given at construction picks the
 * branch. Type 0 opens the category picker with the fragment's categories, its current selection
 * and a CategoryClickListener bound to the fragment. Any other type opens the navigation drawer of
 * the hosting DashboardActivity and moves focus into it. Each branch quietly does nothing when its
 * precondition fails: an empty or null category list, or a host that is not a DashboardActivity.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.goiptv.R;

import app.utils.DialogsKt;

import java.util.ArrayList;

public final class DrawerClickListener implements View.OnClickListener {
    /**
     * 0 selects the category dialog; every other value selects the drawer branch.
     */
    public final int type;
    public final StreamFragment owner;

    public DrawerClickListener(StreamFragment streamFragment, int type) {
        this.type = type;
        this.owner = streamFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Starts true, so a null or empty categories list leaves the dialog unopened.
        boolean empty = true;
        switch (this.type) {
            case 0:
                StreamFragment streamFragment = this.owner;
                StreamFragment.Companion companion = StreamFragment.Companion;
                // Fails fast if owner is null.
                Intrinsics.checkNotNullParameter(streamFragment, "this$0");
                ArrayList<CategoryModel> arrayList = streamFragment.categories;
                if (arrayList != null && !arrayList.isEmpty()) {
                    empty = false;
                }
                if (!empty) {
                    Context requireContext = streamFragment.requireContext();
                    // The field is read again here, and checkNotNull throws if it became null
                    // after the check above.
                    ArrayList<CategoryModel> arrayList2 = streamFragment.categories;
                    Intrinsics.checkNotNull(arrayList2);
                    DialogsKt.showCategoryDialog(requireContext, arrayList2, streamFragment.selectedCategory, new CategoryClickListener(streamFragment));
                    return;
                }
                return;
            default:
                StreamFragment streamFragment2 = this.owner;
                StreamFragment.Companion companion2 = StreamFragment.Companion;
                Intrinsics.checkNotNullParameter(streamFragment2, "this$0");
                FragmentActivity host = streamFragment2.getActivity();
                // A null activity (detached fragment) or any host other than DashboardActivity
                // turns the click into a no-op.
                if (host != null && (host instanceof DashboardActivity)) {
                    DashboardActivity dashboardActivity = (DashboardActivity) host;
                    DrawerLayout drawerLayout = (DrawerLayout) dashboardActivity.findCachedViewById(R.id.drawer);
                    if (drawerLayout != null) {
                        // 8388611 is Gravity.START
                        drawerLayout.openDrawer(8388611);
                    }
                    // The drawer is looked up again before each step, and a step is skipped when
                    // the view is missing.
                    DrawerLayout drawerLayout2 = (DrawerLayout) dashboardActivity.findCachedViewById(R.id.drawer);
                    if (drawerLayout2 != null) {
                        drawerLayout2.setFocusable(true);
                    }
                    DrawerLayout drawerLayout3 = (DrawerLayout) dashboardActivity.findCachedViewById(R.id.drawer);
                    if (drawerLayout3 != null) {
                        drawerLayout3.requestFocus();
                    }
                    DrawerLayout drawerLayout4 = (DrawerLayout) dashboardActivity.findCachedViewById(R.id.drawer);
                    if (drawerLayout4 != null) {
                        // Focus is also requested in touch mode, so the drawer takes focus whether
                        // or not the device is in touch mode.
                        drawerLayout4.requestFocusFromTouch();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
