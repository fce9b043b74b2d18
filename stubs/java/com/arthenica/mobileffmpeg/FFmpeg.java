/* Stand-in for mobile-ffmpeg: runs the host's /usr/bin/ffmpeg with the given arguments (plus progress reporting on stdout). */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextId = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = nextId.incrementAndGet();
        new Thread(() -> {
            int rc = run(id, arguments);
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(id, rc));
        }, "ffmpeg-" + id).start();
        return id;
    }

    public static int execute(String[] arguments) {
        return run(nextId.incrementAndGet(), arguments);
    }

    public static void cancel() {
        for (Map.Entry<Long, Process> e : running.entrySet()) {
            cancelled.add(e.getKey());
            e.getValue().destroy();
        }
    }

    /**
     * Unlike mobile-ffmpeg, which runs FFmpeg inside the app through its native library, this stub
     * starts a separate ffmpeg process and gets progress by reading its stdout.
     */
    private static int run(long id, String[] arguments) {
        List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-progress", "pipe:1", "-nostats"));
        cmd.addAll(Arrays.asList(arguments));
        try {
            Process p = new ProcessBuilder(cmd).redirectInput(new File("/dev/null"))
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            running.put(id, p);
            try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    if (line.startsWith("out_time_us=")) {
                        try {
                            Config.statistics(id, (int) (Long.parseLong(line.substring(12)) / 1000));
                        } catch (NumberFormatException ignored) {
                            // "N/A" before the first frame
                        }
                    }
                }
            }
            int rc = p.waitFor();
            return cancelled.contains(id) ? Config.RETURN_CODE_CANCEL : rc;
        } catch (Exception e) {
            // destroy() closes the output pipe, so a cancel usually ends here
            if (cancelled.contains(id)) return Config.RETURN_CODE_CANCEL;
            Log.e("FFmpeg", "execution " + id + " failed", e);
            return 1;
        } finally {
            running.remove(id);
            cancelled.remove(id);
        }
    }
}
