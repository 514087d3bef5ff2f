/*
 * Picks a target activity from the push extras, starts it with all the push extras added, and
 * finishes at once so it never stays in the back stack. If "process" is false, or today's poem
 * cannot be read, IntroActivity is started instead.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvolin.app.sisunapp.SisunApplication;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 푸시(MyFcmListenerService)로 열리는 화면. 앱이 떠 있으면("process") IntroActivity 처럼 바로 보낸다:
 * contenttype "1" 은 시요일 선정, "0" 은 오늘의 시 첫 편. 앱이 떠 있지 않으면 IntroActivity 가 받아 처리한다.
 */
public class ByNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Intent intent = new Intent(this, IntroActivity.class);
        try {
            if (extras.getBoolean("process")) {
                if ("1".equals(extras.getString("contenttype"))) {
                    intent = new Intent(this, SisunSelectionActivity.class);
                } else if ("0".equals(extras.getString("contenttype"))) {
                    // Takes the first entry of SisunApplication's today-poem list and its "result"
                    // list. If either is empty, the exception sends the user to IntroActivity.
                    List<Map<String, Object>> result = (List<Map<String, Object>>) SisunApplication.getApp().getTodatPoem().get(0).get("result");
                    intent = new Intent(this, SisunReaderActivity_1.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("isalarm", "");
                    intent.putExtra("recommend", "");
                    intent.putExtra("results", 1);
                    intent.putExtra("position", 0);
                    intent.putExtra("result", (Serializable) result.get(0));
                    intent.putExtra("poemcount", 7);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent = new Intent(this, IntroActivity.class);
        }
        // Added after the choice, so the target also sees contenttype and the other push fields. A
        // push key with the same name as one set above replaces that value.
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }
}
