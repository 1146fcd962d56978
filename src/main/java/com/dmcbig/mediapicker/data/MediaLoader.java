/*
 * LoaderManager callbacks that query the external MediaStore Files table for rows matching a
 * selection, newest first. The default selection covers images and videos, and subclasses narrow
 * it. onCreateLoader runs the query with that selection. onLoadFinished turns each row into a
 * Media, reading columns in PROJECTION order, and passes the result to the DataCallback as a list
 * with one folder.
 */
package com.dmcbig.mediapicker.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dmcbig.mediapicker.entity.Folder;
import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

/**
 * 从 MediaStore 读取图片和视频，按添加时间倒序，放入一个"全部"文件夹
 */
public class MediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * onLoadFinished reads these columns by index 0 to 3, so reordering them here breaks that
     * mapping.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE};

    private Context mContext;
    private DataCallback mCallback;
    private String mSelection;

    public MediaLoader(Context context, DataCallback callback) {
        // Builds "MEDIA_TYPE=<image> OR MEDIA_TYPE=<video>" from the platform constants.
        this(context, callback, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    }

    protected MediaLoader(Context context, DataCallback callback, String selection) {
        mContext = context;
        mCallback = callback;
        mSelection = selection;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection args are null because the values are already written into the selection
        // string.
        return new CursorLoader(mContext, MediaStore.Files.getContentUri("external"), PROJECTION, mSelection, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<Folder> folders = new ArrayList<>();
        // The one folder is added before the rows are read, so a null or empty cursor still yields
        // a single empty folder.
        Folder all = new Folder();
        folders.add(all);
        if (cursor != null) {
            // 游标由 LoaderManager 管理，不在这里关闭
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                all.getMedias().add(new Media(cursor.getString(0), cursor.getLong(1), cursor.getInt(2), cursor.getLong(3)));
            }
        }
        mCallback.onData(folders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
