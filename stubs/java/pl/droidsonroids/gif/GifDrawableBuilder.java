package pl.droidsonroids.gif;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawableBuilder: from(File) picks the source, build()
 * makes the GifDrawable.
 */
public class GifDrawableBuilder {
    private File file;

    public GifDrawableBuilder from(File file) {
        this.file = file;
        return this;
    }

    public GifDrawable build() throws IOException {
        return new GifDrawable(file);
    }
}
