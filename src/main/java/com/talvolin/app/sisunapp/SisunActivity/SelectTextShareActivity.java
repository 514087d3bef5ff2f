/*
 * Builds a square share card for a poem excerpt and lets the user restyle it before sharing it as
 * a JPEG. The layout is fixed on a 1200-pixel design grid, and drawMultilineTextToBitmap scales it
 * to any size. The card holds a background image or picked colour, the wrapped content, the title,
 * the slogan and a logo. Each control or palette touch changes one style field and then calls
 * setBitmap, which redraws the preview from all the current fields. A loader fills the grid of
 * background choices, and picking one switches the card back from a solid colour to an image.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Controls.Fonts;
import com.talvolin.app.sisunapp.Controls.shareDialog;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunAdapter.ShareBGAdapter;
import com.talvolin.app.sisunapp.Task.ResourceIdReadTaskLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectTextShareActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<Integer>> {
    private static String TAG = "SelectTextShareActivity";

    /**
     * Set to this activity in onCreate; used wherever a Context is needed, including the share
     * dialog.
     */
    private Context m_context;
    private GestureDetector mDetector;
    private ImageView m_shareImage;
    private RecyclerView m_profil_bg_list;
    private ShareBGAdapter m_rcAdapter;

    private ImageView m_ivPalette;
    /**
     * Last colour read from the palette bitmap; it is drawn as the background only while
     * m_bBackgroundColor is true.
     */
    private int m_rgb;
    /**
     * Bitmap behind the palette ImageView, cached when the palette is opened so getColor can read
     * pixels from it.
     */
    private Bitmap m_btmPalette;
    private View m_ivTextFont, m_ivTextWhite, m_ivTextBlack, m_ivTextWhite_btn, m_ivTextBlack_btn, m_ivAlign, m_ivBackground, m_ivShare, m_ivBack;

    /**
     * Drawable resource id of the background image, used when m_bBackgroundColor is false.
     */
    private int m_nResID = -1;
    private Alignment m_Alignment = Alignment.ALIGN_NORMAL;
    private String m_strTitle = "";
    private String m_strContent = "";
    private String m_strSlogan = "";
    private String m_strShareMsg = "";
    /**
     * Typeface of the content text; the font button switches it between the Dotum and Batang faces
     * by reference comparison.
     */
    private Typeface m_ContentTypeface =  null;
    private Typeface m_DotumTypeface =  null;
    private Typeface m_BatangTypeface =  null;
    private Typeface m_SloganTypeface =  null;
    /**
     * Chooses the card background: true draws m_rgb as a solid colour, false draws the m_nResID
     * image.
     */
    private boolean m_bBackgroundColor = false;
    private String m_strTextColor = "#000000";
    /**
     * Always the opposite of m_strTextColor, so the text shadow stands out against either text
     * colour.
     */
    private String m_strTextShadowColor = "#FFFFFF";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        m_context = this;
        m_shareImage = (ImageView) findViewById(R.id.m_shareImage);
        m_profil_bg_list = (RecyclerView) findViewById(R.id.share_bg_list);

        m_ivTextFont = findViewById(R.id.m_ivTextFont);
        m_ivBackground = findViewById(R.id.m_ivBackground);
        m_ivAlign = findViewById(R.id.m_ivAlign);
        m_ivTextWhite = findViewById(R.id.m_ivTextWhite);
        m_ivTextBlack = findViewById(R.id.m_ivTextBlack);
        m_ivTextWhite_btn = findViewById(R.id.m_ivTextWhite_btn);
        m_ivTextBlack_btn = findViewById(R.id.m_ivTextBlack_btn);
        m_ivShare = findViewById(R.id.m_ivShare);
        m_ivBack = findViewById(R.id.m_ivBack);
        m_ivPalette = (ImageView) findViewById(R.id.m_ivPalette);



        m_ivBackground.setOnClickListener(this);
        m_ivBack.setOnClickListener(this);
        m_ivTextFont.setOnClickListener(this);
        m_ivAlign.setOnClickListener(this);
        m_ivShare.setOnClickListener(this);
        m_ivTextWhite_btn.setOnClickListener(this);
        m_ivTextBlack_btn.setOnClickListener(this);

        // Default background until the user picks one from the grid or the palette.
        m_nResID = R.drawable.share_61;

        // Five background thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        m_profil_bg_list.setHasFixedSize(true);
        m_profil_bg_list.setLayoutManager(gridLayoutManager);


        m_DotumTypeface = Fonts.getFont(m_context, "fonts/KoPubDotumMedium.ttf");
        m_BatangTypeface = Fonts.getFont(m_context, "fonts/KoPubBatangMedium.ttf");
        m_SloganTypeface = Fonts.getFont(m_context, "fonts/KoPubBatangBold.ttf");
        m_ContentTypeface = m_BatangTypeface;

        // Sample content and title, shown only when the intent carries no extras.
        m_strContent = "풀 한포기 없는마이 길을 걷는 \n풀 한포기 없는  이 길을 걷는\n잃은 것을 찾는 까닭입니다.";
        m_strTitle = "도종환 「라일락꽃」\n『세시에서 다섯시 사이』에서";

        String strName = "";
        String strAuthor = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strName = bundle.getString("poem");
            String strBook = bundle.getString("poems");
            strAuthor = bundle.getString("author");
            m_strContent = bundle.getString("content");

            // Builds the two-line attribution from author, poem and book; an explicit "title"
            // extra replaces it as a whole.
            m_strTitle = String.format("%s 「%s」\n『%s』에서", strAuthor, strName, strBook);
            if (bundle.containsKey("title")) m_strTitle = bundle.getString("title"); // WebAppInterface 는 제목을 한 줄로 보낸다

        }

        Bundle args = new Bundle(1);
        // Starts loader 0; onCreateLoader ignores the empty args bundle.
        getSupportLoaderManager().initLoader(0, args, this);

        // When there are no extras, author and poem stay empty strings here, so the message holds
        // only the tag and the link.
        m_strShareMsg = String.format("%s 「%s」 \n#시요일\n %s", strAuthor, strName, getString(R.string.siyoil_link));
        m_strSlogan =  getString(R.string.share_slogan);
        // Black text is the default, matching the initial m_strTextColor.
        m_ivTextBlack.setSelected(true);
        setBitmap();

    }

    @Override
    public void onClick(View v) {
        // Back and share return without redrawing. Every other case falls through to the setBitmap
        // call at the end, so the preview reflects the changed style.
        switch (v.getId()){
            case R.id.m_ivBack:{
                finish();
                return;
            }
            case R.id.m_ivShare:{
                shareBitmap();
                return;
            }

            case R.id.m_ivBackground:

                if (m_ivPalette.getVisibility() == View.GONE) {
                    m_ivPalette.setVisibility(View.VISIBLE);
                    // Caches the palette's bitmap once it is shown; touches before the palette was
                    // first opened make getColor fail and leave the colour unchanged.
                    m_btmPalette = ((BitmapDrawable) m_ivPalette.getDrawable()).getBitmap();
                } else if (m_ivPalette.getVisibility() == View.VISIBLE) {
                    m_ivPalette.setVisibility(View.GONE);
                }

                break;

            case R.id.m_ivAlign:
                // Cycles the content alignment normal, then centre, then opposite, then back to
                // normal; the title and slogan stay right-aligned whatever is chosen here.
                if (m_Alignment == Alignment.ALIGN_NORMAL) {
                    m_Alignment = Alignment.ALIGN_CENTER;
                } else if (m_Alignment == Alignment.ALIGN_CENTER) {
                    m_Alignment = Alignment.ALIGN_OPPOSITE;
                } else if (m_Alignment == Alignment.ALIGN_OPPOSITE) {
                    m_Alignment = Alignment.ALIGN_NORMAL;
                }

                break;
            case R.id.m_ivTextFont:
                if (m_ContentTypeface == m_DotumTypeface) {
                    m_ContentTypeface = m_BatangTypeface;
                } else if (m_ContentTypeface == m_BatangTypeface) {
                    m_ContentTypeface = m_DotumTypeface;
                }
                break;
            case R.id.m_ivTextWhite_btn:
            case R.id.m_ivTextBlack_btn:
                // Both colour buttons share this case; the pressed id picks black text with a
                // white shadow or the reverse, and updates which indicator looks selected.
                if (v.getId() == R.id.m_ivTextBlack_btn){
                    m_strTextColor = "#000000";
                    m_strTextShadowColor = "#FFFFFF";
                    m_ivTextWhite.setSelected(false);
                    m_ivTextBlack.setSelected(true);
                }
                else {
                    m_strTextColor = "#FFFFFF";
                    m_strTextShadowColor = "#000000";
                    m_ivTextWhite.setSelected(true);
                    m_ivTextBlack.setSelected(false);
                }
                break;
            default:
                break;
        }

        setBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            Rect paletteBounds = new Rect();
            m_ivPalette.getGlobalVisibleRect(paletteBounds);

            // Only touches inside the palette's on-screen bounds pick a colour. The point is
            // shifted by the bounds' left and top so it becomes a pixel position within the
            // palette bitmap.
            if (paletteBounds.contains((int) event.getX(), (int) event.getY())) {
                Log.d(TAG, "onTouchEvent : " + event.getAction());
                getColor((int) event.getX() - paletteBounds.left, (int) event.getY() - paletteBounds.top);
                setBitmap();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }


    /**
     * Reads the ARGB pixel at (x, y) into m_rgb and turns on the solid-colour background. If the
     * read throws, the exception is caught and the previous m_rgb and flag are kept. Either way
     * the method returns m_rgb.
     */
    public int getColor(int x, int y) {
        try {
            m_rgb = m_btmPalette.getPixel(x, y);
            int red = (m_rgb >> 16) & 0xFF;
            int green = (m_rgb >> 8) & 0xFF;
            int blue = (m_rgb >> 0) & 0xFF;
            m_bBackgroundColor = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return m_rgb;
    }

    /**
     * Drawing is posted to the preview view so it runs after layout, when its size is known.
     */
    private void setBitmap() {
        m_shareImage.post(new Runnable() {
            @Override
            public void run() {
                // The preview is square, sized by the smaller side. Before layout both sides are
                // 0, so 600 is used instead. For example, a 900 by 1100 view gives nSize 900 and
                // scale 0.75, which renders a 900-pixel card.
                int nSize = m_shareImage.getWidth() > m_shareImage.getHeight() ? m_shareImage.getHeight() : m_shareImage.getWidth();
                if(nSize <= 0)  nSize = 600;

                try {
                    Bitmap btmShare = drawMultilineTextToBitmap((float) ((float) nSize / 1200f));
                    try {
                        // First tries a filtered scale. After an OutOfMemoryError it retries
                        // without filtering, and after any other exception it shows the unscaled
                        // card.
                        m_shareImage.setImageBitmap(Bitmap.createScaledBitmap(btmShare, nSize, nSize, true));
                    } catch (java.lang.OutOfMemoryError ex) {
                        m_shareImage.setImageBitmap(Bitmap.createScaledBitmap(btmShare, nSize, nSize, false));
                    } catch (Exception e) {
                        try {
                            m_shareImage.setImageBitmap(btmShare);
                        } catch (Exception ignored) {
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * 공유 이미지를 저장하고 공유 다이얼로그 표시
     */
    private void shareBitmap() {
        try {
            // Scale 1 renders the full 1200 by 1200 card, independent of the preview size.
            Bitmap btmShare = drawMultilineTextToBitmap(1);
            String strFullPath = CommonUtil.getWorkTempFile(m_context.getApplicationContext(), "share.jpg").getAbsolutePath();

            FileOutputStream fileOutputStream = new FileOutputStream(strFullPath);
            // Writes the card as quality-100 JPEG to the fixed temp name "share.jpg" and closes
            // the stream. The bitmap is recycled before the path is handed to the dialog. Any
            // exception is printed and no dialog is shown.
            btmShare.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            btmShare.recycle();
            File file = new File(strFullPath);

            if(file.exists()){
                Log.d("aaaa", "dddddddd");
            }
            // The dialog receives the caption built in onCreate together with the saved file path.
            shareDialog dlg = new shareDialog(m_context, m_strShareMsg, strFullPath);
            dlg.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public Loader<List<Integer>> onCreateLoader(int id, Bundle args) {
        // Loads resource ids for the names in the share_bg string array; forceLoad starts the load
        // at once.
        ResourceIdReadTaskLoader loader = new ResourceIdReadTaskLoader(getApplication(), getResources().getStringArray(R.array.share_bg));
        loader.forceLoad();
        return loader;

    }

    @Override
    public void onLoadFinished(Loader<List<Integer>> loader, List<Integer> data) {
        // A fresh adapter is built for each result. Its listener receives the id list and a
        // position and uses them to pick the background.
        m_rcAdapter = new ShareBGAdapter(this, data, m_iRefCommentListener);
        m_profil_bg_list.setAdapter(m_rcAdapter);
    }

    @Override
    public void onLoaderReset(Loader<List<Integer>> loader) {

    }


    /**
     * 공유 이미지 생성
     */
    public Bitmap drawMultilineTextToBitmap(float scale) {
        Resources resources = getResources();

        final int nBaseWidth = 1200;

        int nWidth = (int) (nBaseWidth * scale);
        final int nlogoSize = (int) (137f * scale);
        // The card and an empty logo canvas of 137 * scale pixels square are created first; the
        // logo resource is then stretched into that square.
        Bitmap bitmap = Bitmap.createBitmap(nWidth, nWidth, Bitmap.Config.ARGB_8888);
        Bitmap logo = Bitmap.createBitmap(nlogoSize, nlogoSize, Bitmap.Config.ARGB_8888);

        Bitmap logoBM = BitmapFactory.decodeResource(resources, R.drawable.share_bi);

        Rect dstLogo = new Rect(0, 0, logoBM.getWidth(), logoBM.getHeight());
        RectF dstLogo2RectF = new RectF(0, 0, logo.getWidth(), logo.getHeight());

        Canvas canvas = new Canvas(bitmap);
        if (m_bBackgroundColor) {
            canvas.drawColor(m_rgb);
        } else {
            // The background resource is stretched to fill the whole square, whatever its aspect
            // ratio.
            Bitmap background = BitmapFactory.decodeResource(resources, m_nResID);
            Rect dstRect = new Rect(0, 0, background.getWidth(), background.getHeight());

            RectF dstRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(background, dstRect, dstRectF, null);
            background.recycle();
        }

        Canvas logoCanvas = new Canvas(logo);
        logoCanvas.drawBitmap(logoBM, dstLogo, dstLogo2RectF, null);

        logoBM.recycle();

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // getConfig may return null, so ARGB_8888 is used as a fallback for the copy.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas bcanvas = new Canvas(bitmap);

        // Content Text
        TextPaint ContentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        ContentPaint.setColor(Color.parseColor(m_strTextColor));
        ContentPaint.setTextSize(63f * scale);
        ContentPaint.setShadowLayer(2f, 1f, 1f, Color.parseColor(m_strTextShadowColor));
        ContentPaint.setTypeface(m_ContentTypeface);

        // Title
        TextPaint TitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        TitlePaint.setColor(Color.parseColor(m_strTextColor));
        TitlePaint.setTextSize(43f * scale);
        TitlePaint.setShadowLayer(2f, 1f, 1f, Color.parseColor(m_strTextShadowColor));
        TitlePaint.setTypeface(m_DotumTypeface);

        // Slogan
        TextPaint SloganPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        SloganPaint.setColor(Color.parseColor(m_strTextColor));
        SloganPaint.setTextSize(32f * scale);
        SloganPaint.setShadowLayer(2f, 1f, 1f, Color.parseColor(m_strTextShadowColor));
        SloganPaint.setTypeface(m_SloganTypeface);

        // Text is laid out in a column 310 * scale narrower than the card. At scale 1 that is 890
        // pixels, starting at x 160.
        float fEffectiveWidth = bcanvas.getWidth() - (310f * scale);
        int nEffectiveWidth = (int) fEffectiveWidth;
        int nEffectiveHeight = bcanvas.getHeight();


        // Content is wrapped and cut to six lines first. The StaticLayout below then mostly lays
        // out lines that already fit, with 1.41 line spacing.
        String strContent = Content(ContentPaint, m_strContent, nEffectiveWidth);
        // Removes a single space left at the start of a wrapped line after a break.
        strContent = strContent.replace("\n ", "\n");

        StaticLayout ContencLayout = new StaticLayout(strContent, ContentPaint,
                nEffectiveWidth, m_Alignment,
                1.41f, 0, false);

        StaticLayout TitleLayout = new StaticLayout(m_strTitle, TitlePaint,
                nEffectiveWidth, Alignment.ALIGN_OPPOSITE,
                1.25f, 0, false);

        // The slogan is 65 * scale narrower than the other text, so its right edge stops short of
        // the logo.
        StaticLayout SloganLayout = new StaticLayout(m_strSlogan, SloganPaint,
                (int) (fEffectiveWidth - (65f * scale)), Alignment.ALIGN_OPPOSITE,
                1.4f, 0, false);

        float fTitleTextHeight = getTextHeight(m_strTitle, TitlePaint);
        int nTitleLineCount = TitleLayout.getLineCount();
        int nTitleLayoutHeight = TitleLayout.getHeight();

        float fGap = 30f * scale;
        // Content height gets 62 * scale of extra room before it is centred.
        float fContentLineHeight = ContencLayout.getHeight() + (62f * scale);
        float fTitleLineHeight = TitleLayout.getHeight() + fGap;

        float fSpaceX = 160f * scale;

        // Baseline of the bottom band: the title sits just above it, and the slogan and logo sit
        // at it.
        float fSpaceY = 1008f * scale;
        // 제목은 로고 영역 바로 위에 위치
        float fTitleY = fSpaceY - fTitleLineHeight;

        // 본문은 상단 여백과 제목 사이 영역의 세로 중앙에 위치
        RectF layouPos = new RectF(0, 200f * scale, 1200f * scale, fTitleY);
        // Centres the content between y 200 * scale and the title top. For example, at scale 1,
        // with a 300-pixel title area and 400 of content, fTitleY is 708, the centre is 454 and
        // the content starts at 254.
        float y1 = layouPos.centerY() - (fContentLineHeight/2f);


        // Each StaticLayout draws at the origin, so every one is wrapped in save, translate and
        // restore to keep the offsets from adding up.
        bcanvas.save();
        bcanvas.translate(fSpaceX, y1);

        // Content
        ContencLayout.draw(bcanvas);
        bcanvas.restore();


        // Title
        bcanvas.save();
        bcanvas.translate(fSpaceX, fTitleY);
        TitleLayout.draw(bcanvas);
        bcanvas.restore();


        bcanvas.save();
        // Centres the slogan vertically against the logo's height so both share a band.
        bcanvas.translate(fSpaceX, fSpaceY + ((logo.getHeight() - SloganLayout.getHeight()) / 2));
        SloganLayout.draw(bcanvas);
        bcanvas.restore();

        // Draws the logo at x and y 1008 * scale. At scale 1 it spans 1008 to 1145, which leaves
        // 55 pixels of margin.
        bcanvas.drawBitmap(logo, fSpaceY, fSpaceY, null);
        logo.recycle();

        return bitmap;
    }


    /**
     * Returns the pixel height of the tight bounds of the whole string drawn on one line.
     */
    private float getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        float height = rect.height();
        return height;
    }

    /*
     * width에 따라 텍스트 줄 바꿈, 최대 줄 수를 넘으면 말줄임표 처리
     *
     * @param paint     텍스트 페인트
     * @param strText   텍스트
     * @param fWidth    한 라인 width
     * @return width 만큼 줄 바꿈 된 텍스트
     */
    public String Content(Paint paint, String strText, float fWidth) {
        String strBreakText = strText;
        int nMaxWidth = (int) fWidth;
        try {

            String strCutText;
            if(strText.length() < 150) {
                strCutText = strText;
            } else {
                strCutText = strText.substring(0, 147) + "...";
            }

            StringBuilder builder = new StringBuilder();

            int nLine = 0;
            int nlineCount = 6; // 최대 줄

            String[] strParagraphs = strCutText.split("\n"); // \n으로 구분 된 문장 단위로 나눔

            for (int i = 0; i < strParagraphs.length; i++) {
                String strSentence = strParagraphs[i];
                // Number of leading characters that fit in nMaxWidth; it is 0 for an empty
                // paragraph, which skips the loop.
                int nNumberOfCharacter = paint.breakText(strSentence, true, nMaxWidth, null); // width 만큼 나눴을 때의 글자 수

                String strLine = strSentence.substring(0, nNumberOfCharacter);
                int nSentenceIndex = strSentence.length();

                int nDotIndex = strLine.length() - 3;
                // Where the dots go on the current line. A 10-character line keeps 7 characters
                // plus dots, but a line of 3 or fewer characters keeps all of them.
                nDotIndex = nDotIndex <= 0 ? strLine.length() : strLine.length() - 3;


                while (nNumberOfCharacter > 0) {
                    strSentence = strSentence.substring(nNumberOfCharacter); // 남은 글자
                    nNumberOfCharacter = (nNumberOfCharacter > 0) ? nNumberOfCharacter : 1; // nNumberOfCharacter 0 보다 크면 현재 넘겨 받은 nNumberOfCharacter, 아니면 1 리턴
                    nLine++;

                    // 최대 줄 수에 도달하면 뒤에 남은 글이 있을 때 말줄임표 붙이기
                    if (nLine >= nlineCount) {
                        // The sixth line is reached with more of this paragraph left, so the line
                        // is cut and dots are added.
                        if (strSentence.length() > 0) {
                            strLine = strLine.substring(0, nDotIndex) + "...";
                            builder.append(strLine);
                        } else if (strParagraphs.length > i + 1) {
                            // The paragraph ended exactly on the sixth line but more paragraphs
                            // follow, so dots are added to mark them as dropped.
                            strLine = (strLine.length() >= nNumberOfCharacter - 3) ? strLine.substring(0, nDotIndex) + "..." : strLine;
                            builder.append(strLine);

                        } else {
                            builder.append(strLine);
                        }
                        break;

                    } else {
                        builder.append(strLine + "\n");
                        nNumberOfCharacter = paint.breakText(strSentence, true, nMaxWidth, null);
                        strLine = strSentence.substring(0, nNumberOfCharacter);
                        nDotIndex = strLine.length() - 3;
                        nDotIndex = nDotIndex <= 0 ? strLine.length() : strLine.length() - 3;
                    }
                }

                // The length of the original paragraph, taken before the loop; zero means a blank
                // paragraph, kept as an empty line.
                if (nSentenceIndex == 0) {
                    nLine++;
                    builder.append("\n");
                }

                if (nLine >= nlineCount) {
                    break;
                }

            }

            strBreakText = builder.toString();
            // Drops the single trailing newline left by the last appended line.
            if(strBreakText.endsWith("\n")){
                strBreakText = strBreakText.substring(0, strBreakText.length()-1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return strBreakText;
    }

    /**
     * Called by the background adapter. Takes the resource id at the picked position from the list
     * it is given.
     */
    ISisunListener.IRefCommentListener m_iRefCommentListener = new ISisunListener.IRefCommentListener() {
        @Override
        public void onCommentRegClick(View view, Object obj, int pos) {

            ArrayList<Integer> posdata = (ArrayList<Integer>) obj;
            m_nResID = posdata.get(pos);
            setBitmap();
            // Runs before the posted redraw, so that draw already uses the image background rather
            // than the palette colour.
            m_bBackgroundColor = false;
        }
    };
}
