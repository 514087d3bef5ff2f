/*
 * Lets the user write or edit one sub-entry under a parent content id, save it through the JSON
 * API, and switch whether it is exposed. A sub-entry is a title, a body capped at 6000 characters
 * and a line of '#' tags. Intent extras fill the fields and views in onCreate. A sliding bottom
 * panel handles tags: typing after '#' sends a search, the results feed a list adapter, and
 * picking one rewrites that word. One connection listener receives the save, exposure and
 * tag-search replies. The m_bEditMode and m_bSaved flags decide whether Back leaves at once or
 * first asks to discard typed text.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.SoftKeyboard;
import com.talvolin.app.sisunapp.Dialog.DialogSijakMsg;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunAdapter.SijakTagListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the TextWatcher for the tag input field and as the item-click listener for the tag
 * suggestion list. The body text and the tag label use the separate subcontentTextWatcher instead.
 */
public class SijakCreateSubContentActivity extends SijakBaseActivity implements TextWatcher,  ISisunListener.ISisunListAdapterListener {
    public static String TAG = "SijakCreateSubContentActivity";
    /**
     * Parent content id sent with every save. It is overwritten by the "contentid" extra, and then
     * by "refcontentid" when a record is passed.
     */
    public String m_strContentID = "-1";
    /**
     * "1" marks the entry as exposed. Only a loaded record or a successful exposure reply changes
     * it, and each save sends it.
     */
    public String m_strExposition = "1";
    /**
     * Stays "0" until an existing record is loaded or the first save succeeds. After that, later
     * saves and exposure requests send the server-issued id.
     */
    public String m_strSubContentID = "0";
    public EditText m_etTag = null;
    public TextView m_tvSubContentTag = null;
    public EditText m_etSubContentText = null;
    public EditText m_etSubContentTitle = null;
    public View m_tvCancel  = null;
    public View m_tvConfirm = null;
    public TextView m_tvSave = null;
    public View m_ivkeyboardHide = null;
    public String m_strSubContentTitle = "";
    public String m_strSubContentText  = "";
    public String m_strSubContentTag  = "";
    /**
     * Type "0" locks the exposure icon as selected and greyed, and any other value enables it. "0"
     * is the default, so it also applies when no record is passed.
     */
    private String m_strType = "0";
    private ScrollView m_etScrollview = null;
    private ConstraintLayout m_clSubContentEdit = null;
    /**
     * Guards the one-time minimum-height calculation in the layout listeners. onResume clears it
     * so a later layout pass can redo the calculation.
     */
    private boolean m_bSetEditHight = false;
    /**
     * True once an existing record has loaded, false for type "0". Together with m_bSaved it lets
     * Back leave without the discard prompt, until the first body or tag edit clears both flags.
     */
    private boolean m_bEditMode = false;
    /**
     * Set by a successful save reply and cleared by the next body or tag edit.
     */
    private boolean m_bSaved = false;
    private String m_strTagInfo = "";
    private InputMethodManager m_imm;
    private boolean m_bPreview = false;
    /**
     * Rows from the last successful save reply; the first row becomes m_PreViewData.
     */
    private ArrayList<HashMap<String, Object>> m_arrPreViewData = null;
    /**
     * Record handed to the preview screen. It comes from the "result" extra and is replaced after
     * each successful save.
     */
    private HashMap<String, Object> m_PreViewData = null;
    private DialogSijakMsg m_dlgMsg;
    private ViewGroup m_listBG;
    private TextView m_tvPreView;
    private RecyclerView m_recyclerTagList = null;
    /**
     * Rebuilt from scratch for each non-empty tag-search reply, so it is null until the first such
     * reply arrives.
     */
    private SijakTagListAdapter m_tagListAdapter = null;
    private View m_ivExposition;
    private View m_tvTagBtn;
    private View m_rlKeyboardBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The view fields used below must already be assigned when super.onCreate returns. Any
        // exception, including a missing view, is caught and skips the rest of setup, keyboard
        // tracking included.
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("contentid")) {
                    m_strContentID = bundle.getString("contentid");
                }
                if (bundle.containsKey("result")) {
                    // A passed record marks an existing entry. Its values fill both the string
                    // fields and the views, and its parent id takes precedence over the
                    // "contentid" extra.
                    m_PreViewData = (HashMap<String, Object>) bundle.getSerializable("result");
                    if (m_PreViewData.containsKey("refcontentid")) m_strContentID = m_PreViewData.get("refcontentid").toString();
                    if (m_PreViewData.containsKey("id")) m_strSubContentID = m_PreViewData.get("id").toString();
                    if (m_PreViewData.containsKey("subcontenttitle")) {
                        m_strSubContentTitle = m_PreViewData.get("subcontenttitle").toString();
                        m_etSubContentTitle.setText(m_strSubContentTitle);
                    }
                    if (m_PreViewData.containsKey("subcontenttext")) {
                        m_strSubContentText = m_PreViewData.get("subcontenttext").toString();
                        m_etSubContentText.setText(m_strSubContentText);
                    }
                    if (m_PreViewData.containsKey("tag")) {
                        m_strSubContentTag = m_PreViewData.get("tag").toString();
                        m_tvSubContentTag.setText(m_strSubContentTag);
                    }
                    if (m_PreViewData.containsKey("type")) m_strType = m_PreViewData.get("type").toString();
                    if (m_PreViewData.containsKey("isexposition")) m_strExposition = m_PreViewData.get("isexposition").toString();
                    // Any value other than "1" leaves the icon unselected.
                    if (m_strExposition.compareTo("1") == 0) {
                        m_ivExposition.setSelected(true);
                    }
                    else {
                        m_ivExposition.setSelected(false);
                    }
                }
                // Runs only when extras exist. m_strType stays "0" when no record was passed, so a
                // new entry gets the locked, pre-selected exposure icon.
                if (m_strType.compareTo("0") == 0) {
                    m_bEditMode = false;
                    m_ivExposition.setEnabled(false);
                    m_ivExposition.setSelected(true);
                    ((ImageView)m_ivExposition).setColorFilter(Color.parseColor("#8d8d8d") , PorterDuff.Mode.SRC_IN);
                }
                else {
                    m_ivExposition.setEnabled(true);
                    ((ImageView)m_ivExposition).setColorFilter(null);
                    m_etSubContentTitle.setSelection(m_etSubContentTitle.length());
                    // The setText calls above already ran the text watcher synchronously while the
                    // flag was false. Setting the flag after a short delay means only later user
                    // edits can clear it.
                    m_etSubContentTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_bEditMode  = true;
                        }
                    }, 100);

                }
            }
            m_imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows or hides the keyboard-hide button as the soft keyboard appears or disappears
            // over the list background.
            new SoftKeyboard(m_listBG, m_imm).setSoftKeyboardCallback(softKeyboardChanged);
            m_etSubContentText.setHint(SisunApplication.getSpannableString(R.dimen.sijak_see_poems_poem_text, getString(R.string.sijak_subcontent_text)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        // Builds three regions from layouts: the toolbar, the edit form below it, and the tag
        // panel. The tag panel stays hidden until toggleMenuView(true).
        try {
            m_title_layout = findViewById(R.id.m_toolbar_layout);
            m_content_layout = findViewById(R.id.m_content_layout);
            m_bottom_layout = findViewById(R.id.m_bottom_layout);

            ViewGroup toolbar_layout = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);//UI对象
            m_title_layout.addView(toolbar_layout); //添加到父View
            ViewGroup content_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_create_subcontent, null);
            m_content_layout.addView(content_layout); //添加到父View
            ViewGroup bottom_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.sijak_page_create_tag_search, null);
            m_bottom_layout.addView(bottom_layout); //添加到父View
            // The content region is placed below the toolbar and stretched to the parent. The
            // bottom panel is also set to full height before being hidden.
            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LP.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(LP);
            ViewGroup.LayoutParams params = m_bottom_layout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            m_bottom_layout.setLayoutParams(params);
            m_bottom_layout.setVisibility(View.GONE);

            m_ivMenu  = findViewById(R.id.m_iv);
            m_listBG  = findViewById(R.id.m_listBG);
            m_ivBack = findViewById(R.id.m_ivBack);
            m_tvCancel = findViewById(R.id.m_tvCancel);
            m_tvTagBtn  = findViewById(R.id.m_tvTagBtn);
            m_tvConfirm = findViewById(R.id.m_tvConfirm);
            m_ivExposition = findViewById(R.id.m_ivExposition);

            setOnClick(m_ivMenu);
            setOnClick(m_ivBack);
            setOnClick(m_tvConfirm);
            setOnClick( m_tvCancel);
            setOnClick(m_tvTagBtn);
            setOnClick(m_ivExposition);

            m_etSubContentTitle = findViewById(R.id.m_evSubContentTitle);
            m_etSubContentText  = findViewById(R.id.m_evSubContentText);
            m_tvSubContentTag       = findViewById(R.id.m_tvSubContentTag);
            m_etTag                     = findViewById(R.id.m_etTag);
            m_recyclerTagList       = findViewById(R.id.m_recyclerTagList);
            m_tvSave  = findViewById(R.id.m_tvSave);
            m_ivkeyboardHide  = findViewById(R.id.m_ivkeyboardHide);
            m_rlKeyboardBtn = findViewById(R.id.m_rlKeyboardBtn);
            m_tvPreView = findViewById(R.id.m_tvPreview);
            m_tvPreView.setOnClickListener(this);
            m_tvSave.setOnClickListener(this);
            m_ivkeyboardHide.setOnClickListener(this);
            m_tvSubContentTag.setOnClickListener(this);
            m_etScrollview = findViewById(R.id.m_etScrollview);
            m_clSubContentEdit = findViewById(R.id.m_clSubContentEdit);

            // The tag input drives tag search through this class's own TextWatcher callbacks. The
            // body and the tag label share subcontentTextWatcher for length and height handling.
            m_etTag.addTextChangedListener(this);
            m_etSubContentText.addTextChangedListener(subcontentTextWatcher);
            m_tvSubContentTag.addTextChangedListener(subcontentTextWatcher);
            // The four flags record that the toolbar, keyboard bar, title field and tag label have
            // each laid out once. Heights are read only after all four have reported a layout
            // pass.
            m_b4 = false;
            m_b3 =  false;
            m_b2 = false;
            m_b1 = false;
            // All four listeners run the same check, so whichever view lays out last does the
            // calculation. Example: screen 2000 px, toolbar 150, keyboard bar 100, tag label 80
            // and title 120 give the form a minimum of 2000 - 330 = 1670 and the body 2000 - 450 =
            // 1550.
            m_title_layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    m_b1 = true;
                    if (m_b1 && m_b2 && m_b3 && m_b4 && !m_bSetEditHight) {
                        int nH = m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight() + m_tvSubContentTag.getHeight();
                        int nTH =  m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight() + m_etSubContentTitle.getHeight() + m_tvSubContentTag.getHeight();
                        m_clSubContentEdit.setMinHeight(SisunApplication.getApp().getDisplayMetrics().heightPixels - nH);
                        m_etSubContentText.setMinHeight(SisunApplication.getApp().getDisplayMetrics().heightPixels - nTH);
                        m_bSetEditHight = true;
                    }
                }
            });
            m_rlKeyboardBtn.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    m_b2 = true;
                    if (m_b1 && m_b2 && m_b3 && m_b4 && !m_bSetEditHight) {
                        int nH = m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight()
                        + m_tvSubContentTag.getHeight();
                        int nTH =  m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight()
                                + m_etSubContentTitle.getHeight()
                                + m_tvSubContentTag.getHeight();
                        m_clSubContentEdit.setMinHeight(SisunApplication.getApp().getDisplayMetrics().heightPixels - nH );
                        m_etSubContentText.setMinHeight(SisunApplication.getApp().getDisplayMetrics().heightPixels - nTH);
                        m_bSetEditHight = true;
                    }
                }
            });
            m_etSubContentTitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    m_b3 = true;
                    if (m_b1 && m_b2 && m_b3 && m_b4 && !m_bSetEditHight) {
                        int nH = m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight() + m_tvSubContentTag.getHeight();
                        int nTH =  m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight() + m_etSubContentTitle.getHeight() + m_tvSubContentTag.getHeight();
                        m_clSubContentEdit.setMinHeight(SisunApplication.getApp().getDisplayMetrics().heightPixels - nH );
                        m_etSubContentText.setMinHeight(SisunApplication.getApp().getDisplayMetrics().heightPixels - nTH);
                        m_bSetEditHight = true;
                    }
                }
            });
            m_tvSubContentTag.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    m_b4 = true;
                    if (m_b1 && m_b2 && m_b3 && m_b4 && !m_bSetEditHight) {
                        int nH = m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight() + m_tvSubContentTag.getHeight();
                        int nTH =  m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight() + m_etSubContentTitle.getHeight() + m_tvSubContentTag.getHeight();
                        m_clSubContentEdit.setMinHeight(SisunApplication.getApp().getDisplayMetrics().heightPixels - nH );
                        m_etSubContentText.setMinHeight(SisunApplication.getApp().getDisplayMetrics().heightPixels - nTH);
                        m_bSetEditHight = true;
                    }
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Once set, these flags stay true. Since onResume clears only m_bSetEditHight, the next layout
     * of any of the four views after resuming repeats the calculation.
     */
    boolean m_b4, m_b3, m_b2, m_b1;
    @Override
    protected void onResume() {
        m_bSetEditHight = false;
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_ivkeyboardHide:
                hideKeyboard(v);
                break;
            // Both the tag label and the tag button open the panel, which toggleMenuView prefills
            // with the current label text.
            case R.id.m_tvSubContentTag:
            case R.id.m_tvTagBtn:
                m_strTagInfo = "";
                toggleMenuView(true);
                break;
            // Cancel discards whatever was typed in the panel and leaves the label unchanged.
            case R.id.m_tvCancel:
                toggleMenuView(false);
                m_etTag.setText("");
                break;
            // Turns the panel text into single-word tags: split on '#', keep the first
            // space-separated word of each non-blank piece, rejoin as "#word". Example: "#poem sea
            // #love" splits to "", "poem sea ", "love" and becomes "#poem #love", dropping "sea".
            // A piece that starts with a space has an empty first word and is dropped.
            case R.id.m_tvConfirm:
                toggleMenuView(false);
                String strTag = "";
                String[] strTags;
                strTags = m_etTag.getText().toString().split("#");
                if (strTags != null && strTags.length > 0) {
                    for (int i = 0;  i < strTags.length; i++) {
                        if (strTags[i].trim().length() > 0) {
                            String[] strTagSplit = strTags[i].split(" ");
                            if (strTagSplit[0].trim().length()> 0) {
                                strTag += "#";
                                strTag += strTagSplit[0];
                                strTag += " ";
                            }
                        }
                    }
                }
                // If no tag survives, the label keeps its previous text instead of being cleared.
                if (strTag.trim().length() > 0) {
                    m_tvSubContentTag.setText(strTag.trim());
                }
                // Clears the suggestion list so old suggestions do not reappear the next time the
                // panel opens.
                if (m_tagListAdapter != null) m_tagListAdapter.reset();
                if (m_recyclerTagList != null) m_recyclerTagList.removeAllViews();
                break;
            case R.id.m_ivExposition:
                String strMsg = "";
                String strExposition;
                // The requested value is sent without touching m_strExposition. Both it and the
                // icon's selected state change only when the server answers with success.
                if (m_ivExposition.isSelected())  {
                    strExposition = "0";
                    strMsg = getString(R.string.sijak_not_exposition);
                } else {
                    strExposition = "1";
                    strMsg = getString(R.string.sijak_exposition);
                }
                // The connection listener's finally block closes this progress dialog once any
                // reply arrives.
                showProgressDialog(strMsg);
                Sisun_JSONApiParser.setSijakSubcontentExposition(
                        m_context,
                        ikwHttpUrlConnectionListener,
                        m_strUserEmail,
                        m_strSessionKey,
                        m_strSubContentID,
                        strExposition);
                break;
            case R.id.m_ivBack:
                onBackPressed();
                break;
            // Opens the preview with the record from the intent or from the last successful save.
            // m_PreViewData is null when neither exists.
            case R.id.m_tvPreview:
                Intent intent = new Intent(m_context, SijakSeeSubContentActivity.class);
                intent.putExtra("result", m_PreViewData);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.m_tvSave:
                // Over 6000 characters, only the limit dialog appears and nothing is sent.
                m_strSubContentText = m_etSubContentText.getText().toString();
                if (m_etSubContentText.getText().toString().length() > 6000) {
                    DialogSijakConfirm();
                } else {

                    // Label, title, body and the current exposure value are sent together. The
                    // reply is handled under API_SIJAK_SETSUBCONTENT.
                    m_strSubContentTag = m_tvSubContentTag.getText().toString();
                    m_strSubContentTitle = m_etSubContentTitle.getText().toString();
                    showProgressDialog("시 작성중....");
                    Sisun_JSONApiParser.SetSijakSubContent(
                            m_context,
                            ikwHttpUrlConnectionListener,
                            m_strContentID,
                            m_strSubContentID,
                            m_strUserEmail,
                            m_strSessionKey,
                            m_strSubContentTitle,
                            m_strSubContentText,
                            m_strSubContentTag,
                            m_strExposition);
                }
                break;
            // Any other click, including the base toolbar views, first hides the keyboard and then
            // goes to the base handler.
            default:
                hideKeyboard(v);
                super.onClick(v);
                break;
        }
    }

    /**
     * Range of the tag word being typed in the panel. The start is the index just after its '#',
     * and the end is exclusive; both are -1 when no word is being searched.
     */
    int m_nSearchStartIndex = -1;
    int m_nSearchEndIndex = -1;
    @Override
    public void onSisunItemClick(View view, Object object) {
        try {
            if ("V_1.3.8".compareTo("V_1.3.7") == 0) {
                String strSelectTag = m_tagListAdapter.getItem(Integer.parseInt(object.toString())).get("tag").toString();
                m_strTagInfo += " " + strSelectTag + " ";
                m_etTag.setText(m_strTagInfo);
                m_etTag.setSelection(m_etTag.getText().toString().length());
                m_tagListAdapter.reset();
                m_recyclerTagList.removeAllViews();
            }
            if ("V_1.3.8".compareTo("V_1.3.8") == 0) {
                // Replaces the searched word and its '#' with the chosen tag padded by spaces,
                // then puts the caret after it. Example: text "#ab" with start 1 and end 3 gives
                // "" + " tag " + "", so the field becomes " tag " and the caret lands at 5. The
                // range is reset because the word it pointed at is gone.
                String strSelectTag = " " + m_tagListAdapter.getItem(Integer.parseInt(object.toString())).get("tag").toString() + " ";
                String strSource = m_etTag.getText().toString();
                String strReplace = "";
                if (m_nSearchStartIndex > -1 && m_nSearchEndIndex > - 1) {
                    String strTop = strSource.substring(0, m_nSearchStartIndex - 1);
                    String strBottom = strSource.substring(m_nSearchEndIndex);
                    strReplace = strTop + strSelectTag + strBottom;
                }
                int nPos = strReplace.indexOf(strSelectTag);
                m_etTag.setText(strReplace);
                m_nSearchStartIndex = -1;
                m_nSearchEndIndex = -1;
                m_etTag.setSelection(nPos + strSelectTag.length());
                m_tagListAdapter.reset();
                m_recyclerTagList.removeAllViews();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing slides the panel in, copies a non-blank label into the input, and requests focus and
     * the keyboard 100 ms later. Hiding slides the panel out and forgets any pending search range.
     */
    protected void toggleMenuView(boolean bEnable) {
        try {
            if (bEnable) {
                Animation down = AnimationUtils.loadAnimation(m_context, R.anim.slide_in_bottom);
                m_bottom_layout.setAnimation(down);
                m_bottom_layout.setVisibility(View.VISIBLE);
                if (m_tvSubContentTag.getText().toString().trim().length() > 0) m_etTag.setText(m_tvSubContentTag.getText());
                m_etTag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_etTag.requestFocus();
                        m_imm.showSoftInput(m_etTag, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);
                // The caret moves to the end right away, before the delayed focus request runs.
                m_etTag.setSelection(m_etTag.getText().length());
            } else {
                Animation dismiss = AnimationUtils.loadAnimation(m_context, R.anim.slide_out_bottom);
                m_bottom_layout.setAnimation(dismiss);
                m_bottom_layout.setVisibility(View.GONE);
                m_nSearchStartIndex = -1;
                m_nSearchEndIndex = -1;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs m_imm, which only onCreate assigns.
     */
    private void hideKeyboard(View view) {
        m_imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    SoftKeyboard.SoftKeyboardChanged softKeyboardChanged = new SoftKeyboard.SoftKeyboardChanged() {
        @Override
        public void onSoftKeyboardHide() {
            // uses runOnUiThread to ensure the UI changes don't interfere with others on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_ivkeyboardHide.setVisibility(View.INVISIBLE);
               }
            });
        }

        @Override
        public void onSoftKeyboardShow() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_ivkeyboardHide.setVisibility(View.VISIBLE);
                }
            });
        }
    };
    @Override
    public void afterTextChanged(Editable s) {
        try {
            if ("V_1.3.8".compareTo("V_1.3.7") == 0) {
                String strTag = s.toString();
                int nIndex = strTag.lastIndexOf("#");
                int nBlankIndex = strTag.lastIndexOf(" ");
                if (strTag.length() > nIndex + 1 && nIndex > nBlankIndex) {
                    strTag = strTag.substring(nIndex + 1, s.length());
                    m_strTagInfo = s.toString().substring(0, nIndex);
                    getTagList(strTag);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Tracks the '#' word at the edit point and searches for it. start is the first changed index.
     * After a deletion at the end it equals the length, so it is moved back one to read the last
     * remaining character.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            Log.d(TAG, s + ", " + start + ", " + before + ", " + count);
            if ("V_1.3.8".compareTo("V_1.3.8") == 0) {
                if (s.toString().trim().length() <= 0) return;
                // Skips edits that replace more than two characters with more than two, such as a
                // setText that swaps one longer text for another.
                if (before > 2 && count > 2) return;
                if (s.toString().length() <= start) {
                    start -= 1;
                }

                // A '#' opens a new search just after it; a space closes the search and clears the
                // suggestions.
                if (s.charAt(start) == '#') {
                    m_nSearchEndIndex = -1;
                    m_nSearchStartIndex = start + 1;
                } else  if (s.charAt(start) == ' ') {
                    m_nSearchStartIndex = -1;
                    m_tagListAdapter.reset();
                }
                // The word ends at the nearer of the next '#' or space, searched from one past the
                // start, or else at the end of the text. Example: in "#sea love" with start 1, the
                // space at 4 ends it and "sea" is searched; in "#ab" the end is 3 and "ab" is
                // searched. Right after a bare "#", start equals the length, no end is found and
                // the suggestions are reset.
                if (m_nSearchStartIndex > -1) {
                    int nTopIndex = s.toString().indexOf("#", m_nSearchStartIndex + 1);
                    int nBottomIndex = s.toString().indexOf(" ", m_nSearchStartIndex + 1);
                    if (nTopIndex > -1 && nBottomIndex > - 1) {
                        if (nTopIndex <= nBottomIndex) {
                            m_nSearchEndIndex = nTopIndex;
                        }
                        else {
                            m_nSearchEndIndex = nBottomIndex;
                        }
                    }else if (nTopIndex > - 1) {
                        m_nSearchEndIndex = nTopIndex;
                    }
                    else if (nBottomIndex > -1) {
                        m_nSearchEndIndex = nBottomIndex;
                    }
                    else if (m_nSearchStartIndex < s.toString().length()) {
                        m_nSearchEndIndex = s.toString().length();
                    }
                    if (m_nSearchEndIndex > -1) {
                        String strTag = s.toString().substring(m_nSearchStartIndex, m_nSearchEndIndex);
                        Log.d(TAG, strTag);
                        if (strTag.trim().length() > 0 ) {
                            getTagList(strTag);
                        }
                        else {
                            m_tagListAdapter.reset();
                        }
                    }
                    else {
                        m_tagListAdapter.reset();
                    }
                }

            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Each call sends one search request; the reply arrives in ikwHttpUrlConnectionListener under
     * API_SIJAK_GETTAGLIST.
     */
    public void getTagList(String strTag) {
        Sisun_JSONApiParser.SearchTagList(m_context,ikwHttpUrlConnectionListener, strTag);
    }

    /**
     * Handles replies for all three request kinds by matching the connection's API constant, and
     * reads only HTTP 200 responses. Every reply, whatever its outcome, closes the progress dialog
     * in finally, tag searches included.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 connection) {
            try {

                if (connection.getResponseCode() == 200) {
                    String API = connection.getAPI();
                    if (API == APIConstants.API_SIJAK_SETSUBCONTENT) {
                        Map<String, Object> resMap = connection.getResponseDateToMap();
                        Map<String, Object> resultMap = (Map<String, Object>)resMap.get("RESULT");

                        // A nested RESULT value of 250 counts as success. Any other code is shown
                        // to the user together with RESULTDESC.
                        if (resultMap.get("RESULT").equals(250)) {
                            // The first returned row becomes the preview record, and its id
                            // replaces m_strSubContentID so later saves and exposure requests
                            // refer to the stored entry. A successful save also unlocks the
                            // exposure icon, even for type "0".
                            m_arrPreViewData = (ArrayList<HashMap<String, Object>>)resMap.get("LSTDICRESULT");
                            m_PreViewData = m_arrPreViewData.get(0);
                            m_strSubContentID = m_arrPreViewData.get(0).get("id").toString();
                            m_tvPreView.setEnabled(true);
                            m_ivExposition.setEnabled(true);
                            ((ImageView)m_ivExposition).setColorFilter(null);
                            m_bSaved = true;
                        }
                        else {
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s", resultMap.get("RESULT").toString(), resultMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }
                    }
                    else if (API == APIConstants.API_SIJAK_SUBCONTENT_EXPOSITION) {
                        Map<String, Object> resMap = connection.getResponseDateToMap();
                        Map<String, Object> resultMap = (Map<String, Object>)resMap.get("RESULT");

                        if (resultMap.get("RESULT").equals(250)) {
                            // The flag and the icon follow the server's returned value, not the
                            // value that was requested.
                            m_strExposition = resMap.get("isexposition").toString();
                            if (resMap.get("isexposition").toString().compareTo("1") == 0) {
                                m_ivExposition.setSelected(true);
                            }
                            else {
                                m_ivExposition.setSelected(false);
                            }
                        }
                        else {
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s", resultMap.get("RESULT").toString(), resultMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }
                    }
                    else if (API == APIConstants.API_SIJAK_GETTAGLIST) {
                        Map<String, Object> resMap = connection.getResponseDateToMap();
                        Map<String, Object> resultMap = (Map<String, Object>)resMap.get("RESULT");

                        if (resultMap.get("RESULT").equals(250)) {
                            ArrayList<HashMap<String, Object>> arrResult = null;
                            arrResult = (ArrayList<HashMap<String, Object>>)resMap.get("LSTDICRESULT");

                            // A non-empty list replaces the adapter entirely; an empty one only
                            // resets an adapter that already exists.
                            if (arrResult != null && arrResult.size() > 0) {
                                m_tagListAdapter = new SijakTagListAdapter(m_context, arrResult, SijakCreateSubContentActivity.this);
                                m_recyclerTagList.setAdapter(m_tagListAdapter);
                            }
                            else {
                                if (m_tagListAdapter != null)  m_tagListAdapter.reset();
                            }
                        }
                        else {
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s", resultMap.get("RESULT").toString(), resultMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                hideProgressDialog();
            }
        }
    };

    /**
     * Non-cancelable notice whose only button is bound to the no-op cancle handler.
     */
    public void DialogSijakConfirm() {
        m_dlgMsg = new DialogSijakMsg(m_context);
        m_dlgMsg.setMessage(getString(R.string.sijak_subcontent_limit));
        m_dlgMsg.setCancelable(false);
        m_dlgMsg.setConfirmButton(cancle);
        m_dlgMsg.show();
    }

    /**
     * Shared by the body field and the tag label; s is the text of whichever view changed.
     */
    TextWatcher subcontentTextWatcher = new TextWatcher() {
        String _strText = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Over 6000 characters, the body is reset to the first 5999 characters of s and
                // the limit dialog appears. That setText runs this watcher again with the shorter
                // text.
                if (s.length() > 6000) {
                    DialogSijakConfirm();
                    m_etSubContentText.setText(s.toString().substring(0, 5999));
                }
                // Grows the body to fit its lines, but never below the space left under the fixed
                // views; nS and nTH hold the same sum. Example: 40 lines of 50 px is 2000 px
                // against 1550 px free, so the body gets 2000 and the form 450 + 2000 = 2450. With
                // 10 lines the body stays at 1550.
                int nTotalH = m_etSubContentText.getLineCount() * m_etSubContentText.getLineHeight();  // 본문 line count * line height
                int nS = m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight()
                        + m_etSubContentTitle.getHeight()
                        + m_tvSubContentTag.getHeight();
                int nRealH =   SisunApplication.getApp().getDisplayMetrics().heightPixels - nS;
                int nTH = m_title_layout.getHeight() + m_rlKeyboardBtn.getHeight() + m_etSubContentTitle.getHeight() + m_tvSubContentTag.getHeight();

                if (nTotalH <= nRealH) {
                    nTotalH = nRealH;
                }
                m_etSubContentText.setMinHeight(nTotalH);
                m_clSubContentEdit.setMinHeight(nTH + nTotalH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The first edit after a save, or after an existing record loads, clears both flags.
            // Back then prompts again while the title or body holds text; preview stays enabled.
            if (m_bSaved || m_bEditMode) {
                m_bEditMode = false;
                m_bSaved = false;
                m_tvPreView.setEnabled(true);
            }

        }
    };

    /**
     * Discard prompt shown by onBackPressed: cancel keeps the user on this screen and confirm
     * leaves it.
     */
    public void DialogSijakDel() {
        DialogSijakMsg _dlgMsg = new DialogSijakMsg(m_context);

        _dlgMsg.setCancelButton(cancle);
        _dlgMsg.setConfirmButton(confirm);
        _dlgMsg.setMessage(getString(R.string.sijak_poem_content_edit));
        _dlgMsg.show();
    }
    DialogSijakMsg.DialogSijakMsg_onClick confirm = new DialogSijakMsg.DialogSijakMsg_onClick() {
        @Override
        public void DialogSijakMsg_onClick(View v, DialogSijakMsg dialog) {
             // Calls the base implementation directly so this class's onBackPressed does not show
             // the prompt again.
             SijakCreateSubContentActivity.super.onBackPressed();
        }
    };
    DialogSijakMsg.DialogSijakMsg_onClick cancle = new DialogSijakMsg.DialogSijakMsg_onClick() {
        @Override
        public void DialogSijakMsg_onClick(View v,DialogSijakMsg dialog ) {

        }
    };

    /**
     * Back first closes an open tag panel and clears its input. With the panel hidden, it leaves
     * at once for a saved or freshly loaded entry. Otherwise it asks to discard, but only if the
     * title or body is non-empty.
     */
    @Override
    public void onBackPressed() {
        if (m_bottom_layout.getVisibility() == View.VISIBLE) {
            m_etTag.setText("");
            toggleMenuView(false);
        }
        else if (m_bEditMode || m_bSaved) {
            super.onBackPressed();
        }else {
            m_strSubContentTitle = m_etSubContentTitle.getText().toString();
            m_strSubContentText   = m_etSubContentText.getText().toString();
            if (m_strSubContentTitle.length() > 0 || m_strSubContentText.length() > 0) {
                DialogSijakDel();
            }
            else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_sijak_write;
    }
}
