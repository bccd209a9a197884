/*
 * Validates a record dialog's file name and duration, then starts a timed recording of a live
 * stream in the background and closes the dialog. The work runs as an RxJava callable on the IO
 * scheduler. Its outcome goes, on the main thread, to an observer that shares the same file name
 * and output holders.
 */
package app.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.goiptv.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DownloadStreamListener implements View.OnClickListener {

    public final EditText nameInput;
    public final EditText durationInput;
    public final Context context;
    public final StreamDataModel model;
    public final Dialog dialog;

    public DownloadStreamListener(EditText nameInput, EditText durationInput, Context context, StreamDataModel model, Dialog dialog) {
        this.nameInput = nameInput;
        this.durationInput = durationInput;
        this.context = context;
        this.model = model;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        EditText $fileNameEditText = nameInput;
        EditText $durationEditText = durationInput;
        Context $context = context;
        StreamDataModel $model = model;
        Dialog $dialog = dialog;

        Intrinsics.checkNotNullParameter($context, "$context");
        Intrinsics.checkNotNullParameter($model, "$model");
        Intrinsics.checkNotNullParameter($dialog, "$dialog");
        String fileName = $fileNameEditText.getText().toString();
        String durationInput = $durationEditText.getText().toString();
        // The name is checked before the duration, so only the first empty field gets focus and an
        // error, and the dialog stays open.
        if (TextUtils.isEmpty(fileName)) {
            $fileNameEditText.requestFocus();
            $fileNameEditText.setError($context.getString(R.string.please_enter_file));
        } else if (TextUtils.isEmpty(durationInput)) {
            $durationEditText.requestFocus();
            $durationEditText.setError($context.getString(R.string.enter_duration_validation));
        } else {
            // Minutes typed become milliseconds, e.g. "30" gives 30 * 60 * 1000 = 1,800,000.
            long durationInMillis = StreamUtilsKt.parseIntSafe(durationInput) * 60 * 1000;
            String downloadUrl = StreamUtilsKt.buildLiveStreamUrl($model.streamId);
            // The ".ts" suffix is always appended, so "match" is recorded as "match.ts".
            String originalFileName = fileName + ".ts";
            Intrinsics.checkNotNullParameter(originalFileName, "originalFileName");
            // Starts empty. The task and the observer receive this same holder object, so a value
            // stored in it by one is visible to the other.
            Ref.ObjectRef<FileOutputStream> outputPath = new Ref.ObjectRef<>();
            Ref.ObjectRef downloadFilePath = new Ref.ObjectRef<>();
            downloadFilePath.element = StorageKt.getRecordingDir();
            Ref.ObjectRef fileNameRef = new Ref.ObjectRef<>();
            fileNameRef.element = originalFileName;
            Observable.fromCallable(new RecordingTask(downloadUrl, downloadFilePath, fileNameRef, outputPath, durationInMillis)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RecordingObserver($context, durationInMillis, outputPath, fileNameRef, downloadUrl));
            // Runs right after subscribing, without waiting for the recording to start or finish.
            $dialog.dismiss();
        }
    }
}
