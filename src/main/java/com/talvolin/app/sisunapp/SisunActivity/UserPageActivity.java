/*
 * Shows the signed-in user's nickname and profile picture, opens the scrap, comment, like,
 * pay-info and edit screens, and runs a profile-photo flow. That flow goes from a permission check
 * to a picker dialog, then to an album pick (request 1976) or a camera capture (1975), then to the
 * system crop (1977). The cropped file is copied into internal storage, uploaded, and shown. The
 * steps are tied together by m_imageCaptureUri and by the temp and crop file paths stored on the
 * application object, so each result handler can find the previous step's output. Touches on the
 * content area feed a gesture detector whose onDown hides the bottom menu.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GestureDetectorCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Dialog.DialogPictureChange;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.FilePathFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Of the gesture callbacks, only onDown does anything; the rest return false or are empty.
 */
public class UserPageActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener {
    private static String TAG = "UserPageActivity";
    /**
     * Created in initLayout and fed only from the content layout's touch listener.
     */
    private GestureDetectorCompat m_gestureScanner;

    private TextView m_tvUserName = null;
    private View m_rlMainBottom = null;
    private View m_ivBottomMenuShow = null;

    private View m_ivMainBottomList = null;
    private View m_ivMainBottomSearch = null;
    private View m_ivMainBottomUserInfo = null;
    private View m_ivMainBottomRecommend = null;

    private TextView m_tvScrap = null;
    private TextView m_tvComment = null;

    private ImageView m_ivCamera = null;
    private ImageView m_ivUserImg = null;
    private View m_ivEdit = null;
    /**
     * Holds what checkPermission returned at the last camera tap; when it is false the dialog is
     * not opened here, and permissionlistener opens it after a grant.
     */
    private boolean m_bStoragePermission = false;

    /**
     * Source image for the crop step, shared across requests: the camera callback sets it before
     * capture, and an album result overwrites it with the picked Uri. When it is null at crop
     * time, it is rebuilt from the temp path saved on the application.
     */
    private Uri m_imageCaptureUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the lookups below; any exception in them is swallowed,
        // leaving later fields null.
        super.onCreate(savedInstanceState);
        try {
            // Inherited context used by the dialog, the FileProvider calls and the network
            // callback.
            m_context = this;
            m_rlMainBottom = findViewById(R.id.m_rlMainBottom);
            m_ivBottomMenuShow = findViewById(R.id.m_ivBottomMenuShow);
            m_ivCamera = findViewById(R.id.m_ivCamera);
            m_ivCamera.setOnClickListener(this);
            m_ivUserImg = findViewById(R.id.m_rivUserImg);

            m_tvUserName = findViewById(R.id.m_tvUserName);

            m_tvScrap = findViewById(R.id.m_tvMyScrap);
            m_tvScrap.setOnClickListener(this);
            m_tvComment = findViewById(R.id.m_tvMyComment);
            m_tvComment.setOnClickListener(this);
            // The like, pay-info and edit views are not kept in fields; onClick dispatches on
            // their ids.
            findViewById(R.id.m_tvMyLike).setOnClickListener(this);

            findViewById(R.id.m_tvMyPayInfo).setOnClickListener(this);

            findViewById(R.id.m_ivEdit).setOnClickListener(this);
            findViewById(R.id.m_tvMyInfoEdit).setOnClickListener(this);

        } catch (Exception e) {}
    }

    @Override
    protected void initLayout() {
        try {
            //레이아웃
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_bottom_layout = (ViewGroup) findViewById(R.id.m_bottom_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            // Inflating with a null parent means the root's layout_ attributes are not applied;
            // the view is then added to its container.
            ViewGroup toolbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);

            m_title_layout.addView(toolbar);

            ViewGroup bottomMain = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bottom_main, null);
            m_bottom_layout.addView(bottomMain);

            ViewGroup content_userpage = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_userpage, null);
            m_content_layout.addView(content_userpage);

            // The activity serves as both the context and the listener for the detector.
            m_gestureScanner = new GestureDetectorCompat(this, this);

            m_content_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.d(TAG, "m_ViewPager.setOnTouchListener");
                    m_gestureScanner.onTouchEvent(motionEvent);
                    // Returning false leaves the touch unconsumed, so the detector only observes
                    // and the views still receive the event.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // User info is re-read on every resume, so changes made in JoinActivity show when the
            // user returns.
            m_userInfo = SisunApplication.getApp().getUserInfo();

            // A missing user or an empty db id closes the screen instead of showing it.
            if (m_userInfo == null || m_userInfo.getM_Userdbid().length() <= 0) {
                finish();
            } else {
                m_tvUserName.setText(m_userInfo.getM_Usernick());
                m_ivUserImg.setImageBitmap(m_userInfo.getM_UserImg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Any touch-down on the content area hides the bottom menu; returning false keeps the
        // gesture from being claimed.
        bottomMenuHide();
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.m_ivCamera:
                // Asks for camera and storage with request code 100; the picker dialog opens
                // immediately only when the check returns true.
                m_bStoragePermission = SisunApplication.getApp().checkPermission(m_context, permissionlistener ,getResources().getString(R.string.reader_share_permission_message), 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (m_bStoragePermission) {
                    dlgPic();
                }
                break;

            case R.id.m_ivEdit:
            case R.id.m_tvMyInfoEdit:
                Intent intentEditUser = new Intent(this, JoinActivity.class);
                // JoinActivity is opened with the current login type and a "useredit" value of
                // "1".
                intentEditUser.putExtra("type", SisunApplication.getApp().getLoginType());
                intentEditUser.putExtra("useredit", "1");
                startActivity(intentEditUser);
                break;

            case R.id.m_tvMyScrap:
                startActivity(new Intent(this, UserPageScrapActivity.class));
                break;

            case R.id.m_tvMyComment:
                startActivity(new Intent(this, UserPageCommentActivity.class));
                break;

            case R.id.m_tvMyLike:
                Intent intent = new Intent(this, UserPageLikeActivity.class);
                // Only the like screen receives the user db id, taken from m_userInfo as loaded in
                // onResume.
                intent.putExtra("userdb_id", m_userInfo.getM_Userdbid());
                startActivity(intent);
                break;

            case R.id.m_tvMyPayInfo:
                startActivity(new Intent(this, UserPayInfoActivity.class));
                break;

        }

        // Every click, including those handled above, is also passed on to BaseActivity.onClick.
        super.onClick(v);
    }

    /**
     * 이미지 선택 방법 선택 다이얼로그
     */
    public void dlgPic() {
        // The dialog's album and camera buttons are wired to the two callbacks below.
        DialogPictureChange dlg = new DialogPictureChange(m_context);
        dlg.setAlbumButton(dialog_Album);
        dlg.setCameraButton(dialog_Camera);
        dlg.show();
    }

    /**
     * Opens the image picker; onActivityResult reads the chosen Uri under request code 1976.
     */
    DialogPictureChange.DialogPictureChange_onClick dialog_Album = new DialogPictureChange.DialogPictureChange_onClick() {
        @Override
        public void DialogPictureChange_onClick(View v, DialogPictureChange dlgPiC) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

            // 앨범 선택 요청
            startActivityForResult(intent, 1976);
        }
    };
    DialogPictureChange.DialogPictureChange_onClick dialog_Camera = new DialogPictureChange.DialogPictureChange_onClick() {
        @Override
        public void DialogPictureChange_onClick(View v, DialogPictureChange dlgPiC) {
            try {
                //임시로 사용할 파일의 경로를 생성
                File file = CommonUtil.getWorkTempFile(m_context.getApplicationContext(), "TmpUserImg.jpg");

                // 카메라 촬영 요청
                int takePhotoIntentId = 1975;
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= 24) {
                    m_imageCaptureUri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", file);
                } else {
                    m_imageCaptureUri = Uri.fromFile(file);
                }
                // The grant flags let the camera app write the photo into the Uri passed as
                // EXTRA_OUTPUT.
                imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_imageCaptureUri);
                startActivityForResult(imageCaptureIntent, takePhotoIntentId);

                // The path is saved on the application so the crop step can rebuild the Uri if
                // m_imageCaptureUri is null.
                SisunApplication.getApp().setTmpFileName(file.getAbsolutePath());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result ends handling for every request code, before the switch.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Has no break: after taking the picked Uri it falls through into the camera case, so
            // an album pick is cropped the same way as a photo.
            case 1976: // 앨범
                try {
                    m_imageCaptureUri = data.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1975: // 카메라
                try{
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");


                    if (m_imageCaptureUri == null) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            m_imageCaptureUri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", new File(SisunApplication.getApp().getTmpFileName()));
                        } else {
                            m_imageCaptureUri = Uri.fromFile(new File(SisunApplication.getApp().getTmpFileName()));
                        }
                    }

                    cropIntent.setDataAndType(m_imageCaptureUri, "image/*");
                    // Requests a 200x200 output with a 1:1 aspect ratio, scaled to fit.
                    cropIntent.putExtra("outputX", 200);
                    cropIntent.putExtra("outputY", 200);
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    cropIntent.putExtra("scale", true);

                    File cropFile = CommonUtil.getWorkTempFile(m_context.getApplicationContext(), "CropImg.jpg");
                    Uri cropUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        cropUri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", cropFile);
                        // On API 24+, the output Uri is also set as ClipData so that the
                        // read/write grant flags cover it, not only the input data Uri.
                        cropIntent.setClipData(ClipData.newRawUri("", cropUri));
                    } else {
                        cropUri = Uri.fromFile(cropFile);
                    }
                    cropIntent.putExtra("output", cropUri);
                    cropIntent.putExtra("return_data", true);
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // The crop path is stored on the application; case 1977 reads it back to find
                    // the result.
                    SisunApplication.getApp().setCropImg(cropFile.getAbsolutePath());

                    startActivityForResult(cropIntent, 1977);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            // Runs after the crop activity has returned and finished writing CropImg.jpg.
            case 1977: // 크롭
                try {
                    if (resultCode != RESULT_OK) {
                        return;
                    }
                    try {
                        File crop =  new File(SisunApplication.getApp().getCropImg());

                        // When the crop produced no file, nothing is copied, uploaded or shown.
                        if (crop.exists()) {
                            // Keeps a persistent copy under the internal "Profile" folder, since
                            // CropImg.jpg is a temp file reused on every crop.
                            File profile = CommonUtil.getInnerFile(m_context, "Profile", "profile.jpg");
                            FilePathFunctions.copy(crop, profile);

                            if (m_userInfo != null) {
                                // Uploads the crop file itself, not the internal copy; the reply
                                // is handled by ikwHttpUrlConnectionListener.
                                Sisun_JSONApiParser.setUserProfile(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userid(), m_userInfo.getM_UserKey(), "", crop.getName(), crop.getAbsolutePath());
                            }

                            if (m_ivUserImg != null) {
                                // The decoded bitmap is stored on the application as well as
                                // shown, so onResume shows it again later.
                                Bitmap myBitmap = BitmapFactory.decodeFile(crop.getAbsolutePath());

                                if (myBitmap != null) {
                                    SisunApplication.getApp().setUserImg(myBitmap);
                                    m_ivUserImg.setImageBitmap(myBitmap);
                                } else {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Retries at a quarter of the width and height, for example
                                    // 200x200 decoded as 50x50, which is 1/16 of the pixels. If
                                    // this also fails, a null bitmap is stored and set.
                                    options.inSampleSize = 4;
                                    myBitmap = BitmapFactory.decodeFile(crop.getAbsolutePath(), options);
                                    SisunApplication.getApp().setUserImg(myBitmap);
                                    m_ivUserImg.setImageBitmap(myBitmap);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("AAA", ex.getMessage());
                    }
                } catch (Exception ea) {
                    ea.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches outside the content listener get only the default handling; the gesture detector
        // never sees them.
        return super.onTouchEvent(event);
    }

    @Override
    protected int getToolbarTitleRes() {
        // Returns 0 as the toolbar title resource to BaseActivity.
        return 0;
    }

    /**
     * Handles the profile upload reply. Responses other than HTTP 200 are dropped without a
     * message.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask sender, KWHttpUrlConnection2 _connect) {
            _connect.getAPI();
            try {
                if (_connect.getResponseCode() == 200) {
                    Map<String, Object> resultMap = _connect.getResponseDateToMap();

                    // The "RESULT" entry of the response map is itself a map, holding the result
                    // code and its description.
                    Map<String, Object> resultBody = (Map<String, Object>) resultMap.get("RESULT");

                    // equals(250) matches only a boxed Integer 250 in the parsed map; any other
                    // value counts as an error.
                    if (resultBody.get("RESULT").equals(250)) {

                        if (_connect.getAPI() == APIConstants.API_PROFILE_UPDATE) {
                            Map<String, Object> argmentBody = (Map<String, Object>) resultMap.get("dicsessioninfo");

                            // The server's session info replaces the stored user info, which
                            // onResume reads on the next resume.
                            SisunApplication.getApp().setUserInfo(argmentBody);
                            SisunApplication.showMessage(m_context, R.string.USERINFO_CHANGE);
                        }

                    } else {
                        // For example, code 300 with description "fail" is shown as "ErrCode :
                        // 300" and "ErrMsg : fail" on two lines.
                        String msg = String.format("ErrCode : %s\nErrMsg : %s", resultBody.get("RESULT").toString(),resultBody.get("RESULTDESC").toString());
                        SisunApplication.showMessage(m_context, msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 카메라 및 저장소 권한 요청
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            try {
                Handler mHandler = new Handler();
                // The dialog opens 300 ms after the grant callback, through a Handler created on
                // the thread running that callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dlgPic();
                    }
                }, 300);


            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // On denial, only a short toast is shown and the picker dialog is not opened.
            Toast.makeText(UserPageActivity.this, getResources().getString(R.string.permission_denied1), Toast.LENGTH_SHORT).show();
        }
    };
}
