package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welritix.utilsdk.exam.image.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Encodes bitmaps and keeps the exam images as files named after the image, in the "images"
 * directory of the app's files, which {@link #init(Context)} sets.
 */
public final class BitmapEncoder {

    private static File directory;

    private BitmapEncoder() {
    }

    public static void init(Context context) {
        directory = new File(context.getApplicationContext().getFilesDir(), "images");
    }

    private static File fileOf(String name) {
        if (directory == null) {
            throw new IllegalStateException("Image directory not set.");
        }
        return new File(directory, name);
    }

    public static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static void saveImages(Iterable<Image> images) {
        for (Image image : images) {
            saveImage(image);
        }
    }

    /**
     * Writes the image unless a file of its name exists; names follow the content, so that file
     * holds the same picture.
     */
    public static void saveImage(Image image) {
        File file = fileOf(image.getName());
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        File temp = new File(file.getParentFile(), file.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(image.getContent());
        } catch (IOException e) {
            temp.delete();
            throw new RuntimeException(e);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new RuntimeException("Cannot save image " + image.getName());
        }
    }

    /**
     * The stored image of this name, or null when there is none.
     */
    public static Image loadImage(String name) {
        File file = fileOf(name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new Image(name, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The stored image decoded so that its longer side is near maxSize, or null.
     */
    public static Bitmap decodeScaled(String name, int maxSize) {
        Image image = loadImage(name);
        return image == null ? null : image.createBitmap(maxSize);
    }

    public static Drawable createDrawable(String name, int desiredWidth) {
        Bitmap bitmap = decodeScaled(name, desiredWidth);
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }
}
