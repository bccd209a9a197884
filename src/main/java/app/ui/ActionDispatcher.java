/*
 * Routes one object to a screen or listener, depending on which of three interfaces the caller
 * uses. As a LiveData Observer, onChanged switches on kind to push an observed list, flag or
 * message into the activity, fragment or dialog held in target. As an ExoPlayer EventDispatcher
 * event, sendTo hands the DRM error held in target to a listener. As a jsoup NodeVisitor, head
 * passes each visited element to the Consumer held in target. The caller must pair target's real
 * type with the interface and kind used, or a cast throws ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StreamListAdapter;
import app.epg.PopUpHelper;
import app.ui2.FragmentStreamCallback;
import app.ui2.LiveCategoryDialog;
import app.ui2.StreamCategoryFragment;
import app.ui2.StreamFragment;
import app.utils.ProgressDialog;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamPlayerActivity;
import com.velbevel.goiptv.R;
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.util.EventDispatcher;

import java.util.ArrayList;
import java.util.Objects;

import org.jsoup.helper.Consumer;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public final class ActionDispatcher implements Observer, EventDispatcher.Event, NodeVisitor {
    /**
     * Each callback casts this to a different type, so one instance can serve only the single role
     * it was built for.
     */
    public final Object target;
    // Selects which screen receives the observed value.
    public final int kind;

    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void sendTo(Object listener) {
        // The target is the state passed to every listener, and each listener must be a
        // DefaultDrmSessionEventListener or the cast throws.
        DefaultDrmSessionManager.MissingSchemeDataException state = (DefaultDrmSessionManager.MissingSchemeDataException) target;
        DefaultDrmSessionEventListener consumer = (DefaultDrmSessionEventListener) listener;
        consumer.onDrmSessionManagerError(state);
    }

    @Override
    public void onChanged(final Object value) {
        // Kinds 0 to 7 each have a case; any other kind reaches default, which treats target as
        // the player activity.
        switch (kind) {
            default: {
                StreamPlayerActivity activity = (StreamPlayerActivity) target;
                ArrayList list = (ArrayList) value;
                activity.streamList = list;
                // The observed list is stored first. A null or empty one is then swapped for a new
                // list holding only the activity's current stream, so playback still has one
                // entry; with no current stream the list stays empty.
                if (list == null || list.isEmpty()) {
                    ArrayList fallbackList = activity.streamList = new ArrayList<>();
                    StreamDataModel current = activity.streamModel;
                    if (current != null) {
                        fallbackList.add(current);
                    }
                }
                StreamDataModel streamModel = activity.streamModel;
                if (streamModel != null) {
                    // The player type is set for every current stream, but only live streams are
                    // started by name here.
                    PlayerSelectedSinglton.getInstance().setPlayerType(streamModel.streamType);
                    if (streamModel.isLive()) {
                        activity.playItemByName(streamModel.name);
                    }
                }
                break;
            }
            case 5: {
                StreamCategoryFragment fragment = (StreamCategoryFragment) target;
                ArrayList list = (ArrayList) value;
                View progressBar = fragment.findCachedView(R.id.include_progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }
                // A new list is always assigned and filled by copying. A null value therefore
                // leaves an empty list rather than null, and adding to or removing from the
                // observed list later does not change the fragment's list.
                ArrayList categories = fragment.categories = new ArrayList<>();
                if (list != null) {
                    categories.addAll(list);
                }
                fragment.setupAdapter();
                break;
            }
            case 6: {
                LiveCategoryDialog dialog = (LiveCategoryDialog) target;
                ArrayList list = (ArrayList) value;
                // Null becomes an empty list, so the size loop below always has a list to read.
                if (list != null) {
                    dialog.streamsList = list;
                } else {
                    dialog.streamsList = new ArrayList<>();
                }
                View progressBar = dialog.findCachedViewById(R.id.include_progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }
                // When getContext returns null, no layout manager or adapter is set and no scroll
                // happens; the case ends at the break.
                Context context = dialog.getContext();
                if (context != null) {
                    RecyclerView recyclerView = (RecyclerView) dialog.findCachedViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
                    }
                    ArrayList<StreamDataModel> streamsList = dialog.streamsList;
                    StreamDataModel streamDataModel = dialog.streamData;
                    CategoryModel categoryModel = dialog.selectedCategory;
                    PopUpHelper popUpHelper = dialog.popUpHelper;
                    // The adapter is stored on the dialog before it is attached, and it receives a
                    // callback wrapping the dialog.
                    dialog.categoryHelper = new StreamListAdapter(context, streamsList, streamDataModel, categoryModel, true, popUpHelper, new FragmentStreamCallback(dialog));
                    RecyclerView adapterTarget = (RecyclerView) dialog.findCachedViewById(R.id.recyclerView);
                    if (adapterTarget != null) {
                        adapterTarget.setAdapter(dialog.categoryHelper);
                    }
                    // Scroll to the currently selected stream
                    int size = dialog.streamsList.size();
                    for (int i = 0; i < size; i++) {
                        StreamDataModel item = dialog.streamsList.get(i);
                        StreamDataModel selected = dialog.streamData;
                        // Names are compared with Objects.equals, so two null names also match;
                        // the first match scrolls and returns. For names A, B, C with B selected,
                        // the view scrolls to position 1.
                        if (Objects.equals(selected.name, item.name)) {
                            RecyclerView scrollTarget = (RecyclerView) dialog.findCachedViewById(R.id.recyclerView);
                            if (scrollTarget != null) {
                                scrollTarget.scrollToPosition(i);
                            }
                            return;
                        }
                    }
                }
                break;
            }
            case 7: {
                StreamFragment fragment = (StreamFragment) target;
                ArrayList list = (ArrayList) value;
                // The list is stored even when null or empty, but a category is chosen only when
                // there is at least one entry. An existing selection is kept, and the first entry
                // is used only when none was set.
                fragment.categories = list;
                if (list != null && !list.isEmpty()) {
                    if (fragment.selectedCategory == null) {
                        fragment.selectedCategory = (CategoryModel) list.get(0);
                    }
                    fragment.selectCategory(fragment.selectedCategory);
                }
                fragment.setupCategoryList();
                // Content shows only for a non-empty list, while the progress bar is hidden either
                // way.
                fragment.setContentVisible(list != null && !list.isEmpty());
                fragment.getBinding().includeProgressBar.setVisibility(8);
                break;
            }
            case 0: {
                AccountInfoActivity activity = (AccountInfoActivity) target;
                Boolean loaded = (Boolean) value;
                // Any emission, true or false, redraws the account info.
                activity.showAccountInfo();
                break;
            }
            case 4: {
                StreamActivity activity = (StreamActivity) target;
                ArrayList list = (ArrayList) value;
                activity.streamList = list;
                View progressBar = activity.findCachedViewById(R.id.include_progress_bar);
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }
                activity.setupAdapter();
                break;
            }
            case 3: {
                MultiUserActivity activity = (MultiUserActivity) target;
                Boolean finished = (Boolean) value;
                Context context = activity;
                // Any emission opens the import screen with a fixed set of launch flags and closes
                // this activity.
                Intent intent = new Intent(context, ImportM3uActivity.class);
                intent.setFlags(268468224);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 2: {
                M3uLoginActivity activity = (M3uLoginActivity) target;
                Boolean isProgressbarShow = (Boolean) value;
                Context context = activity;
                // True shows the shared progress dialog and false dismisses it; a null value
                // throws when unboxed.
                if (isProgressbarShow.booleanValue()) {
                    ProgressDialog.showProgress(context);
                } else {
                    ProgressDialog.dismissProgress();
                }
                break;
            }
            case 1: {
                ImportM3uActivity importM3uActivity = (ImportM3uActivity) target;
                String message = (String) value;
                // Null and empty messages are dropped; any other text is shown through
                // ShowMessageRunnable posted with runOnUiThread.
                if (message != null) {
                    boolean empty = false;
                    if (message.length() != 0) {
                    } else {
                        empty = true;
                    }
                    if (!empty) {
                        Runnable showMessage = new ShowMessageRunnable(importM3uActivity, message, 0);
                        importM3uActivity.runOnUiThread(showMessage);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void head(Node node, int i) {
        Consumer consumer = (Consumer) target;
        // Only Element nodes reach the consumer; text, comment and other node kinds are skipped,
        // and the depth argument is ignored.
        if (node instanceof Element) {
            ((Consumer<Element>) consumer).accept((Element) node);
        }
    }

    @Override
    public void tail(Node node, int i) {
        // Leaving a node does nothing beyond the interface's default tail.
        NodeVisitor.super.tail(node, i);
    }
}
