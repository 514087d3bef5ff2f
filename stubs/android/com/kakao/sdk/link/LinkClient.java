// Stand-in for the Kakao SDK v2 link module (not served here): no Kakao server; an "uploaded" image is the local file's URI, and a message becomes a text intent for the KakaoTalk app.
package com.kakao.sdk.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.sdk.link.model.ImageUploadResult;
import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.DefaultTemplate;
import com.kakao.sdk.template.model.FeedTemplate;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class LinkClient {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static LinkClient s_instance = null;

    public static synchronized LinkClient getInstance() {
        if (s_instance == null)
            s_instance = new LinkClient();
        return s_instance;
    }

    /**
     * secureResource is ignored here; in the Kakao SDK it asks for an https image address.
     */
    public void uploadImage(File image, boolean secureResource, Function2<? super ImageUploadResult, ? super Throwable, Unit> callback) {
        if (image == null || !image.canRead()) {
            callback.invoke(null, new FileNotFoundException(String.valueOf(image)));
            return;
        }
        String url = Uri.fromFile(image).toString();
        callback.invoke(new ImageUploadResult(new ImageUploadResult.ImageInfos(new ImageUploadResult.ImageInfo(url))), null);
    }

    public void defaultTemplate(Context context, DefaultTemplate template, Function2<? super LinkResult, ? super Throwable, Unit> callback) {
        StringBuilder sbText = new StringBuilder();
        // Only a FeedTemplate yields text here: its title, web URL and button titles. Any other
        // template sends an empty text.
        if (template instanceof FeedTemplate) {
            FeedTemplate feed = (FeedTemplate) template;
            if (feed.getContent() != null) {
                sbText.append(feed.getContent().getTitle());
                if (feed.getContent().getLink() != null && feed.getContent().getLink().getWebUrl() != null)
                    sbText.append('\n').append(feed.getContent().getLink().getWebUrl());
            }
            if (feed.getButtons() != null) {
                for (Button button : feed.getButtons())
                    sbText.append('\n').append(button.getTitle());
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, sbText.toString());
        intent.setPackage(KAKAOTALK_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            callback.invoke(null, new ActivityNotFoundException("KakaoTalk is not installed"));
            return;
        }
        callback.invoke(new LinkResult(intent), null);
    }
}
