package com.talvolin.app.sisunapp.Controls;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talvolin.app.sisunapp.SisunActivity.SelectTextShareActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebAppInterface {
    private Context m_context;

    public WebAppInterface(Context context){
        m_context = context;
    }

    /**
     * Called from page script with the selected text as it is.
     */
    @JavascriptInterface
    public void callAndroid(String temp, String link) {
        StringBuffer stringBuffer = new StringBuffer();
        // temp must be non-null, since building a matcher on null throws NullPointerException.
        String string = temp;

        Pattern p = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
        Matcher m = p.matcher(string);

        boolean unicode = false;
        while (m.find()) {
            try {
                int cp = Integer.parseInt(m.group(1), 16);
                // Copying the text before the match with an empty replacement drops the escape
                // itself, and the decoded character is then appended in its place.
                m.appendReplacement(stringBuffer, "");
                stringBuffer.appendCodePoint(cp);
                unicode = true;
            } catch (NumberFormatException e) {
            }
        }
        m.appendTail(stringBuffer);

        String my_content;
        if (stringBuffer.length() > 0) my_content = stringBuffer.toString();
        else my_content = string;

        my_content = my_content.replace("\\n", "\n");
        if (!unicode) {
            my_content = my_content.replace("\n\n", "\n");
        }

        // An empty result starts no activity.
        if (my_content.length() > 0) {
            Intent intent = new Intent(m_context, SelectTextShareActivity.class);
            intent.putExtra("content", my_content);
            intent.putExtra("title", link);

            m_context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void callAndroidaa(String a, String b, String c, String d) {
        Log.d("llllllllllllllll", a + ", " + b + ", " + c + ", " + d);
    }
}
