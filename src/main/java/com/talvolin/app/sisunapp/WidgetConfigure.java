/*
 * Runs while a widget is being placed: it fetches the same recommendation as TodayWidget, previews
 * it in four text views, and lets a seek bar shift their text size. onCreate resets the stored
 * "font_size" to 0, starts the request, reads the base sizes and centers the seek bar. The
 * listener fills the previews. The seek bar resizes them live and saves the offset when a touch
 * ends. The confirm click copies the preview texts, sizes and padding into RemoteViews, attaches
 * the click intent, updates the widget id from the launching intent and returns RESULT_OK with
 * that id.
 */
package com.talvolin.app.sisunapp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.SisunActivity.IntroActivity;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class WidgetConfigure extends AppCompatActivity implements View.OnClickListener{
  /**
   * Progress runs from 0 to 100, and the center (50) means no size change.
   */
  private SeekBar              mSeekFontSize;

  private RemoteViews          remoteView;
  private int                  mAppWidgetId;
  private TextView             m_tvMainDate1;
  private TextView             m_tvMainTitle1;
  private TextView             m_tvMainContents1;
  private TextView             m_tvMainSubTitle1;
  private AppWidgetManager     appWidgetManager;

  /**
   * Base pixel sizes read from dimens in onCreate. The seek offset is added to each of them.
   */
  private int                  mDefaultPandding;
  private int                  mDefaultMainDate;
  private int                  mDefaultMainTitle;
  private int                  mDefaultMainSubTitle;
  private int                  mDefaultMainContents;

  /**
   * Stays 0 until onCreate sets it to half the seek bar's max.
   */
  private int                  mnCenter = 0;
  /**
   * Holds the server's list after a successful response and is sent as the "widget" extra on
   * confirm.
   */
  ArrayList<HashMap<String, Object>> m_sisunList;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_widget_configure);

    // The confirm button builds and pushes the widget in onClick.
    findViewById(R.id.btn_confirm).setOnClickListener(this);
    m_tvMainDate1 = (TextView)findViewById(R.id.m_tvMainDate1);
    m_tvMainTitle1 = (TextView)findViewById(R.id.m_tvMainTitle1);
    m_tvMainContents1 = (TextView)findViewById(R.id.m_tvMainContents1);
    m_tvMainSubTitle1 = (TextView)findViewById(R.id.m_tvMainSubTitle1);

    mSeekFontSize = (SeekBar) findViewById(R.id.seek_size);
    mSeekFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress 70 gives an offset of +20, so each preview grows 20px and the padding grows
        // 10px.
        int mnFontSize = progress - mnCenter;
        m_tvMainDate1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultMainDate + mnFontSize);
        m_tvMainTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultMainTitle + mnFontSize);
        m_tvMainSubTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultMainSubTitle + mnFontSize);
        m_tvMainContents1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultMainContents + mnFontSize);

        // Integer division, as in TodayWidget, keeps the preview padding matching what the widget
        // computes.
        m_tvMainContents1.setPadding(0, mDefaultPandding + mnFontSize / 2, 0, mDefaultPandding + mnFontSize / 2);

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {}

      // Saving only when a touch ends means programmatic setProgress calls never write the
      // preference.
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        //먼저 앱 전용 영역을 위한 SharedPreferences를 얻어온다.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        // This is the same offset TodayWidget reads back from "font_size".
        editor.putInt("font_size", seekBar.getProgress() - mnCenter);
        editor.apply(); //커밋.
      }
    });

    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    SharedPreferences.Editor edit = pref.edit();
    // Resets the shared offset each time this screen opens, so the widget uses base sizes until
    // the user moves the bar.
    edit.putInt("font_size", 0);
    edit.apply();

    m_sisunList = new ArrayList<HashMap<String, Object>>();
    // The text views are already bound above, so the listener can fill them whenever the response
    // arrives.
    Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(this, ikwHttpUrlConnectionListener, "1", 7, 0);

    mDefaultPandding = getResources().getDimensionPixelSize(R.dimen.widget_sijak_12dp);
    mDefaultMainDate = getResources().getDimensionPixelSize(R.dimen.widget_today_date);
    mDefaultMainTitle = getResources().getDimensionPixelSize(R.dimen.widget_today_title);
    mDefaultMainSubTitle = getResources().getDimensionPixelSize(R.dimen.widget_today_author);
    mDefaultMainContents = getResources().getDimensionPixelSize(R.dimen.widget_today_content);

    mSeekFontSize.setMax(100);
    // With the default max of 100 the center is 50. setProgress(50) fires onProgressChanged with
    // offset 0, which applies the base sizes to the previews.
    mnCenter = mSeekFontSize.getMax() / 2;
    mSeekFontSize.setProgress(mnCenter);

    //get the current widget ID
    Intent intent = getIntent();
    // Falls back to INVALID_APPWIDGET_ID when the launching intent carries no id.
    mAppWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);

    appWidgetManager = AppWidgetManager.getInstance(this);

    //Remote view = 위젯 레이아웃 정보니라 팝업처럼 오브젝트 외부적으로 렌더링 할때 사용
    remoteView = new RemoteViews(getPackageName(), R.layout.today_widget);
  }

  @Override
  public void onClick(View v) {

    // getTextSize returns pixels, so COMPLEX_UNIT_PX carries the preview size over unchanged.
    remoteView.setTextViewTextSize(R.id.m_tvMainDate, TypedValue.COMPLEX_UNIT_PX, m_tvMainDate1.getTextSize() );
    remoteView.setTextViewTextSize(R.id.m_tvMainTitle, TypedValue.COMPLEX_UNIT_PX, m_tvMainTitle1.getTextSize() );
    remoteView.setTextViewTextSize(R.id.m_tvMainContents, TypedValue.COMPLEX_UNIT_PX, m_tvMainContents1.getTextSize() );
    remoteView.setTextViewTextSize(R.id.m_tvMainSubTitle, TypedValue.COMPLEX_UNIT_PX, m_tvMainSubTitle1.getTextSize() );
    // The top padding is reused for the bottom because onProgressChanged always sets both to the
    // same value.
    remoteView.setViewPadding(R.id.m_tvMainContents, 0, m_tvMainContents1.getPaddingTop(), 0, m_tvMainContents1.getPaddingTop());

    remoteView.setTextViewText(R.id.m_tvMainDate, m_tvMainDate1.getText()); // date
    remoteView.setTextViewText(R.id.m_tvMainTitle, m_tvMainTitle1.getText()); // title
    remoteView.setTextViewText(R.id.m_tvMainContents, m_tvMainContents1.getText()); // contetn
    remoteView.setTextViewText(R.id.m_tvMainSubTitle, m_tvMainSubTitle1.getText()); // subtitle
    remoteView.setViewVisibility(R.id.m_progressbar, View.GONE);

    Intent intent = new Intent(this, IntroActivity.class);
    intent.putExtra("type", 1);
    intent.putExtra("recommend", "");
    intent.putExtra("results", 1);
    intent.putExtra("position", 0);
    // The tag is set in updateAppWidget, so it is null if the response has not arrived yet.
    intent.putExtra("result", (HashMap<String, Object>)m_tvMainContents1.getTag());
    intent.putExtra("poemcount", 7);
    intent.putExtra("contenttype", "0");

    // Sends the empty list created in onCreate if no response has arrived.
    intent.putExtra("widget", m_sisunList);

    // Request code 0 reuses any matching PendingIntent, replacing its extras with these.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    remoteView.setOnClickPendingIntent(R.id.m_rlContent, pendingIntent);

    //updating view with initial date
    appWidgetManager.updateAppWidget(mAppWidgetId, remoteView);

    //widget에서 넘어온 위젯 id
    Intent resultValue = new Intent();
    // The host is told that configuration finished for this id.
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
    setResult(RESULT_OK, resultValue);
    finish();
  }

  /**
   * Applies the same filters as TodayWidget's listener: HTTP 200, the recommend API and a result
   * of 250.
   */
  IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
    @Override
    public void onCommFinished(KWHttpUrlConnection2AsyncTask workder, KWHttpUrlConnection2 conn) {
      String API = conn.getAPI();

      if (conn.getResponseCode() == 200) {

        if (API == APIConstants.API_SISUN_RECOMMEND) {

          try {

            Map jsonResultMap = conn.getResponseDateToMap();
            Map jsonResultRESULT = (Map) jsonResultMap.get("RESULT");

            if (jsonResultRESULT.containsKey("serverdate")) {
              // The server date is stored even when the result check below fails.
              SisunApplication.getApp().setServerDate(JSONConvert.getValue(jsonResultRESULT, "serverdate"));
            }

            if (jsonResultRESULT.get("RESULT").equals(250)) {
              m_sisunList = (ArrayList<HashMap<String, Object>>) jsonResultMap.get("LSTDICRESULT");
              // An empty list throws IndexOutOfBoundsException, which is printed and leaves the
              // previews unchanged.
              updateAppWidget(m_sisunList.get(0));
            }

          } catch (Exception ex) {
            ex.printStackTrace();
          }

        }
      }
    }
  };

  /**
   * Fills the previews rather than the widget. The widget only gets content when the user
   * confirms.
   */
  private void updateAppWidget(final Map<String, Object> _homeData) {

    try {
      ArrayList<Map<String, Object>> tag = (ArrayList<Map<String, Object>>) _homeData.get("result");

      if (tag != null) {

        String name = (String) tag.get(0).get("content_author");   //author
        String subtitle = "";
        if (tag.get(0).containsKey("subcontent_title")) // subtitle
          subtitle = " 「" + ((String) tag.get(0).get("subcontent_title")).trim() + "」";

        String strDate = F.GetDisplayDate(_homeData.get("todaydate").toString(), 0);

        strDate = String.format("%s  %s", getResources().getString(R.string.app_name1), strDate);

        m_tvMainDate1.setText(strDate); // date
        m_tvMainTitle1.setText(_homeData.get("rec_title").toString()); // title
        m_tvMainContents1.setText(_homeData.get("rec_reason").toString()); // contetn
        m_tvMainSubTitle1.setText(name + subtitle); // subtitle
        // Keeps the first tag map so that onClick can pass it as the "result" extra.
        m_tvMainContents1.setTag(tag.get(0));
      }

    } catch (Exception e) {
      // On failure the previews keep their layout text and the tag stays null.
      e.printStackTrace();
    }
  }
}
