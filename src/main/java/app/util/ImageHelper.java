/*
 * Launches camera, gallery and crop activities for picking images, and converts between file paths
 * and URIs so those activities can read and write the chosen files. A captured avatar goes through
 * readExifRotation, decodeBitmapFile, rotateBitmap and saveBitmapToFile on a background task, and
 * ends as a timestamp-named PNG under the app's external pictures directory. resolveFilePath maps
 * a document, content or file URI back to a filesystem path by querying the DATA column.
 * saveWebViewScreenshot draws a WebView into a bitmap and writes it to the shared Pictures
 * collection; on Q and later it reuses an existing MediaStore row with the same name.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.aldano.component.basiclib.R;
import com.aldano.framework.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ImageHelper {

    /**
     * Subdirectory under the external pictures directory; createAvatarFilePath passes it as the
     * child name when building the avatar folder.
     */
    public static final String avatarDir = "/avator";
    public static final String pngExtension = ".png";

    /**
     * 打开系统相机拍摄
     *
     * @param path        目标路径
     */
    public static void openCamera(Activity activity, int requestCode, String path) {
        // Without mounted external storage no capture is tried, and the no-SD-card message is
        // shown instead.
        if (isSdCardMounted()) {
            try {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The device needs both a camera feature and an activity that resolves
                // ACTION_IMAGE_CAPTURE; otherwise the no-app message is shown and
                // startActivityForResult is never called.
                if (Utils.getApp().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) &&
                        intent.resolveActivity(Utils.getApp().getPackageManager()) != null) {
                    // The camera writes the full image to this URI instead of returning a
                    // thumbnail; on N and later it is a FileProvider content URI, and
                    // getUriFromPath yields null if the conversion throws.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriFromPath(activity, path)); // 指定输出 URI
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    showToast(activity.getString(R.string.share_no_app));
                }
            } catch (Exception e) {
                // Any failure in this block, including a bad path, is logged and reported to the
                // user with the SD card message.
                LogUtils.logThrowable(e);
                showToast(activity.getString(R.string.no_sd_card));
            }
        } else {
            showToast(activity.getString(R.string.no_sd_card));
        }
    }

    /**
     * Both paths go through getUriFromPath, so either may become null; startCrop then returns
     * without starting anything.
     */
    public static void startCropFromPaths(Activity activity, String imgPath, String outPath, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        Uri uri = getUriFromPath(activity, imgPath);
        Uri outUri = getUriFromPath(activity, outPath);
        startCrop(activity, uri, outUri, aspectX, aspectY, outputX, outputY, requestCode);
    }

    public static void startCrop(Activity activity, Uri uri, Uri outUri, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        // A null source or output URI, for example from a failed path conversion, ends the call
        // without a message.
        if (uri == null || outUri == null) {
            return;
        }

        Intent intent = new Intent();
        // Uses the crop action string that some gallery apps handle; only apps that resolve it
        // receive the grants below.
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        /*
          找到所有能处理裁剪的应用，并授予它们对输出URI的读写权限
         */
        List<ResolveInfo> resolveInfoList = queryActivities(activity, intent);
        // With no matching activity a toast is shown and no intent is started.
        if (resolveInfoList.isEmpty()) {
            showToast("没有合适的应用程序");
            return;
        } else {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                // Grants are made per package, so every candidate gets read and write access to
                // the output URI, since any of them may be the one that runs and writes the
                // result.
                String packageName = resolveInfo.activityInfo.packageName;
                // 授予指定应用对指定URI写入和读取的权限
                activity.grantUriPermission(packageName, outUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        /*
         * Android N开始，将文件传递给其他应用时需授予临时的URI读写权限。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Flags on the intent cover its data URI, the source image, while the loop above
            // covers the output URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // aspectX:aspectY fix the selection ratio and outputX by outputY set the result size in
        // pixels, e.g. 1, 1, 300, 300 asks for a square 300x300 image.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // With return-data false the cropped image is written as a JPEG to EXTRA_OUTPUT instead of
        // coming back as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册
     */
    public static void openGallery(Activity activity, int requestCode) {
        if (isSdCardMounted()) {
            try {
                Intent intent = new Intent();
                // TIRAMISU and later use ACTION_GET_CONTENT, earlier versions
                // ACTION_OPEN_DOCUMENT; both are limited to openable image content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                // If no picker exists the failure is only logged and the user sees no message.
                LogUtils.logThrowable(e);
            }
        } else {
            showToast(activity.getString(R.string.no_sd_card));
        }
    }

    /**
     * 保存头像图片
     */
    public static void saveImageInBackground(final String path, final Context context, final Utils.Callback<String> callback) {
        // The steps run off the main thread, and the resulting path, or null when saving fails,
        // goes to the callback. The EXIF tag is read from the file first because BitmapFactory
        // decodes pixels without applying orientation.
        Utils.runAsync(new Utils.Task<String>(callback) {
            @Override
            public String doInBackground() {
                int angle = readExifRotation(path);
                Bitmap bitmap = decodeBitmapFile(path);
                bitmap = rotateBitmap(angle, bitmap);
                return saveBitmapToFile(bitmap, context);
            }
        });
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180
     * and ROTATE_270 gives 270; any other value, including a missing or flipped orientation, gives
     * 0.
     */
    public static int readExifRotation(String path) {
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (IOException ex) {
            // An unreadable file is logged and treated as unrotated.
            LogUtils.logException("文件路径：" + path, ex);
        }

        return angle;
    }

    /**
     * Returns a rotated copy and recycles the input, or returns the input itself when the copy
     * cannot be made; the caller must use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap originalBitmap){
        Matrix matrix = new Matrix();
        // createBitmap moves the rotated bounds back into view, so turning a 400x300 bitmap by 90
        // degrees yields 300x400.
        matrix.postRotate(angle);

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(
                    originalBitmap,
                    0,
                    0,
                    originalBitmap.getWidth(),
                    originalBitmap.getHeight(),
                    matrix,
                    true
            );
        } catch (OutOfMemoryError | Exception ignored) {

        }

        // Any failure to create the copy, including OutOfMemoryError, falls back to the unrotated
        // original.
        if (bitmap == null) {
            bitmap = originalBitmap;
        }
        // With angle 0 createBitmap can return the same instance, and this identity check keeps
        // that bitmap from being recycled.
        if (originalBitmap != bitmap) {
            originalBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * 从文件获取bitmap
     */
    public static Bitmap decodeBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // inSampleSize 2 keeps every second pixel in each dimension, so a 4000x3000 image decodes
        // to 2000x1500 with a quarter of the memory.
        options.inSampleSize = 2; // width，hight设为原来的二分一(压缩图,但清晰度会降低)

        // BitmapFactory returns null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * 将bitmap转换成byte[]
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean needRecycler) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; the bytes are complete once
        // compress returns, which lets the bitmap be recycled before toByteArray.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (needRecycler) {
            bitmap.recycle();
        }

        byte[] b = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only logs.
            baos.close();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        return b;
    }

    /**
     * 保存bitmap文件
     */
    public static String saveBitmapToFile(Bitmap bitmap, Context context) {
        // The name comes from createAvatarFilePath, so two saves within the same second share one
        // path and the later one overwrites the earlier.
        String path = createAvatarFilePath(context);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Only an exception yields null; the path is returned whatever value compress returns.
            return path;
        } catch (Exception ex) {
            LogUtils.logException("文件路径：" +  path, ex);
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                // The bitmap is recycled in every outcome, so the caller hands it over and must
                // not draw it afterwards.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception ex) {
                LogUtils.logThrowable(ex);
            }
        }
    }

    /**
     * 得到存放头像的路径
     */
    public static String createAvatarFilePath(Context context) {
        // 生成保存拍照的图片路径
        File picDir = new File(AppUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES), avatarDir);
        // The mkdirs result is not checked; if the folder cannot be created, opening the
        // FileOutputStream fails later and saveBitmapToFile returns null.
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        // 使用当前时间为图片的名字，基本可以保证不会重复
        String fileName = String.format("/%s%s", DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss"), pngExtension);
        // The concatenation relies on fileName starting with a slash, giving a path of the form
        // pictures/avator/yyyyMMddHHmmss.png under the external directory.
        String avatarFilePath = picDir + fileName;

        return avatarFilePath;
    }


    /******* 7.0适配的方法 start **************/
    // 根据文件 路径 生成 Uri
    public static Uri getUriFromPath(Context context, String filePath) {
        // Any exception from building the URI, such as FileProvider rejecting a file outside its
        // configured roots, is logged and turned into null.
        File file = null;
        try {
            file = new File(filePath);
            return toContentUri(context, file);
        } catch (Exception e) {
            LogUtils.logException("文件路径：" + filePath, e);
            return null;
        }
    }

    // 根据 file 生成 Uri
    public static Uri toContentUri(Context context, File file) {
        Uri fileUri = null;
        // From N on, file URIs may not be passed to other apps, so a content URI comes from the
        // FileProvider whose authority is the package name plus .FileProvider and must match the
        // manifest; earlier versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        return fileUri;
    }

    // 根据 uri 生成 路径
    public static String resolveFilePath(Context context, Uri uri) {
        // Null input and URI kinds that match no branch below give an empty string.
        if (uri == null) {
            return "";
        }

        String selection = null;
        String[] selectionArgs = null;

        String filePath = "";
        // Document ids have the form type:rest, e.g. image:42, and are split on the colon into the
        // type and the row id or relative path.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String type = (split.length > 0) ? split[0] : "";
            // A non-primary volume falls out of this branch to the final empty return.
            if (isExternalStorageDocument(uri)) {
                // The primary volume is mapped under the external storage root, using
                // the part after the colon, so "primary:a.jpg" becomes .../a.jpg under that root.
                if ("primary".equalsIgnoreCase(type)) { // 也有可能 手机内存 -- sdcard
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }

            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                long id;
                try {
                    // Downloads ids are parsed as a numeric row id and appended to the public
                    // downloads URI; a NumberFormatException is logged and the path stays empty.
                    id = NumberUtils.parseLong(docId);
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), id);

                    filePath += queryDataPath(context, contentUri, selection, selectionArgs);
                } catch (NumberFormatException e) {
                    LogUtils.logThrowable(e);
                }
                return filePath;
            }

            // MediaProvider
            else if (isMediaDocument(uri)) {
                Uri contentUri = null;
                // image, video and audio select their MediaStore table; any other type leaves
                // contentUri null.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The part after the colon becomes the _id argument, e.g. image:42 queries the
                // images table for _id 42; an id without a colon runs no query.
                selection = "_id = ? ";
                if (split.length >= 2) {
                    selectionArgs = new String[] {
                            split[1]
                    };

                    filePath += queryDataPath(context, contentUri, selection, selectionArgs);
                }

                return filePath;
            }
        }
        // ContentProvider
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content URIs are queried directly with no selection.
            filePath += queryDataPath(context, uri, selection, selectionArgs);
            return filePath;
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already holds the path.
            filePath += uri.getPath();
            return filePath;
        }

        return "";
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    // 用 ctx 去获取 query
    public static String queryDataPath(Context context, Uri contentUri, String selection, String[] args) {
        // Reads the DATA column of the first matching row; a null cursor or no row gives an empty
        // string, and a query exception shows the gallery error toast and also gives an empty
        // string.
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DATA;
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, args,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            ToastUtils.showShortToast(context.getString(R.string.activity_edit_profile_gallery_pic_error_notice));
        } finally {
            // The finally block closes the cursor on every path, including the early return with
            // the value.
            if (cursor != null)
                cursor.close();
        }

        return "";
    }
    /*****  7.0适配的方法 end  ***************/

    /**
     * 判断sdcard是否存在
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static List<ResolveInfo> queryActivities(Activity activity, Intent intent) {
        PackageManager packageManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the ones an
        // implicit start can launch.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return resolveInfoList;
    }

    public static void showToast(String message) {
        ToastUtils.showShortToast(message);
    }

    // 将webView截图，并保存到本地相册
    public static void saveWebViewScreenshot(Activity activity, WebView webView, String imageName) throws IOException {
        // Null inputs are reported as an IOException, so callers handle them together with write
        // failures.
        if (activity == null || webView == null) {
            throw new IOException();
        }

        // The capture is drawn into a bitmap sized to the view's width and height, so content
        // beyond that box is clipped; a view not yet laid out has zero size and createBitmap
        // throws.
        Picture picture = webView.capturePicture();
        int width = webView.getWidth();
        int height = webView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);

        OutputStream fos;
        // From Q on the image is stored through MediaStore under Pictures; earlier versions write
        // straight into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 创建ContentResolver
            ContentResolver resolver = activity.getContentResolver();
            // 确定ContentValues以保存图片信息
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

            // 存在性检查，名称中的单引号需转义
            String safeName = imageName == null ? null : imageName.replace("'", "''");
            // MediaStore stores RELATIVE_PATH with a trailing separator, so the match uses
            // Pictures/ while the insert values give Pictures without it.
            String selection = MediaStore.MediaColumns.RELATIVE_PATH+"='"+ Environment.DIRECTORY_PICTURES +File.separator+"' AND "+ MediaStore.MediaColumns.DISPLAY_NAME+"='" + safeName + "'";
            Uri imageUri = queryImageUri(activity, new String[]{MediaStore.MediaColumns._ID}, selection);
            // An existing row with the same name is reused, so saving under that name again writes
            // into that image instead of inserting a second row.
            if (imageUri == null) {
                // 插入数据库
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // 将IO流传输到数据库
            fos = resolver.openOutputStream(imageUri);
        } else {
            // imageName is used directly as the file name in the public Pictures directory.
            String directoryName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File file = new File(directoryName, imageName);
            fos = new FileOutputStream(file);
            // 通知图库更新
            MediaScannerConnection.scanFile(activity, new String[] { file.toString() }, null, null);
        }

        // The whole PNG is written before the stream is flushed and closed.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
    }

    // 根据imageName查询imageUri
    public static Uri queryImageUri(Context context, String[] projArray, String selection) {
        Uri imageUri = null;
        ContentResolver resolver = context.getContentResolver();
        // The selection text carries its own values, so no selection arguments are passed.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projArray, selection, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                boolean next = cursor.moveToFirst();
                if (next) {
                    // getColumnIndexOrThrow requires _ID in projArray; the id is appended to the
                    // images collection URI, e.g. 17 gives .../images/media/17, and no row or a
                    // null cursor leaves the result null.
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                    imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
            }
            cursor.close();
        }
        return imageUri;
    }
}
