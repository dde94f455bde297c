package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (its native decoder does not run on the JVM):
 * shows the first frame of the GIF file as a still bitmap.
 */
public class GifDrawable extends BitmapDrawable {

    /**
     * A still BitmapDrawable here; the library's animates.
     */
    public GifDrawable(File file) throws IOException {
        super(decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        return bitmap;
    }
}
