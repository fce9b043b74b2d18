package app.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;

/**
 * Saves one media file into the movies folder the caller names, under the last segment of the
 * URL's path. The callback gets the saved file's path on the main thread.
 */
public class Downloader {
    private final Activity activity;
    private final String url;
    private final String folderName;

    public Downloader(Activity activity, String url, int i, int i2, String folderName) {
        this.activity = activity;
        this.url = url;
        this.folderName = folderName;
    }

    public void download(DownloadCallback callback) {
        String directory = AppHelper.getMoviesFolderPath(activity, folderName);
        String fileName = Uri.parse(url).getLastPathSegment();
        PRDownloader.download(url, directory, fileName).build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                callback.onDownloaded(new File(directory, fileName).getAbsolutePath());
            }

            @Override
            public void onError(Error error) {
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface DownloadCallback {
        void onDownloaded(String filePath);
    }
}
