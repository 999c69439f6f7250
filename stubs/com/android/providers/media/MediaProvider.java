/*
 * Stand-in for Android's media provider, which Robolectric lacks; the start and the tests register
 * it for the authority "media". It lists the image and video files of the folder named by the
 * setting media.dir, sorted by name, the first one with _ID 1, and serves MediaStore's queries on
 * them and each image's file for its thumbnail.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final Map<String, String> MIME_TYPES = Map.of(
            "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
            "mp4", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm", "mkv", "video/x-matroska");
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DURATION};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** content://media/external/{images,video}/media, or one item of them with its _ID appended. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // selection, selectionArgs and sortOrder are ignored, and every matching file comes back
        // in name order, unlike Android's provider, which filters and sorts by them.
        MatrixCursor cursor = new MatrixCursor((projection != null) ? projection : COLUMNS);
        String kind = uri.getPathSegments().get(1).equals("images") ? "image/" : "video/";
        long only = (uri.getPathSegments().size() > 3) ? ContentUris.parseId(uri) : -1;
        List<File> files = files();
        // IDs are positions in the name-sorted listing, so they shift when files come or go,
        // unlike the stored row IDs of Android's provider.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String mimeType = mimeType(file);
            if (mimeType.startsWith(kind) && (only == -1 || only == i + 1)) {
                String name = file.getName();
                cursor.newRow()
                        .add(MediaStore.MediaColumns._ID, i + 1)
                        .add(MediaStore.MediaColumns.DATA, file.getAbsolutePath())
                        .add(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')))
                        .add(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                        .add(MediaStore.MediaColumns.DURATION, kind.equals("video/") ? duration(file) : null);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(file(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file always opens read-only, whereas Android's provider
        // honours write modes.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, deletes and updates always throw here, while Android's provider carries them
        // out.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    private static List<File> files() {
        List<File> files = new ArrayList<>();
        File[] found = new File(System.getProperty("media.dir", ".")).listFiles();
        if (found != null) {
            for (File file : found) {
                if (mimeType(file) != null) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files);
        return files;
    }

    private static File file(Uri uri) {
        return files().get((int) ContentUris.parseId(uri) - 1);
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase();
        return MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1));
    }

    /** In milliseconds, as the file gives it; null where it gives none. */
    private static Long duration(File file) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return (duration != null) ? Long.valueOf(duration) : null;
        } catch (RuntimeException | IOException e) {
            return null;
        }
    }
}
