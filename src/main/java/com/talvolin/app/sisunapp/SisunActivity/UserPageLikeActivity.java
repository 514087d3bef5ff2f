/*
 * Lists the items a given user has liked and opens a tapped item in the reader. onCreate reads
 * "userdb_id" from the intent extras, shows a progress dialog and requests the like list. On
 * result 250 the listener adds copies of three fields under other key names to each row and hands
 * the list to LikeDetailAdapter. The list is fetched only once, in onCreate, and the dialog is
 * hidden after every reply.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.LikeDetailAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPageLikeActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static String TAG = "UserPageLikeActivity";

	/**
	 * Stays empty when the intent carries no usable "userdb_id".
	 */
	private String m_strUserdb_ID = "";

	private ListView m_lv;

	private LikeDetailAdapter m_scrapAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			m_context = this;
			m_lv = (ListView) findViewById(R.id.m_listLike);
			m_lv.setOnItemClickListener(this);

			Bundle res = getIntent().getExtras();
			// Without a non-null "userdb_id" extra, no request is sent and no dialog is shown, so
			// the list stays empty.
			if (res != null && res.containsKey("userdb_id") && res.get("userdb_id") != null) {
				showProgressDialog("");
				m_strUserdb_ID = res.get("userdb_id").toString();

				Sisun_JSONApiParser.GetLikeList(m_context, ikwHttpUrlConnectionListener, m_strUserdb_ID);
			}
		} catch (Exception ex) {
			// Hides the dialog if anything before or during sending the request throws.
			hideProgressDialog();
		}
	}


	@Override
	protected void initLayout()
	{
		try
		{

			m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
			m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

			ViewGroup vc_title_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
			m_title_layout.addView(vc_title_layout);

			ViewGroup vc_content_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_user_like, null);
			m_content_layout.addView(vc_content_layout);

			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentParams.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
			m_content_layout.setLayoutParams(contentParams);

			View parentLayout = (View) m_title_layout.getParent();
			parentLayout.setBackgroundResource(R.drawable.img_bg_today_poem);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
		super.onClick(v);
	}

	@Override
	protected int getToolbarTitleRes() {
		return R.string.user_page_menu02;
	}

	/**
	 * Turns null into an empty string, so a missing field never throws.
	 */
	private static String asText(Object value) {
		return value == null ? "" : value.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// item is null when the row view has no R.id.data tag; the reader then receives a null
		// "result" extra.
		HashMap item = (HashMap) view.getTag(R.id.data);

		Intent iDetailPoemDic = new Intent(this, SisunReaderActivity_1.class);
		iDetailPoemDic.putExtra("result", item);

		view.getContext().startActivity(iDetailPoemDic);
	}

	IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
		@Override
		public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 connection) {
			int httpCode = connection.getResponseCode();
			// A non-200 reply skips parsing but still reaches hideProgressDialog below.
			if (httpCode == HttpURLConnection.HTTP_OK)
			{
				try
				{
					if (connection.getAPI() == APIConstants.API_LIKE_LIST)
					{
						Map<String, Object> result = connection.getResponseDateToMap();
						Map<String, Object> resultMap = (Map<String, Object>) result.get("RESULT");
						// Matches only an Integer 250, because equals does not compare across
						// number types.
						if (resultMap.get("RESULT").equals(250)) {
							List<Map<String, Object>> likelist = (List<Map<String, Object>>) result.get("lstlikeboard");
							// A missing or empty list leaves the ListView without a new adapter
							// and shows no message.
							if (likelist != null && likelist.size() > 0) {
								for (Map<String, Object> item : likelist) {
									// Adds copies under the content_subject, content_publishdate
									// and subcontent_subject names and keeps the originals. A
									// missing source key is copied as an empty string.
									item.put("content_subject", asText(item.get("content_title")));
									item.put("content_publishdate", asText(item.get("content_publish_date")));
									item.put("subcontent_subject", asText(item.get("subcontent_title")));
								}
								m_scrapAdapter = new LikeDetailAdapter(UserPageLikeActivity.this, likelist);
								m_lv.setAdapter(m_scrapAdapter);
							}
						} else {
							// Passing the values to %s without toString prints "null" for a
							// missing field instead of throwing.
							String msg = String.format("ErrCode : %s\nErrMsg : %s", resultMap.get("RESULT"), resultMap.get("RESULTDESC"));
							SisunApplication.showMessage(m_context, msg);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached for every reply, including failures and caught exceptions, so the dialog
			// from onCreate always closes.
			hideProgressDialog();
		}
	};
}
