package com.bellaren.shortly.video.export;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;

/**
 * Renders the view's composition (its images and text as they are now) frame by frame, from its
 * first frame to maxFrame, at ExportConfig.frameRate and encodes the frames into an H.264 MP4.
 * Frames are drawn on the main thread, written and encoded on a worker; the listener is called on
 * the main thread: progress 0-90 while rendering, 100 when encoded, then onComplete.
 */
public class VideoExporter {
    private final LottieAnimationView view;
    private final int maxFrame;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExportConfig.ExportProgressListener listener;

    public VideoExporter(Activity activity, LottieAnimationView view, LottieAnimationView sameView, int maxFrame) {
        this.view = view;
        this.maxFrame = maxFrame;
    }

    public void setProgressListener(ExportConfig.ExportProgressListener listener) {
        this.listener = listener;
    }

    public void exportTo(File out) {
        LottieDrawable drawable = (LottieDrawable) view.getDrawable();
        LottieComposition composition = drawable.getComposition();
        Rect size = composition.getBounds();
        float step = composition.getFrameRate() / ExportConfig.frameRate;
        int count = Math.round((maxFrame - composition.getStartFrame()) / step) + 1;
        File frames = new File(out.getParentFile(), out.getName() + ".frames");
        frames.mkdirs();
        new Thread(() -> {
            try {
                for (int i = 0; i < count; i++) {
                    int frame = Math.round(composition.getStartFrame() + i * step);
                    FutureTask<Bitmap> render = new FutureTask<>(() -> {
                        // Even sizes, as the encoder's 4:2:0 output needs them.
                        Bitmap bitmap = Bitmap.createBitmap(size.width() & ~1, size.height() & ~1, Bitmap.Config.ARGB_8888);
                        drawable.setFrame(frame);
                        drawable.draw(new Canvas(bitmap), new Matrix());
                        return bitmap;
                    });
                    main.post(render);
                    Bitmap bitmap = render.get();
                    try (FileOutputStream outputStream = new FileOutputStream(new File(frames, String.format("f%05d.png", i)))) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    }
                    bitmap.recycle();
                    float progress = 90f * (i + 1) / count;
                    main.post(() -> listener.onProgress(progress));
                }
                int returnCode = FFmpeg.execute(new String[]{"-y", "-loglevel", "error", "-framerate", "" + ExportConfig.frameRate,
                        "-i", frames + "/f%05d.png", "-c:v", "libx264", "-b:v", "" + ExportConfig.bitrate,
                        "-pix_fmt", "yuv420p", out.getAbsolutePath()});
                Log.i("VideoExporter", "encoded " + count + " frames, rc " + returnCode);
            } catch (Exception e) {
                Log.e("VideoExporter", "export failed", e);
            }
            for (File file : frames.listFiles()) {
                file.delete();
            }
            frames.delete();
            main.post(() -> {
                listener.onProgress(100f);
                listener.onComplete(out);
            });
        }, "VideoExporter").start();
    }
}
