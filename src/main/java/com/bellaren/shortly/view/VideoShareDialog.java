package com.bellaren.shortly.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bellaren.shortly.AppUtils;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import java.io.File;

/**
 * Shows its progress while the link is fetched into files/share, then shares the file: target 1
 * through the share chooser, target 2 to WhatsApp. Type 1 is a video, anything else an image.
 */
public class VideoShareDialog extends ProgressDialog {

    public VideoShareDialog(Activity activity, String link, int type, int target) {
        super(activity);
        setMessage("Please Wait...");
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
        show();

        File file = new File(AppUtils.getFilesSubdir(activity, "share"), Uri.parse(link).getLastPathSegment());
        PRDownloader.download(link, file.getParent(), file.getName()).build()
                .setOnProgressListener(progress -> setProgress(progress.totalBytes > 0 ? (int) (progress.currentBytes * 100 / progress.totalBytes) : 0))
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        dismiss();
                        if (target == 2) {
                            AppUtils.shareToWhatsApp(activity, file.getPath(), type == 1);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(type == 1 ? "video/*" : "image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                                "com.lyricalvideostatusmaker.mvidvideomaker.provider", file));
                        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_txt) + activity.getPackageName());
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(intent, "Share Video"));
                    }

                    @Override
                    public void onError(Error error) {
                        dismiss();
                        Toast.makeText(activity, "Unable to share this video. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
