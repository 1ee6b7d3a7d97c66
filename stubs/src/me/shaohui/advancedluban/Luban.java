/*
 * Stand-in for advanced Luban (me.shaohui.advancedluban:library, not served): compresses an image to a
 * JPEG in the given folder, off the main thread, lowering the quality and then halving the size until it
 * fits the maximum size in KB (no limit when none is set). Every gear compresses this way. onStart is
 * called at once; onSuccess or onError on the main thread.
 */
package me.shaohui.advancedluban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Luban {
    private final File source;
    private final File outputDir;
    private int maxSizeKb;

    private Luban(File source, File outputDir) {
        this.source = source;
        this.outputDir = outputDir;
    }

    public static Luban compress(File source, File outputDir) {
        return new Luban(source, outputDir);
    }

    public Luban setMaxSize(int maxSizeKb) {
        this.maxSizeKb = maxSizeKb;
        return this;
    }

    public Luban putGear(int gear) {
        return this;
    }

    public void launch(OnCompressListener listener) {
        listener.onStart();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File result = compressNow();
                main.post(() -> listener.onSuccess(result));
            } catch (Throwable e) {
                main.post(() -> listener.onError(e));
            }
        }, "luban").start();
    }

    private File compressNow() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            throw new IOException("Not a readable image: " + source);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            boolean fits = maxSizeKb <= 0 || bytes.size() <= maxSizeKb * 1024L;
            if (fits || (quality <= 10 && bitmap.getWidth() == 1 && bitmap.getHeight() == 1)) {
                break;
            }
            if (quality > 10) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
                quality = 90;
            }
        }
        if (!outputDir.isDirectory() && !outputDir.mkdirs()) {
            throw new IOException("Cannot create " + outputDir);
        }
        File result = new File(outputDir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(result)) {
            bytes.writeTo(out);
        }
        return result;
    }
}
