/*
 * Abstract base that holds final references to the views shared by the list-screen bindings; each
 * reference is set once in the constructor. A subclass passes null for any view its layout lacks,
 * so any of these fields can be null.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContentListBaseBinding extends ViewDataBinding {

    public final View appBar;
    public final EditText searchEditText;
    public final View includeNoData;
    public final View includeProgressBar;
    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;
    public final RecyclerView categoriesRecyclerView;
    public final LinearLayout sideCategories;


    /**
     * _localFieldCount is passed on to ViewDataBinding. Each stored field is assigned from the
     * argument in the same position, for example etChannelSearch becomes searchEditText and
     * llMainContent becomes contentLayout.
     */
    public ContentListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout adGroup, View appbar, EditText etChannelSearch
        , View includeNoDataLayout, View includeProgressBar, LinearLayout llMainContent
        , RecyclerView recyclerView, RecyclerView recyclerViewCategories, RelativeLayout rlAds, RelativeLayout rlAds2
        , LinearLayout sideCategories) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appbar;
        this.searchEditText = etChannelSearch;
        this.includeNoData = includeNoDataLayout;
        this.includeProgressBar = includeProgressBar;
        this.contentLayout = llMainContent;
        this.recyclerView = recyclerView;
        this.categoriesRecyclerView = recyclerViewCategories;
        this.sideCategories = sideCategories;
    }
}
