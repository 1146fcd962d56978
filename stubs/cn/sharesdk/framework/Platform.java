// Stand-in for ShareSDK's Platform (cn.sharesdk, an outside sharing service no registry serves): a share to
// any platform is handed to Android's own share sheet (ACTION_SEND with title, text and link), using the
// context given to MobSDK.init.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        String link = sp.url != null ? sp.url : sp.titleUrl;
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{sp.title, sp.text, link}) {
            if (part != null) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        try {
            sendText(MobSDK.getContext(), name, sp.title, text.toString());
            // Success is reported once the chooser opens, even if the user backs out; ShareSDK
            // reports after the share itself, and onCancel never comes here.
            if (listener != null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
        }
    }

    public static void sendText(Context context, String chooserTitle, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class ShareParams {
        String title, titleUrl, text, url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        /** Dropped: the text sheet carries no image. */
        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** Dropped: every share is text with a link. */
        public void setShareType(int shareType) {
        }
    }
}
