/*
 * Same retry routine as RetryDownloadAction. It bumps the shared retry count and toasts it. It
 * then starts a fresh RecordingTask on the IO scheduler with an observer on the main thread,
 * reusing the URL, duration and file name.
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

public final class RetryDownloadRunnable implements Runnable {

    public final Context context;
    public final Ref.ObjectRef fileName;
    public final long timeMillis;
    /**
     * Passed unchanged to both the new task and its observer.
     */
    public final String downloadUrl;

    public RetryDownloadRunnable(Context context, Ref.ObjectRef fileName, long timeMillis, String downloadUrl) {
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
        // Incremented before the toast, so if the count was 0 this retry shows "Retrying (1/5)";
        // the 5 is only text.
        RecordingNotifier.retryCount++;
        ToastUtils.showToast("Retrying (" + RecordingNotifier.retryCount + '/' + 5 + ')', 3000, 3);
        // Read at run time from the shared holder, then copied into a new holder, so this
        // attempt's task and observer do not share a holder with the previous attempt.
        String originalFileName = (String) $fileName.element;
        Intrinsics.checkNotNullParameter(originalFileName, "originalFileName");
        Ref.ObjectRef<FileOutputStream> outputPath = new Ref.ObjectRef<>();
        Ref.ObjectRef downloadFilePath = new Ref.ObjectRef<>();
        downloadFilePath.element = StorageKt.getRecordingDir();
        Ref.ObjectRef fileNameRef = new Ref.ObjectRef<>();
        fileNameRef.element = originalFileName;
        Observable.fromCallable(new RecordingTask($downLoadingURL, downloadFilePath, fileNameRef, outputPath, $timeMillis)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RecordingObserver($context, $timeMillis, outputPath, fileNameRef, $downLoadingURL));
    }
}
