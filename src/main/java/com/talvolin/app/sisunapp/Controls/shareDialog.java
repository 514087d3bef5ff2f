/*
 * Shows a share dialog for one message and one image file path and sends the image to the target
 * the user taps. The targets are the system chooser, Facebook, device storage, Instagram,
 * KakaoTalk and SMS/MMS. The constructor builds the dialog, wires its buttons and hides the
 * SMS/MMS and Facebook rows when no matching app is found. show displays the dialog, and onClick
 * runs the chosen action and then dismisses it. KakaoTalk first uploads the image and then sends a
 * feed template that uses the returned URL.
 */
package com.talvolin.app.sisunapp.Controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.content.FileProvider;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.sdk.link.LinkClient;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class shareDialog implements View.OnClickListener{
    public static String TAG = shareDialog.class.getSimpleName();

    private Context m_context;
    private Activity m_activity;
    private String m_strShareMsg;
    private String m_strImageFilePath;
    private Dialog m_dlgShare = null;
    private int m_nType = 0;

    /**
     * The context must be an Activity: otherwise the cast throws, the catch swallows the error,
     * and m_dlgShare stays null.
     */
    public shareDialog(Context context, String shareMsg, String imageFilepath) {
        try {
            m_context = context;
            m_activity = (Activity) context;
            m_strShareMsg = shareMsg;
            m_strImageFilePath = imageFilepath;

            m_dlgShare = new Dialog(m_context);
            m_dlgShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
            m_dlgShare.setContentView(R.layout.dialog_share_list);

            m_dlgShare.findViewById(R.id.m_vEtc).setOnClickListener(this);
            m_dlgShare.findViewById(R.id.m_vCancel).setOnClickListener(this);
            m_dlgShare.findViewById(R.id.m_vTwitter).setOnClickListener(this);

            m_dlgShare.findViewById(R.id.m_vInstagram).setOnClickListener(this);
            m_dlgShare.findViewById(R.id.m_vKakaotalk).setOnClickListener(this);
            m_dlgShare.findViewById(R.id.m_vPhoneSave).setOnClickListener(this);

            // The SMS/MMS row stays only if an activity handling the mmsto: scheme belongs to one
            // of the two listed messaging packages.
            boolean mmsInstalledOrNot = false;
            PackageManager pm = m_context.getPackageManager();
            Intent temp = new Intent(Intent.ACTION_VIEW, Uri.parse("mmsto:"));
            final List<ResolveInfo> resInfo = pm.queryIntentActivities(temp, 0);

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                if (ri.activityInfo.applicationInfo.packageName.equals("com.android.mms") || ri.activityInfo.applicationInfo.packageName.equals("com.samsung.android.messaging")) {
                    mmsInstalledOrNot = true;
                    break;
                }
            }

            if (mmsInstalledOrNot) {
                m_dlgShare.findViewById(R.id.m_vSmsMms).setOnClickListener(this);
            } else {
                m_dlgShare.findViewById(R.id.m_vSmsMms).setVisibility(View.GONE);
            }

            // The Facebook row is hidden unless the Facebook app is installed, matching the check
            // that facebook repeats later.
            if (SisunApplication.getApp().appInstalledOrNot("com.facebook.katana")) {
                m_dlgShare.findViewById(R.id.m_vFacebook).setOnClickListener(this);
            } else {
                m_dlgShare.findViewById(R.id.m_vFacebook).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(int nType) {
        m_nType = nType;
        m_dlgShare.show();
    }

    public void show() {
        m_dlgShare.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel and Twitter have no case here, so tapping them only dismisses the dialog.
        switch (v.getId()) {
            case R.id.m_vEtc:
                Etc(m_strShareMsg, m_strImageFilePath);
                break;
            case R.id.m_vFacebook:
                facebook(m_strImageFilePath);
                break;
            case R.id.m_vPhoneSave:
                phoneSave(m_strImageFilePath);
                break;
            case R.id.m_vInstagram:
                instagram(m_strImageFilePath);
                break;
            case R.id.m_vKakaotalk:
                kakaoImageUpload(m_strShareMsg, m_strImageFilePath);
                break;
            case R.id.m_vSmsMms:
                SendMMS(m_strShareMsg, m_strImageFilePath);
                break;
        }
        m_dlgShare.dismiss();
    }

    /**
     * Moves the image into a new file named Siyoil, then 14 yyyyMMddHHmmss digits, then .jpg. It
     * tries the download share folder first and the work share folder second, and tells the user
     * which one worked or that saving failed.
     */
    public void phoneSave(String filepath) {
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            // The name changes only once per second, so two saves within the same second ask for
            // the same file name.
            String currentDate = (new SimpleDateFormat("yyyyMMddHHmmss")).format(date);

            File saveimageFile = CommonUtil.getDownloadShareFile(m_context.getApplicationContext(), "Siyoil" + currentDate + ".jpg");
            if (saveimageFile != null) {
                final String fileRawPath = saveimageFile.getAbsolutePath();
                File oldFile = new File(filepath);
                File file = new File(fileRawPath);
                // The source is deleted only after a successful copy; if deletion fails,
                // deleteOnExit requests it again when the VM ends normally.
                if (CommonUtil.copy(oldFile, file)) {
                    boolean result = oldFile.delete();
                    if (!result) {
                        oldFile.deleteOnExit();
                    }
                    String[] paths = new String[]{file.getAbsolutePath()};
                    String[] mimeTypes = new String[]{"image/jpeg"};
                    // Scanning registers the new JPEG with the media store so gallery apps can
                    // list it; mScanClient only logs the result.
                    MediaScannerConnection.scanFile(m_context, paths, mimeTypes, mScanClient);
                    SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.phone_save_success1));
                } else {
                    SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.phone_save_fail));
                }
            } else {// no download folder available: fall back to the work folder
                File saveimageWorkFile = CommonUtil.getWorkShareFile(m_context.getApplicationContext(), "Siyoil" + currentDate + ".jpg");
                if (saveimageWorkFile != null) {
                    final String fileRawPath = saveimageWorkFile.getAbsolutePath();
                    File oldFile = new File(filepath);
                    File file = new File(fileRawPath);
                    if (CommonUtil.copy(oldFile, file)) {
                        boolean result = oldFile.delete();
                        if (!result) {
                            oldFile.deleteOnExit();
                        }
                        String[] paths = new String[]{file.getAbsolutePath()};
                        String[] mimeTypes = new String[]{"image/jpeg"};
                        MediaScannerConnection.scanFile(m_context, paths, mimeTypes, mScanClient);
                        // The success2 message differs from success1 so the user can tell the work
                        // folder was used.
                        SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.phone_save_success2));
                    } else {
                        SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.phone_save_fail));
                    }
                } else {
                    SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.phone_save_fail));
                }
            }
        } catch (Exception e) {
            // Any exception during the save, including a failing copy helper or file lookup, ends
            // with the failure message.
            SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.phone_save_fail));
            e.printStackTrace();
        }
    }

    /**
     * Sends the image straight to Instagram through ACTION_SEND limited to its package, or shows a
     * message when Instagram is not installed.
     */
    public void instagram(String filepath) {
        if (SisunApplication.getApp().appInstalledOrNot("com.instagram.android")) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                File StickerAssetFile = new File(filepath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", StickerAssetFile);
                } else {
                    uri = Uri.fromFile(StickerAssetFile);
                }
                // The grant flags let Instagram read the content URI without its own storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setPackage("com.instagram.android");
                m_context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.not_install_instagram));
        }
    }

    /**
     * Decodes a downscaled copy of the image and opens Facebook's share dialog with it and a
     * hashtag made from the app name.
     */
    public void facebook(String filepath) {
        if (SisunApplication.getApp().appInstalledOrNot("com.facebook.katana")) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen first.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filepath, options);

                int scale = 1;
                int MAX_IMAGE_SIZE = 600;
                // Doubles the scale while halving again would keep both sides at 600 or more; for
                // 2400x1800, scale 2 passes (1200 and 900) but 4 fails (450 is under 600), so the
                // bitmap decodes at 1200x900.
                while ((options.outWidth / scale / 2 >= MAX_IMAGE_SIZE) && (options.outHeight / scale / 2 >= MAX_IMAGE_SIZE)) {
                    scale *= 2;
                }

                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .setShareHashtag(new ShareHashtag.Builder()
                                .setHashtag("#" + m_context.getResources().getString(R.string.app_name1))
                                .build())
                        .build();

                // This Facebook call takes an Activity, which is why the constructor keeps the
                // cast context.
                ShareDialog.show(m_activity, content);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SisunApplication.showMessage(m_context, m_context.getResources().getString(R.string.not_install_facebook));
        }
    }

    /**
     * Opens the system chooser with a subject, the message text and the image as a stream, so any
     * app that accepts these can receive them.
     */
    private void Etc(String shareMsg, String filepath) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, m_context.getResources().getString(R.string.intro_title));
            share.putExtra(Intent.EXTRA_TEXT, shareMsg);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later, the stream is a file provider content URI for filepath.
                File shareFile = new File(filepath);
                uri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", shareFile);
            } else {
                uri = Uri.fromFile(new File(filepath));
            }

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/jpg");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            m_context.startActivity(Intent.createChooser(share, "send"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the message and image through ACTION_SEND to the installed messaging app found by the
     * same mmsto: query as the constructor.
     */
    private void SendMMS(String shareMsg, String filepath) {
        try {
            String packageName = "";
            PackageManager pm = m_context.getPackageManager();
            Intent temp = new Intent(Intent.ACTION_VIEW, Uri.parse("mmsto:"));
            final List<ResolveInfo> resInfo = pm.queryIntentActivities(temp, 0);
            ArrayList<ActivityInfo> activityFilterInfos = new ArrayList<ActivityInfo>();

            // packageName keeps the last matching package in resolve order and stays empty when
            // none matches.
            for (int i = 0, size = resInfo.size(); i < size; i++) {
                ResolveInfo ri = resInfo.get(i);
                if (ri.activityInfo.applicationInfo.packageName.equals("com.android.mms") || ri.activityInfo.applicationInfo.packageName.equals("com.samsung.android.messaging")) {
                    packageName = ri.activityInfo.applicationInfo.packageName;
                    activityFilterInfos.add(resInfo.get(i).activityInfo);
                }

                Log.d("packageName", "packageName = " + packageName);
            }

            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File sharefile = new File(filepath);
                uri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", sharefile);
            } else {
                uri = Uri.parse("file://" + new File(filepath).getAbsolutePath());
            }

            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.putExtra("sms_body", shareMsg);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("image/jpg");
            sendIntent.setPackage(packageName);
            m_context.startActivity(sendIntent);
        } catch (Exception e) {
            // Any failure, such as no activity accepting the intent, shows a fixed message saying
            // the device does not support SMS/MMS sharing.
            SisunApplication.showMessage(m_context, "단말기가 SMS/MMS 공유를 지원하지 않습니다.");
            e.printStackTrace();
        }
    }

    /**
     * scanFile starts the scan itself, so only the completion callback does anything here.
     */
    private MediaScannerConnection.MediaScannerConnectionClient mScanClient = new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onMediaScannerConnected() {

        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.d("TAG", "Scanned " + path + ":");
            Log.d("TAG", "-> uri=" + uri);
        }
    };

    /**
     * Builds a KakaoTalk feed whose content uses the message as its title and imgsrc as both its
     * image and its web link. The feed has one button whose link has no URLs and carries
     * key1=value1 in its last two slots. It then opens the share intent returned by the SDK.
     */
    public void kakaoShare(String shareMsg, String imgsrc) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("key1", "value1");

            List<Button> list = new ArrayList<>();
            list.add(new Button("앱으로 보기", (new Link(null, null, params, params))));

            FeedTemplate defaultFeed = new FeedTemplate(new Content(shareMsg, imgsrc, (new Link(imgsrc, imgsrc))), null, list);
            // The link result's intent opens KakaoTalk; an error is ignored.
            LinkClient.getInstance().defaultTemplate(m_context, defaultFeed, (linkResult, error) -> {
                if (linkResult != null) m_context.startActivity(linkResult.getIntent());
                // The SDK callback is a Kotlin function returning Unit, so the Java lambda must
                // return null.
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the image file through the Kakao SDK and, once the upload succeeds, shares the
     * original-size URL it returns via kakaoShare.
     */
    public void kakaoImageUpload(String shareMsg, String filepath) {
        try {
            File file = new File(filepath);
            // The upload finishes asynchronously, so the surrounding try only catches errors
            // raised while starting it, not in the callback.
            LinkClient.getInstance().uploadImage(file, false, (imageUploadResult, error) -> {
                // upload failed: nothing to share
                if (imageUploadResult == null) {
                    return null;
                }
                // Sharing waits for the upload because the feed template needs a web URL for the
                // image rather than a local path.
                kakaoShare(shareMsg, imageUploadResult.getInfos().getOriginal().getUrl());
                return null;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
