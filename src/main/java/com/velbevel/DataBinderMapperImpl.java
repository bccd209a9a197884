/*
 * Maps the app's data-binding layouts to their generated binding classes. LAYOUT_LOOKUP turns a
 * layout resource id into a small internal number, and getDataBinder then reads the root view's
 * tag, whose folder prefix picks one of several binding classes for that layout. getLayoutId runs
 * the other way, from a tag to a resource id. Unknown layouts give null, while a known layout with
 * a missing or unexpected tag throws.
 */
package com.velbevel;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbevel.goiptv.R;

import app.databinding.AboutBinding;
import app.databinding.ActivationBinding;
import app.databinding.ActivationCopyBinding;
import app.databinding.AddUserBinding;
import app.databinding.CategoryListBinding;
import app.databinding.CategoryListSimpleBinding;
import app.databinding.ChannelItemBinding;
import app.databinding.EditUserBinding;
import app.databinding.IntroBinding;
import app.databinding.LoginBinding;
import app.databinding.LogEditBinding;
import app.databinding.ProgressListBinding;
import app.databinding.SplashBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are 1 to 5. SparseIntArray.get returns 0 for a
     * missing key, which is why callers test for a value above 0.
     */
    public static final SparseIntArray LAYOUT_LOOKUP;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray(5);
        LAYOUT_LOOKUP = sparseIntArray;
        sparseIntArray.put(R.layout.activity_splash, 1);
        sparseIntArray.put(R.layout.channel_list_adapter_without_epg, 2);
        sparseIntArray.put(R.layout.fragment_dev_nigol, 3);
        sparseIntArray.put(R.layout.fragment_nigol, 4);
        sparseIntArray.put(R.layout.stream_layout, 5);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lists the library's base-adapter mapper as a dependency so the data-binding runtime also
        // loads it.
        ArrayList dependencies = new ArrayList(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, R.layout.fragment_nigol maps to 4, and a view tagged
        // layout/fragment_nigol_0 then gets a LogEditBinding.
        int localizedLayoutId = LAYOUT_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is what tells the variants of one layout apart, so a bound root without a
            // tag is an error rather than null.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Within each branch tags are compared with equals, so any qualifier folder not listed
            // throws an IllegalArgumentException naming the layout.
            if (localizedLayoutId == 1) {
                if ("layout-land/activity_splash_0".equals(tag)) {
                    return new AboutBinding(component, view);
                }
                if ("layout-large-land/activity_splash_0".equals(tag)) {
                    return new IntroBinding(component, view);
                }
                if ("layout/activity_splash_0".equals(tag)) {
                    return new SplashBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
            } else if (localizedLayoutId == 2) {
                if ("layout/channel_list_adapter_without_epg_0".equals(tag)) {
                    return new ChannelItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for channel_list_adapter_without_epg is invalid. Received: " + tag);
            } else if (localizedLayoutId == 3) {
                if ("layout/fragment_dev_nigol_0".equals(tag)) {
                    return new LoginBinding(component, view);
                }
                if ("layout-large-land/fragment_dev_nigol_0".equals(tag)) {
                    return new ActivationCopyBinding(component, view);
                }
                if ("layout-land/fragment_dev_nigol_0".equals(tag)) {
                    return new ActivationBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dev_nigol is invalid. Received: " + tag);
            } else if (localizedLayoutId == 4) {
                if ("layout-land/fragment_nigol_0".equals(tag)) {
                    return new EditUserBinding(component, view);
                }
                if ("layout/fragment_nigol_0".equals(tag)) {
                    return new LogEditBinding(component, view);
                }
                if ("layout-large-land/fragment_nigol_0".equals(tag)) {
                    return new AddUserBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_nigol is invalid. Received: " + tag);
            } else if (localizedLayoutId != 5) {
                return null;
            } else {
                if ("layout/stream_layout_0".equals(tag)) {
                    return new ProgressListBinding(component, view);
                }
                if ("layout-land/stream_layout_0".equals(tag)) {
                    return new CategoryListBinding(component, view);
                }
                if ("layout-large-land/stream_layout_0".equals(tag)) {
                    return new CategoryListSimpleBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for stream_layout is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Tags read "layout/<name>_0", "layout-land/<name>_0", ...
        String[] names = {"activity_splash", "channel_list_adapter_without_epg", "fragment_dev_nigol", "fragment_nigol", "stream_layout"};
        int[] ids = {R.layout.activity_splash, R.layout.channel_list_adapter_without_epg, R.layout.fragment_dev_nigol, R.layout.fragment_nigol, R.layout.stream_layout};
        // A null tag ends the loop at once and yields 0; otherwise names are tried in order and
        // the first match wins.
        for (int i = 0; tag != null && i < names.length; i++) {
            // Matching the slash as well keeps a name from matching just the tail of a longer file
            // name; layout-land/fragment_nigol_0 resolves to R.layout.fragment_nigol.
            if (tag.endsWith("/" + names[i] + "_0")) {
                return ids[i];
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // BR ids of the bound variables: 0 is "_all", 2 the login form's viewModel.
        return id == 0 ? "_all" : id == 2 ? "viewModel" : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No multi-view binding is ever built. The method gives null for null or empty arrays, for
        // layouts not in LAYOUT_LOOKUP, or for a tagged first view, and it throws only when a
        // known layout's first view has no tag.
        if (views == null || views.length == 0 || LAYOUT_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
