/*
 * Callback contract that delivers either a captured bitmap or an integer failure code.
 */
package com.elvozo.main.tool.camera;

import android.graphics.Bitmap;

public interface TakePictureCallback {
    void onSuccess(Bitmap bitmap);
    void onFail(int errorType);
}
