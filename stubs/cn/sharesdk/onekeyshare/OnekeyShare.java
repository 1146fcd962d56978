// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk, an outside sharing service no registry serves): shows
// Android's own share sheet with the title and text (Platform.sendText).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    private String title;
    private String text;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Dropped: a file Uri cannot leave the app, and the sheet carries text. */
    public void setImagePath(String imagePath) {
    }

    public void show(Context context) {
        Platform.sendText(context, title, title, text);
    }
}
