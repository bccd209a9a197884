/*
 * Handles clicks on stream rows, episode rows and several dialogs, choosing the handler by action.
 * Action 4, set by the two-argument constructor, drives stream opening. Depending on the hosting
 * screen, the holder type, the stream type and the stored login type, it refreshes a detail
 * screen, opens catch-up, plays the stream or opens a movie or series detail screen. Dialog
 * actions report a choice or run a system action, then dismiss. As elsewhere, owner and model must
 * match the classes each action casts to.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.velbevel.devplayer.activities.CatchUpActivity;
import com.velbevel.devplayer.activities.MovieDetailActivity;
import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.StreamDataModel;

import app.callbacks.ChoiceCallback;
import app.listeners.DialogCallback;
import callbacks.DialogDismissCallback;
import models.DeleteItem;
import app.prefs.AppSettings;
import app.utils.StreamUtilsKt;
import app.viewholder.StreamViewHolder;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class StreamActionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 8 have their own cases; any other value reaches the default, which opens the
     * store listing.
     */
    public final int action;
    public final Object model;
    public final Object owner;

    public StreamActionClickListener(Object owner, Object model, int action) {
        this.action = action;
        this.owner = owner;
        this.model = model;
    }

    /**
     * A shortcut for action 4: the stream goes in model and its view holder in owner.
     */
    public StreamActionClickListener(StreamDataModel streamDataModel, StreamViewHolder streamViewHolder) {
        this.action = 4;
        this.model = streamDataModel;
        this.owner = streamViewHolder;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                FavouriteController owner = (FavouriteController) this.owner;
                StreamDataModel model = (StreamDataModel) this.model;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(model, "$model");
                // Same pairing as ActionClickListener type 0, but this one calls removeItem
                // instead of deleteItem.
                owner.repository.removeItem(model);
                break;
            }
            case 1: {
                EpisodeAdapter owner2 = (EpisodeAdapter) this.owner;
                EpisodeSeasonModel model2 = (EpisodeSeasonModel) this.model;
                Intrinsics.checkNotNullParameter(owner2, "this$0");
                Intrinsics.checkNotNullParameter(model2, "$model");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                owner2.showCastMenu(view, model2);
                break;
            }
            case 2: {
                StreamListAdapter owner3 = (StreamListAdapter) this.owner;
                StreamDataModel model3 = (StreamDataModel) this.model;
                final int holderItemPosition = StreamListAdapter.StreamViewHolder.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(owner3, "this$0");
                Intrinsics.checkNotNullParameter(model3, "$model");
                // The row counts as selected when the adapter's selectedPosition equals the
                // model's position; for example, 2 and 2 give true.
                boolean isSelected = owner3.selectedPosition == model3.getPosition();
                owner3.toggleFavourite(model3, isSelected);
                break;
            }
            case 3: {
                StreamRowAdapter owner4 = (StreamRowAdapter) this.owner;
                DeleteItem model4 = (DeleteItem) this.model;
                final int defaultValue = StreamRowAdapter.StreamRowHolder.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(owner4, "this$0");
                Intrinsics.checkNotNullParameter(model4, "$model");
                // Only the item's id is passed to the listener, not the DeleteItem itself.
                owner4.listener.onDelete(model4.id);
                break;
            }
            case 4: {
                final StreamDataModel streamDataModel = (StreamDataModel) this.model;
                StreamViewHolder owner5 = (StreamViewHolder) this.owner;
                final int i = StreamViewHolder.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(owner5, "this$0");

                // Two gates apply: the captured stream must be non-null, and so must the holder's
                // current streamModel, which is the model used from here on.
                if (streamDataModel != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "v");

                    StreamDataModel streamModel = owner5.streamModel;
                    if (streamModel != null) {
                        Context context = owner5.context;
                        // Inside a movie detail screen, the clicked item replaces the shown movie
                        // in place instead of starting a new screen.
                        if (context instanceof MovieDetailActivity) {
                            MovieDetailActivity activity = (MovieDetailActivity) context;
                            Objects.requireNonNull(activity);
                            activity.movieModel = streamModel;
                            activity.populateDetails();
                        } else if (Intrinsics.areEqual(owner5.type, "tv_archive")) {
                            final Intent intent = new Intent(owner5.context, CatchUpActivity.class);
                            intent.putExtra("stream_id", streamModel.streamId);
                            owner5.context.startActivity(intent);
                        } else {
                            final String streamType = streamModel.streamType;
                            if (streamType != null) {
                                final String defLoginType = "xtream code api";
                                switch (streamType) {
                                    case "movie": {
                                        SharedPreferences prefs = AppSettings.getPreferences();
                                        String loginType = prefs != null 
                                                           ? prefs.getString("login_type", defLoginType) 
                                                           : null;
                                        // Missing preferences or a missing value both fall back to
                                        // the default login type, so the movie detail screen
                                        // opens.
                                        String type = loginType != null ? loginType : defLoginType;

                                        // m3u logins have no detail screen and play directly
                                        if (Intrinsics.areEqual(type, "xtream code m3u")) {
                                            // For the m3u login type, playback happens only when
                                            // isOfficialApp is true and isActive is true; isActive
                                            // defaults to true, including when preferences are
                                            // null. Otherwise the click does nothing.
                                            if (StreamUtilsKt.isOfficialApp()) {
                                                SharedPreferences activePrefs = AppSettings.getPreferences();
                                                if (activePrefs != null ? activePrefs.getBoolean("isActive", true) : true) {
                                                    StreamUtilsKt.playStreamWithCastCheck(owner5.context, view, streamModel, owner5.categoryId, owner5.type);
                                                }
                                            }
                                        } else {
                                            final Intent movieIntent = new Intent(owner5.context, MovieDetailActivity.class);
                                            movieIntent.putExtra("type", owner5.type);
                                            movieIntent.putExtra("model", streamModel);
                                            owner5.context.startActivity(movieIntent);
                                        }
                                        return;
                                    }
                                    // Radio and live streams play right away, whatever the login
                                    // type.
                                    case "radio":
                                    case "live":
                                        StreamUtilsKt.playStreamWithCastCheck(owner5.context, view, streamModel, owner5.categoryId, owner5.type);
                                        break;
                                    case "series": {
                                            SharedPreferences prefs = AppSettings.getPreferences();
                                            String loginType = prefs != null 
                                                               ? prefs.getString("login_type", defLoginType) 
                                                               : null;
                                            String type = loginType != null ? loginType : defLoginType;

                                            // Same gate as the movie case; the only difference is
                                            // that the non-m3u path opens the series detail
                                            // screen.
                                            if (Intrinsics.areEqual(type, "xtream code m3u")) {
                                                if (StreamUtilsKt.isOfficialApp()) {
                                                    SharedPreferences activePrefs = AppSettings.getPreferences();
                                                    if (activePrefs != null ? activePrefs.getBoolean("isActive", true) : true) {
                                                        StreamUtilsKt.playStreamWithCastCheck(owner5.context, view, streamModel, owner5.categoryId, owner5.type);
                                                    }
                                                }
                                            } else {
                                                final Intent seriesIntent = new Intent(owner5.context, SeriesDetailActivity.class);
                                                seriesIntent.putExtra("type", owner5.type);
                                                seriesIntent.putExtra("model", streamModel);
                                                owner5.context.startActivity(seriesIntent);
                                            }
                                            return;
                                        }
                                    // A stream type other than movie, radio, live or series does
                                    // nothing, and so does a null type.
                                    default:
                                        return;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                DialogCallback callback = (DialogCallback) this.owner;
                Dialog dialog = (Dialog) this.model;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // Reports option 1, then closes the dialog.
                callback.onSelected(1);
                dialog.dismiss();
                break;
            }
            case 6: {
                Activity ctx = (Activity) this.owner;
                Dialog dlg = (Dialog) this.model;
                Intrinsics.checkNotNullParameter(ctx, "$context");
                Intrinsics.checkNotNullParameter(dlg, "$dialog");
                StreamUtilsKt.openAppSettings(ctx);
                dlg.dismiss();
                break;
            }
            case 7: {
                DialogDismissCallback callback2 = (DialogDismissCallback) owner;
                Dialog dialog2 = (Dialog) model;

                Intrinsics.checkNotNullParameter(callback2, "$callBack");
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                callback2.onDismiss();
                dialog2.dismiss();
                break;
            }
            case 8: {
                ChoiceCallback callback3 = (ChoiceCallback) this.owner;
                Dialog dialog3 = (Dialog) this.model;
                Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                // The callback may be null; the dialog is dismissed either way.
                if (callback3 != null) {
                    callback3.onChoiceSelected(2);
                }
                dialog3.dismiss();
                break;
            }
            default: {
                Context context = (Context) owner;
                Dialog dlg2 = (Dialog) model;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(dlg2, "$dialog");
                // Reached for every action outside 0 to 8; it expects a Context in owner and a
                // Dialog in model.
                StreamUtilsKt.openPlayStoreListing(context);
                dlg2.dismiss();
                break;
            }
        }
    }
}
