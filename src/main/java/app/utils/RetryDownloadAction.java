/*
 * Restarts a timed stream recording after a failure. Each run raises the shared retry counter held
 * in RecordingNotifier and shows its value in a toast. It then launches a new background recording
 * task with the same URL, duration and file name, observed on the main thread.
 */
package app.utils;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.FileOutputStream;

import app.ui.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RetryDownloadAction implements Runnable {

    public final Context context;
    /**
     * Holder for the file name. Its element is read when run executes, so a change made to it
     * before then is what the retry uses.
     */
    public final Ref.ObjectRef fileName;
    public final long timeMillis;
    public final String downloadUrl;

    public RetryDownloadAction(Context context, Ref.ObjectRef fileName, long timeMillis, String downloadUrl) {
        this.context = context;
        this.fileName = fileName;
        this.timeMillis = timeMillis;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void run() {
        Context $context = context;
        Ref.ObjectRef $fileName = fileName;
        long $timeMillis = timeMillis;
        String $downLoadingURL = downloadUrl;

        Intrinsics.checkNotNullParameter($context, "$context");
        Intrinsics.checkNotNullParameter($fileName, "$fileName");
        Intrinsics.checkNotNullParameter($downLoadingURL, "$downLoadingURL");
        // The counter is static and shared, so retries from this class and from
        // RetryDownloadRunnable add to the same total. E.g. the second retry shows "Retrying
        // (2/5)"; the 5 is fixed text.
        RecordingNotifier.retryCount++;
        String retryInfo = "Retrying (" + RecordingNotifier.retryCount + '/' + 5 + ')';
        ToastUtils.showToast(retryInfo, 3000, 3);

        String originalFileName = (String) $fileName.element;

        Intrinsics.checkNotNullParameter(originalFileName, "originalFileName");
        // A new empty holder for each attempt, shared with the new observer just as in
        // DownloadStreamListener.
        Ref.ObjectRef<FileOutputStream> outputPath = new Ref.ObjectRef<>();

        Ref.ObjectRef downloadFilePath = new Ref.ObjectRef<>();
        downloadFilePath.element = StorageKt.getRecordingDir();

        Ref.ObjectRef fileNameRef = new Ref.ObjectRef<>();
        fileNameRef.element = originalFileName;

        Observable.fromCallable(new RecordingTask($downLoadingURL, downloadFilePath, fileNameRef, outputPath, $timeMillis)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RecordingObserver($context, $timeMillis, outputPath, fileNameRef, $downLoadingURL));
    }
}
