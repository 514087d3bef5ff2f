/*
 * Draws a home-screen widget that shows one recommended item fetched from the server. onUpdate
 * stores the context, manager and widget ids in fields, shows the progress bar and starts the
 * request. When the request finishes, the listener takes the first entry of the returned list and
 * passes it to the private updateAppWidget. That method fills and sizes the texts, hides the
 * progress bar, attaches a click intent to IntroActivity and pushes the same views to every stored
 * id. The listener and the private method read fields set in onUpdate, so they only work after it
 * has run.
 */
package com.talvolin.app.sisunapp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.SisunActivity.IntroActivity;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TodayWidget extends AppWidgetProvider {

  /**
   * These fields are written in onUpdate and read later by the private updateAppWidget once the
   * response arrives.
   */
  Context m_context = null;
  int[] m_appWidgetId = null;
  DisplayMetrics m_displayMetrics = null;
  AppWidgetManager m_appWidgetManager = null;
  /**
   * Replaced by a fresh empty list before each request, then by the server's LSTDICRESULT list on
   * success.
   */
  ArrayList<HashMap<String, Object>> m_sisunList;

  public TodayWidget() {

  }

  @Override
  public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
    super.onRestored(context, oldWidgetIds, newWidgetIds);

    Log.d("onRestored", "22222222222222222222222222222222222");
  }

  /**
   * Pushes the today_widget layout to one id without setting any text, size or click handler.
   */
  static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                              int appWidgetId) {

    CharSequence widgetText = context.getString(R.string.appwidget_text);

    //remoteview 는 외부 장치에 표시되는 위젯 등의 오브젝트를 생성하기 위해 사용되는 계층 구조 설명
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.today_widget);

    //위젯 업데이트
    appWidgetManager.updateAppWidget(appWidgetId, views);

  }

  @Override
  public void onUpdate(Context m_context, AppWidgetManager m_appWidgetManager, int[] m_appWidgetId) {

    // The parameters shadow the fields of the same names, so this. is needed to keep them for the
    // callback.
    this.m_context = m_context;
    this.m_appWidgetId = m_appWidgetId;
    this.m_appWidgetManager = m_appWidgetManager;

    RemoteViews views = new RemoteViews(this.m_context.getPackageName(), R.layout.today_widget);
    // The progress bar stays visible until a successful response hides it in updateAppWidget.
    views.setViewVisibility(R.id.m_progressbar, View.VISIBLE);
    m_appWidgetManager.updateAppWidget(m_appWidgetId, views);

    // The fetch is asynchronous. The content changes only after an HTTP 200 response whose RESULT
    // is 250.
    getSisunMainContent(m_context);

  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                        int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager,
            appWidgetId, newOptions);

    int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
    int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
    int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
  }

  /**
   * Exceptions thrown while starting the request are printed and swallowed, which leaves the
   * progress bar shown by onUpdate on screen.
   */
  void getSisunMainContent(Context context) {

    try {

      m_sisunList = new ArrayList<HashMap<String, Object>>();
      Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(context, ikwHttpUrlConnectionListener, "1", 7, 0);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Runs when a request finishes and acts only on HTTP 200 responses to the recommend API.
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

            // The server date is stored app-wide before the result check, so it is saved even when
            // the result is not 250.
            if (jsonResultRESULT.containsKey("serverdate")) {
              SisunApplication.getApp().setServerDate(JSONConvert.getValue(jsonResultRESULT, "serverdate"));
            }

            // equals(250) compares against a boxed Integer, so any other result code leaves the
            // widget unchanged.
            if (jsonResultRESULT.get("RESULT").equals(250)) {
              m_sisunList = (ArrayList<HashMap<String, Object>>) jsonResultMap.get("LSTDICRESULT");
              // Only the first entry is shown. An empty list throws IndexOutOfBoundsException,
              // which the catch below prints.
              updateAppWidget(m_sisunList.get(0));
            }

          } catch (Exception ex) {
            ex.printStackTrace();
          }

        }
      }
    }
  };


  private void updateAppWidget(final Map<String, Object> _homeData) {

    try {

      // Remote view 로 위젯 리소스 객체 위젯 화면 수정
      RemoteViews views = new RemoteViews(this.m_context.getPackageName(), R.layout.today_widget);

      // If "result" is missing, no text or click handler is set, but the views are still pushed as
      // the plain layout.
      ArrayList<Map<String, Object>> tag = (ArrayList<Map<String, Object>>) _homeData.get("result");

      if (tag != null) {

        String name = (String) tag.get(0).get("content_author");   //author

        String subtitle = "";
        if (tag.get(0).containsKey("subcontent_title")) // subtitle
          subtitle = " 「" + ((String) tag.get(0).get("subcontent_title")).trim() + "」";

        String strDate = F.GetDisplayDate(_homeData.get("todaydate").toString(), 0);

        // Joins the app name and the formatted date with two spaces.
        strDate = String.format("%s  %s", this.m_context.getResources().getString(R.string.app_name1), strDate);

        int m_nMainDateTextSize = this.m_context.getResources().getDimensionPixelSize(R.dimen.widget_today_date);
        int m_nMainTitleTextSize = this.m_context.getResources().getDimensionPixelSize(R.dimen.widget_today_title);
        int m_nMainSubTitleTextSize = this.m_context.getResources().getDimensionPixelSize(R.dimen.widget_today_author);
        int m_nMainContentsTextSize = this.m_context.getResources().getDimensionPixelSize(R.dimen.widget_today_content);

        // Reads the offset that WidgetConfigure saves: seek progress minus 50, so from -50 to 50,
        // and 0 when unset. With an offset of 10, a 30px date size becomes 40px.
        int mnFontSize = PreferenceManager.getDefaultSharedPreferences(m_context).getInt("font_size", 0);
        // Integer division truncates toward zero. An offset of -5 adds -2 to the padding, and an
        // offset of 10 adds 5.
        int nPadding = this.m_context.getResources().getDimensionPixelSize(R.dimen.widget_sijak_12dp) + mnFontSize / 2;

        views.setTextViewTextSize(R.id.m_tvMainDate, TypedValue.COMPLEX_UNIT_PX, m_nMainDateTextSize + mnFontSize);
        views.setTextViewTextSize(R.id.m_tvMainTitle, TypedValue.COMPLEX_UNIT_PX, m_nMainTitleTextSize + mnFontSize);
        views.setTextViewTextSize(R.id.m_tvMainContents, TypedValue.COMPLEX_UNIT_PX, m_nMainContentsTextSize + mnFontSize);
        views.setTextViewTextSize(R.id.m_tvMainSubTitle, TypedValue.COMPLEX_UNIT_PX, m_nMainSubTitleTextSize + mnFontSize);
        views.setViewPadding(R.id.m_tvMainContents, 0, nPadding, 0, nPadding);

        views.setTextViewText(R.id.m_tvMainDate, strDate); // date
        views.setTextViewText(R.id.m_tvMainTitle, _homeData.get("rec_title").toString()); // title
        views.setTextViewText(R.id.m_tvMainContents, _homeData.get("rec_reason").toString()); // contetn
        views.setTextViewText(R.id.m_tvMainSubTitle, name + subtitle); // subtitle
        views.setViewVisibility(R.id.m_progressbar, View.GONE);

        // Same extras as the WidgetConfigure click intent, except this one omits widget.
        Intent intent = new Intent(this.m_context, IntroActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("recommend", "");
        intent.putExtra("results", 1);
        intent.putExtra("position", 0);
        // The first tag map is cast to Serializable. A map that is not Serializable throws
        // ClassCastException, which the catch below handles.
        intent.putExtra("result", (Serializable) tag.get(0));
        intent.putExtra("poemcount", 7);
        intent.putExtra("contenttype", "0");

        // Request code 0 reuses any existing matching PendingIntent. Extras are not part of the
        // match, so FLAG_UPDATE_CURRENT replaces them with these.
        views.setOnClickPendingIntent(R.id.m_rlContent, PendingIntent.getActivity(this.m_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

      }

      // Instruct the widget manager to update the widget
      if (m_appWidgetManager != null) {

        // Every id saved in onUpdate receives the same views.
        for (int widgetId : this.m_appWidgetId) {

          this.m_appWidgetManager.updateAppWidget(widgetId, views);
        }

      }

    } catch (Exception ex) {

      // A missing key, which throws NullPointerException on toString, or a bad cast ends here
      // without pushing anything, so the widget keeps its previous state.
      ex.printStackTrace();

    }

  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The super call dispatches widget broadcasts to onUpdate and the other callbacks.
    super.onReceive(context, intent);

  }

  @Override
  public void onEnabled(Context context) {
    // Enter relevant functionality for when the first widget is created
  }

  @Override
  public void onDisabled(Context context) {
    // Enter relevant functionality for when the last widget is disabled
  }
}
