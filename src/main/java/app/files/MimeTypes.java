package app.files;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeTypes {

    public static String getMimeType(File file) {
        String extension = getFileExtension(file);
        if (extension == null) {
            // Missing, nonexistent, directory and extension-less files all end up here.
            return "file/*";
        }

        String mimeType = lookupMimeType(extension);
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        return "file/*";
    }

    public static String getFileExtension(File file) {
        if (file == null || !file.exists() || file.isDirectory())
            return null;
        String filename = file.getName();
        // A name ending in a dot has an empty extension, so it is treated as having none.
        if (filename.equals("") || filename.endsWith("."))
            return null;

        int index = filename.lastIndexOf('.');
        if (index != -1) {
            // Takes only the text after the last dot, lowercased with Locale.US so the result
            // doesn't depend on the device locale; for example, "Clip.TAR.GZ" gives "gz".
            return filename.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    public static String lookupMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

}
