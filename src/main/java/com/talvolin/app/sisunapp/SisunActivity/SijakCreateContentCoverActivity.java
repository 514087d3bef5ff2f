/*
 * Lets the user manage one content entry: its cover image, its title and the ordered list of
 * sub-contents under it. onCreate reads the entry id and title from the launching intent and shows
 * a cover cached in internal storage, or downloads it. onResume requests the sub-content list, and
 * the reply, handled in ikwHttpUrlConnectionListener, builds the adapter and the ItemTouchHelper
 * used for drag reordering and swipe deletion. Choosing a cover runs a chain of activity results:
 * a gallery pick or camera shot, then a crop, then the cropped image is scaled, saved and uploaded
 * with SetSijakContent. While m_strContentID is "-1", the read and write actions only show a
 * prompt dialog.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpermission.PermissionListener;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.ItemTouchHelperCallback;
import com.talvolin.app.sisunapp.Controls.SwipeControllerActions;
import com.talvolin.app.sisunapp.Dialog.DialogSijakContentTitle;
import com.talvolin.app.sisunapp.Dialog.DialogSijakCover;
import com.talvolin.app.sisunapp.Dialog.DialogSijakMsg;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SijakSubContentListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.Task.IBitmapLodingListener;
import com.talvolin.app.sisunapp.util.XMBitmap;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnStartDragListener so the adapter can start drags and report row deletions here.
 * IBitmapLodingListener receives the cover bitmap once an asynchronous download finishes.
 */
public class SijakCreateContentCoverActivity extends SijakBaseActivity implements SijakSubContentListAdapter.OnStartDragListener, IBitmapLodingListener {
    public static String TAG = "SijakCreateContentCoverActivity";

    /**
     * Stays null until the first list reply that has at least one item. After that it is replaced
     * on each non-empty reply and kept as it is on an empty one.
     */
    public SijakSubContentListAdapter	m_sijakAdapter  = null;
    public View m_tvRead = null, m_tvEdit= null, m_rlWrite= null, m_tvConfirm= null, m_ivCameraBtn = null, m_subcontent_list_bottom = null;

    public TextView m_tvAdd = null;
    public  RecyclerView m_listView = null;
    public ImageView m_ivCoverImage = null, m_ivCoverImageBG = null;
    public TextView m_tvContentTitle = null, m_tvSubContentCount = null;

    /**
     * Holds the result of the last permission check made when the cover is tapped. When it is
     * false, the cover dialog can still open later through permissionlistener.
     */
    private boolean 	m_bStoragePermission = false;

    /**
     * "-1" is the unset id that the read and write buttons check for. It is replaced from the
     * intent extras or from the first row of a successful SetSijakContent reply.
     */
    private String m_strContentID = "-1", m_strContentTitle = "";

    /**
     * Both are created together in the list reply and bound to the adapter made in that reply. The
     * callback also draws through itemDecoration and closes swiped rows in EditMode.
     */
    private ItemTouchHelper mItemTouchHelper = null;
    private ItemTouchHelperCallback mCallback = null;
    /**
     * These are sent as strings with every list request. Nothing in this class changes them, so
     * each request passes 200 and 0.
     */
    private int m_nVItemCount	= 200, m_nPage = 0;
    /**
     * Besides sizing the saved thumbnail, onActivityResult derives the crop output size and aspect
     * ratio from these two values.
     */
    private final int DEF_COVER_WIDTH   = 402; //134
    private final int DEF_COVER_HEIGHT  = 582; //194
    /**
     * This value is never reassigned here, so every list request sends "-1".
     */
    private String m_strLastPoemDBID = "-1";

    /**
     * Set true only in onStartDrag and cleared on entering edit mode. Confirm therefore uploads
     * the order only if a drag happened during that edit session.
     */
    private boolean m_bOrderEdit = false;

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_sijak_write;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            Bundle b = getIntent().getExtras();
            // The "result" extra must be a serialized HashMap holding "id" and "content_title".
            // Without it the id stays "-1" and onResume loads nothing.
            if(b != null && b.containsKey("result")) {
                HashMap<String, Object> map = (HashMap<String, Object>)b.getSerializable("result");
                // A missing key makes toString throw. The catch below then hides the progress
                // dialog and logs the error.
                m_strContentID = map.get("id").toString();
                m_strContentTitle = map.get("content_title").toString();
                if(m_strContentTitle != null && m_strContentTitle.length() > 0) {
                    m_tvContentTitle.setText(m_strContentTitle);
                }

                // The cache file name is built from the id, so id 15 gives Sijak/SijakCover_15.jpg
                // under the app's files directory. The crop step writes a file with the same name.
                String strFileName = "SijakCover_" + m_strContentID + ".jpg";
                File file = new File(m_context.getFilesDir().getAbsolutePath() + File.separator + "Sijak", strFileName);
                // A file of 10 bytes or fewer is treated as absent, and the cover is downloaded
                // instead.
                if(file.exists() && file.length() > 10) {
                    if(m_ivCoverImage != null) {
                        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        // If a full-size decode returns null, it is retried with inSampleSize 4,
                        // which decodes a quarter of the width and height, so 1/16 of the pixels.
                        if(bmp == null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        }

                        m_ivCoverImage.setImageBitmap(bmp);

                        // The background shows the same bitmap at alpha 128 of 255. The camera
                        // button appears only once a cover exists.
                        m_ivCoverImageBG.setImageAlpha(128);
                        m_ivCoverImageBG.setImageBitmap(bmp);
                        m_ivCameraBtn.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // On a cache miss the expected file name is tagged onto the image view, and a
                    // GET on the id-formatted cover URL is handed to ImageViewLoadBitmap. The
                    // result comes back through lodingBitmap(Bitmap).
                    m_ivCoverImage.setTag(R.id.contentid, strFileName);
                    String strURL = String.format(APIConstants.API_SIJAK_CONTENTCOVER, m_strContentID);
                    KWHttpUrlConnection2 connect = new KWHttpUrlConnection2(m_context, strURL, KWHttpUrlConnection2.HTTPMETHOD.GET);
                    SisunApplication.ImageViewLoadBitmap(-1, "Sijak", strFileName, m_ivCoverImage, connect, this);
                }
            }
        } catch (Exception e) {
            hideProgressDialog();
            Log.d(TAG, "Jsonapi parser : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Left empty, because this screen handles the downloaded cover through the single-argument
     * overload.
     */
    @Override
    public void lodingBitmap(ImageView imgview, Bitmap bmp) {
    }
    
    /**
     * A null bitmap (no cover available) restores the background to full opacity and hides the
     * camera button. A real bitmap gets the same dimmed look as the cached cover in onCreate.
     */
    @Override
    public void lodingBitmap(Bitmap bmp) {
        if(bmp != null) {
            m_ivCoverImageBG.setImageAlpha(128);
            m_ivCoverImageBG.setImageBitmap(bmp);
            m_ivCameraBtn.setVisibility(View.VISIBLE);
        }
        else {
            m_ivCoverImageBG.setImageAlpha(255);
            m_ivCameraBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) this.findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) this.findViewById(R.id.m_content_layout);

            // The toolbar and page layouts are inflated without a parent and added to the
            // containers the base class provides. The content container is then placed below the
            // toolbar.
            ViewGroup tool_bar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(tool_bar);
            ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_create_content_cover, null);
            m_content_layout.addView(content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(params);

            m_listView      = (RecyclerView)findViewById(R.id.m_recyclerSubTitle);
            m_ivCameraBtn   = findViewById(R.id.m_ivCameraBtn);
            m_ivCoverImage  = (ImageView)findViewById(R.id.m_ivCoverImage);

            m_ivCoverImageBG    = (ImageView)findViewById(R.id.m_ivCoverImageBG);
            m_tvContentTitle    = (TextView)findViewById(R.id.m_tvContentTitle);
            m_tvSubContentCount = (TextView)findViewById(R.id.m_tvSubContentCount);
            m_subcontent_list_bottom = (View)findViewById(R.id.m_subcontent_list_bottom);

            m_tvRead    = (View)findViewById(R.id.m_tvRead);
            m_tvEdit    = (View)findViewById(R.id.m_tvEdit);
            m_tvConfirm = (View)findViewById(R.id.m_tvConfirm);
            m_rlWrite   = (View)findViewById(R.id.m_rlWrite);
            m_tvAdd     = (TextView) findViewById(R.id.m_tvAdd);

            // All these clicks go to onClick in this class. Any id it does not handle is passed on
            // to super.onClick.
            m_tvRead.setOnClickListener(this);
            m_tvEdit.setOnClickListener(this);
            m_tvConfirm.setOnClickListener(this);
            m_ivCoverImageBG.setOnClickListener(this);
            m_tvContentTitle.setOnClickListener(this);
            m_rlWrite.setOnClickListener(this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list request runs on every resume, including returns from the read and write
        // screens, but only once a real id is known. The progress dialog is hidden in the
        // listener's finally block.
        if(m_strContentID != null && m_strContentID.trim().length() > 0 && m_strContentID.compareTo("-1") != 0) {
            showProgressDialog(m_strContentTitle + getString(R.string.sijak_get_content));
            Sisun_JSONApiParser.GetSijakSubContentList3(m_context, ikwHttpUrlConnectionListener, -1, null, "1", m_strContentID, m_strUserEmail, m_strSessionKey, "", "1", String.valueOf(m_nVItemCount), String.valueOf(m_nPage), m_strLastPoemDBID);

            // Any edit session is ended whenever the list is reloaded, so a fresh adapter never
            // starts in edit mode.
            EditMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_rlWrite:
                // Both read and write need an existing entry. With the unset id, the user only
                // gets the prompt dialog.
                if(m_strContentID == null || m_strContentID.trim().length() <= 0 || m_strContentID.compareTo("-1") == 0) {
                    DialogSijakDlg();
                }
                else {
                    SijakWrite();
                }
                break;
            case R.id.m_tvContentTitle:
                dlgSijakContentTitle();
                break;
            case R.id.m_ivCoverImageBG:
                // Both CAMERA and WRITE_EXTERNAL_STORAGE are requested. If checkPermission returns
                // true, the dialog opens at once; otherwise permissionlistener opens it after the
                // permissions are granted.
                m_bStoragePermission = SisunApplication.getApp().checkPermission(m_context, permissionlistener, getResources().getString(R.string.reader_share_permission_message), 100, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(m_bStoragePermission) {
                    dlgSijakCover();
                }
                break;
            case R.id.m_tvEdit:
                EditMode(true);
                break;
            case R.id.m_tvConfirm:
                EditMode(false);
                // The order is uploaded only when a drag happened. Leaving edit mode without
                // dragging sends nothing.
                if(m_bOrderEdit) {
                    m_bOrderEdit = false;
                    ArrayList<HashMap<String, Object>> lst = m_sijakAdapter.getItems();
                    // The adapter's current order is joined with a trailing comma. For example,
                    // rows with ids 7, 3 and 9 give "7,3,9,".
                    String strData = "";
                    for(HashMap<String, Object> map : lst) {
                        strData += map.get("id").toString() + ",";
                    }
                    Sisun_JSONApiParser.UpdateSijakSubContentOrderId(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, strData);
                }
                break;
            case R.id.m_tvRead:
                if(m_strContentID == null || m_strContentID.trim().length() <= 0 || m_strContentID.compareTo("-1") == 0) {
                    DialogSijakDlg();
                }
                else {
                    SijakRead();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Toggles between browse mode and reorder mode. true attaches drag and swipe handling and
     * slides the bottom bar in; false undoes both and closes any row left swiped open.
     */
    void EditMode(boolean showMode) {
        try
        {
            if(showMode) {
                m_tvRead.setVisibility(View.INVISIBLE);
                m_tvEdit.setVisibility(View.INVISIBLE);

                // Attaching the helper turns on drag and swipe. The decoration forwards every list
                // redraw to mCallback.onDraw.
                mItemTouchHelper.attachToRecyclerView(m_listView);
                m_listView.addItemDecoration(itemDecoration);

                m_bOrderEdit = false;
            }
            else {
                m_tvRead.setVisibility(View.VISIBLE);
                m_tvEdit.setVisibility(View.VISIBLE);

                // A row left swiped open is reset and redrawn at zero offset on the canvas that
                // itemDecoration last saved in aaaaa, so it closes before the helper is detached.
                if(mCallback != null && mCallback.getSwipedHolder() != null) {
                    mCallback.resetlayout();
                    mCallback.onChildDraw(aaaaa, m_listView, mCallback.getSwipedHolder(), 0.0f, 0.0f, ItemTouchHelper.ACTION_STATE_SWIPE, true);
                }
                m_listView.removeItemDecoration(itemDecoration);
                if(mItemTouchHelper != null) {
                    mItemTouchHelper.attachToRecyclerView(null);
                }
            }

            // The bottom bar slides in from the bottom on entering edit mode and slides out and is
            // removed from layout on leaving it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(showMode) {
                        Animation animSlideUp = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                        m_subcontent_list_bottom.setAnimation(animSlideUp);
                        m_subcontent_list_bottom.setVisibility(View.VISIBLE);
                    }
                    else{
                        Animation animSlideDown = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                        m_subcontent_list_bottom.setAnimation(animSlideDown);
                        m_subcontent_list_bottom.setVisibility(View.GONE);
                    }
                }
            });

            // The adapter is told the same mode so its rows can follow it. It is skipped while no
            // list has loaded.
            if(m_sijakAdapter != null) {
                m_sijakAdapter.setEditMode(showMode);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void SijakRead() {
        // Opens the list screen for this entry, passing the id under the "contentid" key.
        Intent intent = new Intent(m_context, SijakCreateMySubContentListActivity.class);
        intent.putExtra("contentid", m_strContentID);
        startActivity(intent);
    }

    void SijakWrite() {
        // Opens the write screen with type "0" and this entry's id.
        Intent intent = new Intent(m_context, SijakCreateSubContentActivity.class);
        intent.putExtra("type", "0");
        intent.putExtra("contentid", m_strContentID);
        startActivity(intent);
    }

    /**
     * The confirm handler is empty, so this dialog only tells the user to create the entry first.
     */
    void DialogSijakDlg() {
        DialogSijakMsg m_dlgSijakMsg = new DialogSijakMsg(m_context);

        m_dlgSijakMsg.setMessage(SijakCreateContentCoverActivity.this.getString(R.string.sijak_content_title_create));
        m_dlgSijakMsg.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
            @Override
            public void DialogSijakMsg_onClick(View v, DialogSijakMsg msg) {
            }
        });
        m_dlgSijakMsg.show();
    }

    /**
     * On grant, the cover dialog is posted 300 ms later on a Handler tied to the calling thread's
     * looper. On denial, a short toast is shown instead.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override public void onPermissionGranted() {
            try
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        dlgSijakCover();
                    }
                }, 300);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(SijakCreateContentCoverActivity.this, getResources().getString(R.string.permission_denied1), Toast.LENGTH_SHORT).show();
        } };

    /**
     * Starts the gallery picker with request code 1976. onActivityResult reads the chosen Uri from
     * the returned intent.
     */
    DialogSijakCover.DialogSijakCover_onClick dialog_Album = new DialogSijakCover.DialogSijakCover_onClick() {
        @Override
        public void DialogSijakCover_onClick(View v, DialogSijakCover dialog) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("vnd.android.cursor.dir/image");
            startActivityForResult(i, 1976);
        }
    };
    DialogSijakCover.DialogSijakCover_onClick dialog_Camera = new DialogSijakCover.DialogSijakCover_onClick() {
        @Override
        public void DialogSijakCover_onClick(View v, DialogSijakCover dialog) {
            try {
                // The camera writes into a temp file. On API 24 and up it is shared through the
                // FileProvider authority, since plain file Uris are used only below that level.
                File tempFile = CommonUtil.getWorkTempFile(m_context.getApplicationContext(), "TmpSijakCoverImg.jpg");
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                Uri imgUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    imgUri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", tempFile);
                } else {
                    imgUri = Uri.fromFile(tempFile);    // 임시파일 URI를 가져옴 . 해당 경로에 카메라에서 찍은 사진을 저장할것임.
                }

                // The grant flags let the camera app write to the content Uri passed in
                // EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                startActivityForResult(intent, 1975);

                // The temp path is kept in the application object because the camera result (1975)
                // brings no image Uri. onActivityResult rebuilds the Uri from this path.
                SisunApplication.getApp().setTmpFileName(tempFile.getAbsolutePath());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void dlgSijakCover() {
        // Offers two buttons, album and camera, wired to dialog_Album and dialog_Camera.
        DialogSijakCover dlg = new DialogSijakCover(m_context);
        dlg.setAlbumButton(dialog_Album);
        dlg.setCameraButton(dialog_Camera);
        dlg.show();
    }

    DialogSijakContentTitle.DialogSijakContentTitle_onClick dialog_Click = new DialogSijakContentTitle.DialogSijakContentTitle_onClick() {
        @Override
        public void DialogSijakContentTitle_onClick(View v, DialogSijakContentTitle dialog) {
            String strTitle = dialog.getContentTitle();
            // Sends the entered title for this id. On code 250, the listener copies the returned
            // id and title into the fields and the title view.
            Sisun_JSONApiParser.SetSijakContent(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, m_strContentID, strTitle, "1", "");
        }
    };

    public void dlgSijakContentTitle() {
        DialogSijakContentTitle m_dlgSijakContentTitle = new DialogSijakContentTitle(m_context);
        m_dlgSijakContentTitle.setConfirmButton(dialog_Click);
        m_dlgSijakContentTitle.show();
    }

    /**
     * Called by the adapter when a row's drag starts. Marking m_bOrderEdit here is what makes
     * confirm upload the new order.
     */
    @Override
    public void onStartDrag(SijakSubContentListAdapter.CustomViewHolder holder) {
        mItemTouchHelper.startDrag(holder);
        m_bOrderEdit = true;
    }

    /**
     * Asks for confirmation before deleting the row at nPosition. On confirm, the server delete is
     * sent and the row is removed locally right away, without waiting for a reply.
     */
    @Override
    public void onClickDel(int nPosition) {
        Map<String, Object> map = (Map<String, Object>)m_sijakAdapter.getItem(nPosition);
        String strSubContentID = map.get("id").toString();

        String strTitle = map.get("subcontenttitle").toString();

        DialogSijakMsg m_dlgSijakMsg = new DialogSijakMsg(m_context);

        m_dlgSijakMsg.setCancelButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
            @Override
            public void DialogSijakMsg_onClick(View v, DialogSijakMsg msg) {
            }
        });
        m_dlgSijakMsg.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
            @Override
            public void DialogSijakMsg_onClick(View v, DialogSijakMsg msg) {
                Sisun_JSONApiParser.DeleteSijakSubContent(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, strSubContentID);
                m_sijakAdapter.deleteItem(nPosition);

                // The count label is recomputed from the adapter after removal, so it falls by one
                // with each deletion.
                m_tvSubContentCount.setText(String.format(SijakCreateContentCoverActivity.this.getString(R.string.sijak_subcontent_count), m_sijakAdapter.getItemCount()));
            }
        });

        // The row title is quoted ahead of the delete text, so a row titled Spring gives 'Spring'
        // followed by that string.
        String strMessage = "'" + strTitle + "' " + SijakCreateContentCoverActivity.this.getString(R.string.sijak_poem_delete);
        m_dlgSijakMsg.setMessage(strMessage);
        m_dlgSijakMsg.show();
    }

    /**
     * Holds the Canvas from the latest itemDecoration draw. It stays null until the decoration has
     * drawn at least once, and EditMode(false) passes it to onChildDraw.
     */
    Canvas aaaaa = null;
    /**
     * Runs on every list redraw while attached in edit mode. It saves the canvas and lets
     * mCallback paint its swipe visuals.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            aaaaa = c;
            mCallback.onDraw(c);
        }
    };

    /**
     * Given to ItemTouchHelperCallback. A tap on the button revealed by a swipe goes through the
     * same confirm, delete and recount flow as onClickDel.
     */
    SwipeControllerActions swipeControllerActions = new SwipeControllerActions() {
        public void onRightClicked(int nPosition) {
            super.onRightClicked(nPosition);

            Map<String, Object> map = (Map<String, Object>)m_sijakAdapter.getItem(nPosition);
            String strSubContentID = map.get("id").toString();

            String strTitle = map.get("subcontenttitle").toString();

            DialogSijakMsg m_dlgSijakMsg = new DialogSijakMsg(m_context);

            m_dlgSijakMsg.setCancelButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                @Override
                public void DialogSijakMsg_onClick(View v, DialogSijakMsg msg) {
                }
            });
            m_dlgSijakMsg.setConfirmButton(new DialogSijakMsg.DialogSijakMsg_onClick() {
                @Override
                public void DialogSijakMsg_onClick(View v, DialogSijakMsg msg) {
                    Sisun_JSONApiParser.DeleteSijakSubContent(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, strSubContentID);
                    m_sijakAdapter.deleteItem(nPosition);

                    m_tvSubContentCount.setText(String.format(SijakCreateContentCoverActivity.this.getString(R.string.sijak_subcontent_count), m_sijakAdapter.getItemCount()));
                }
            });

            String strMessage = "'" + strTitle + "' " + SijakCreateContentCoverActivity.this.getString(R.string.sijak_poem_delete);
            m_dlgSijakMsg.setMessage(strMessage);
            m_dlgSijakMsg.show();
        }
    };

    /**
     * Handles replies for all requests started here and tells them apart by the API constant each
     * connection reports. Non-200 responses and other APIs do nothing beyond hiding the progress
     * dialog in finally.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask asyncTask, KWHttpUrlConnection2 urlconnection) {
            try
            {
                int nResult = urlconnection.getResponseCode();
                if(nResult == 200) {
                    String strURL = urlconnection.getAPI();
                    if(strURL == APIConstants.API_SIJAK_SETCONTENT) {
                        Map<String, Object> map = urlconnection.getResponseDateToMap();

                        Map<String, Object> mapResult = (Map<String, Object>)map.get("RESULT");
                        // 250 is the success code. Because equals is called with an int, it only
                        // matches an Integer 250 in the parsed map.
                        if(mapResult.get("RESULT").equals(250)) {
                            ArrayList<HashMap<String, Object>> lst = (ArrayList<HashMap<String, Object>>)map.get("LSTDICRESULT");
                            if(lst.size() > 0) {
                                // The first returned row supplies the id and title. For an entry
                                // that was still "-1", this is what makes read and write
                                // available.
                                HashMap<String, Object> aa = lst.get(0);
                                m_strContentID = aa.get("id").toString();
                                m_strContentTitle = aa.get("content_title").toString();
                                m_tvContentTitle.setText(m_strContentTitle);
                            }
                        }
                        else {
                            // Any other code is shown to the user as the code plus RESULTDESC.
                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", mapResult.get("RESULT").toString(), mapResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMessage);
                        }
                    }
                    else if(strURL == APIConstants.API_SIJAK_SUBCONTENT_LIST3) {
                        Map<String, Object> map = urlconnection.getResponseDateToMap();

                        Map<String, Object> mapResult = (Map<String, Object>)map.get("RESULT");
                        if(mapResult.get("RESULT").equals(250)) {
                            ArrayList<HashMap<String, Object>> lst = (ArrayList<HashMap<String, Object>>)map.get("LSTDICRESULT");
                            if(lst.size() > 0) {
                                // A non-empty list gets a new adapter and a new callback and
                                // helper bound to it. The add button switches to its second label,
                                // and editing becomes available.
                                m_sijakAdapter = new SijakSubContentListAdapter(m_context, lst, m_userInfo.getM_Usernick(), SijakCreateContentCoverActivity.this);
                                m_listView.setAdapter(m_sijakAdapter);

                                m_tvAdd.setText(R.string.sijak_subcontent_btn2);

                                m_tvEdit.setVisibility(View.VISIBLE);

                                mCallback = new ItemTouchHelperCallback(m_sijakAdapter, swipeControllerActions);
                                mItemTouchHelper = new ItemTouchHelper(mCallback);
                            }
                            else {
                                // An empty list clears the view, shows the first add label and
                                // hides the edit button. The old adapter and helper fields are
                                // left unchanged.
                                m_listView.setAdapter(null);
                                m_tvAdd.setText(R.string.sijak_subcontent_btn1);
                                m_tvEdit.setVisibility(View.GONE);
                            }

                            // The count comes from the reply's row count. An empty list, for
                            // example, shows 0.
                            m_tvSubContentCount.setText(String.format(SijakCreateContentCoverActivity.this.getString(R.string.sijak_subcontent_count), lst.size()));

                        }
                        else {
                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", mapResult.get("RESULT").toString(), mapResult.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMessage);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                hideProgressDialog();
            }
        }
    };

    /**
     * Runs the cover pipeline: 1976 (gallery) or 1975 (camera) launch a crop with code 1977, and
     * 1977 scales, saves and uploads the cropped image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed step at any stage ends the whole chain here.
        if (resultCode != RESULT_OK) { return; }

        Uri photoUri = null;
        try {
            switch (requestCode) {
                // This case has no break, so after reading the picked Uri it falls into 1975 and
                // crops that image. From the camera, photoUri stays null and is rebuilt below.
                case 1976: {
                    try
                    {
                        photoUri = data.getData();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
                case 1975:{
                    try
                    {
                        Intent intent = new Intent("com.android.camera.action.CROP");

                        if (photoUri == null) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                // The camera shot is found again through the path stored by
                                // dialog_Camera, wrapped the same way as when the capture started.
                                photoUri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", new File(SisunApplication.getApp().getTmpFileName()));
                            } else {
                                photoUri = Uri.fromFile(new File(SisunApplication.getApp().getTmpFileName()));
                            }
                        }

                        intent.setDataAndType(photoUri, "image/*");
                        // Crop extras come from the cover size. outputX is 4020/3 = 1340 and
                        // outputY is 5820/3 = 1940, and the aspect ratio is 402/3 = 134 to 582/3 =
                        // 194.
                        intent.putExtra("outputX", (DEF_COVER_WIDTH * 10) / 3);
                        intent.putExtra("outputY", (DEF_COVER_HEIGHT * 10) / 3);
                        intent.putExtra("aspectX", DEF_COVER_WIDTH / 3);
                        intent.putExtra("aspectY", DEF_COVER_HEIGHT / 3);
                        intent.putExtra("scale", true);
                        // The crop writes into CropImg.jpg, and the path is saved in the
                        // application object because case 1977 reads the file from there, not from
                        // the returned intent.
                        File tempFile = CommonUtil.getWorkTempFile(m_context.getApplicationContext(), "CropImg.jpg");

                        Uri cropUri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            cropUri = FileProvider.getUriForFile(m_context, "com.talvolin.app.sisunapp.fileprovider", tempFile);
                            // On API 24 and up, the output Uri is also put in ClipData so the read
                            // and write grant flags cover it.
                            intent.setClipData(ClipData.newRawUri("", cropUri));
                        } else {
                            cropUri = Uri.fromFile(tempFile);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                        intent.putExtra("return_data", true);

                        SisunApplication.getApp().setCropImg(tempFile.getAbsolutePath());

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, 1977);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Ends the shared 1976/1975 path, so the crop launch never runs into the 1977
                // handling.
                break;
                case 1977: {
                    if (resultCode != RESULT_OK) { return; }

                    try {
                        // Nothing happens if the crop step produced no file.
                        File find = new File(SisunApplication.getApp().getCropImg());
                        if (find.exists()) {
                            File cacheDir = CommonUtil.getInnerFile(m_context, "Sijak", "SijakCover_" + m_strContentID + ".jpg");

                            if (m_ivCoverImage != null) {
                                Uri waterMarkImageUri = Uri.fromFile(find);
                                // The cropped image is loaded as a 402 by 582 thumbnail and shown
                                // on both the cover and the dimmed background.
                                Bitmap bmp = XMBitmap.getThumbnail(m_context, waterMarkImageUri, DEF_COVER_WIDTH, DEF_COVER_HEIGHT);
                                m_ivCoverImage.setImageBitmap(bmp);

                                m_ivCoverImageBG.setImageAlpha(128);
                                m_ivCoverImageBG.setImageBitmap(bmp);
                                m_ivCameraBtn.setVisibility(View.VISIBLE);

                                // A null thumbnail still updates the views but is neither saved
                                // nor uploaded.
                                if (bmp != null) {
                                    FileOutputStream out = new FileOutputStream(cacheDir);
                                    // The bitmap is written as PNG into the file with the .jpg
                                    // name. The quality value 100 has no effect on PNG output.
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.close();

                                    // The saved file path is uploaded with an empty title. A
                                    // successful reply then refreshes the id and title from the
                                    // server's first row.
                                    Sisun_JSONApiParser.SetSijakContent(m_context, ikwHttpUrlConnectionListener, m_strUserEmail, m_strSessionKey, m_strContentID, "", "", cacheDir.getAbsolutePath());
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        try
                        {
                            // Failures in the save step are logged under the "AAA" tag. getMessage
                            // can itself return null, which is why this call is wrapped in its own
                            // try.
                            Log.d("AAA", e.getMessage());
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
