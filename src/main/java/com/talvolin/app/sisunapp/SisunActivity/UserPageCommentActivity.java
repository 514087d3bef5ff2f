/*
 * Shows the comments the user in m_userInfo has left on board entries and lets the user open an
 * entry in the reader or delete a comment. Each time the screen resumes it requests the list, and
 * the shared listener wraps the returned "lstlineboard" rows in a CommentAdapter. A row's delete
 * text hands the row map to iRefCommentListener, which asks for confirmation and sends a delete
 * request. When that request succeeds, the listener removes the row whose index comes back in the
 * connection's tag. Both requests report to one listener, which branches on the connection's API
 * constant.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.ISisunListener;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPageCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static String TAG = "UserPageCommentActivity";
	ListView m_lvComment = null;
	CommentAdapter m_adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_context = this;

		m_lvComment = (ListView) findViewById(R.id.m_listComment);
		m_lvComment.setOnItemClickListener(this);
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

			ViewGroup vc_content_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_user_comment, null);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// getView tags every row view with its row map under R.id.data, so the tag is null only
		// for a null row. The cast assumes the parsed row is a HashMap.
		Object obj = view.getTag(R.id.data);
		if (obj != null)
		{
			HashMap p_item = (HashMap) obj;
			Intent ReaderIntent = new Intent(this, SisunReaderActivity_1.class);
			ReaderIntent.putExtra("result", p_item);
			view.getContext().startActivity(ReaderIntent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on every resume, so the list is fetched again after returning from the reader
		// screen. Each reply replaces m_adapter with a new adapter.
		Sisun_JSONApiParser.getLineBoardListByUser(m_context, ikwHttpUrlConnectionListener, "1", m_userInfo.getM_Userdbid());
	}

	/**
	 * Receives row actions from CommentAdapter. Only type 2 (delete) does anything; any other type
	 * is ignored.
	 */
	ISisunListener.IRefCommentListener iRefCommentListener = new ISisunListener.IRefCommentListener()
	{
		@Override
		public void onCommentRegClick(View view, Object result, int type )
		{
			final Map <String, Object> item = (Map <String, Object>) result;
			switch (type) {
				case 2: //delete
					DialogConfirm dialogConfirm = new DialogConfirm();
					dialogConfirm.setContent(getResources().getString(R.string.comment_delete));
					dialogConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick()
					{
						@Override
						public void DialogConfirm_onClick(View v, DialogConfirm dialogFragment)
						{
							dialogFragment.dismiss();

							// "position" was put into this map by the delete click handler in
							// getView; the other keys come from the server row. A missing key
							// makes toString throw inside the click handler.
							String position = item.get("position").toString();
							String ref_userid = item.get("ref_userid").toString();
							String boardid = item.get("id").toString();
							String content_id = item.get("content_id").toString();

							Sisun_JSONApiParser.DeleteLineBoard(m_context, ikwHttpUrlConnectionListener, ref_userid, content_id, boardid, position);
						}
					});

					// Cancel sends no request.
					dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick(){
						@Override
						public void DialogCancel_onClick(View v, DialogConfirm dialogFragment) {
						}
					});

					dialogConfirm.show(getSupportFragmentManager(), "");
					break;
			}
		}
	};
	/**
	 * Handles replies for both the list and the delete request. A reply whose HTTP code is not 200
	 * is dropped without a message, and any parsing error is only printed.
	 */
	IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
		@Override
		public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 connection) {
			int httpCode = connection.getResponseCode();
			if (httpCode == HttpURLConnection.HTTP_OK) {
				try {
					if(connection.getAPI() == APIConstants.API_DELETE_LINEBOARD)
					{
						try
						{
							Map<String, Object> result = connection.getResponseDateToMap();
							Map<String, Object> resultMap = (Map<String, Object>) result.get("RESULT");
							// equals compares against an Integer, so this matches only when the
							// parsed value is the Integer 250, not a Long or the string "250".
							if (resultMap.get("RESULT").equals(250))
							{
								Map<String, Object> mapResult = (Map<String, Object>) result.get("diclineboardresult");
								// A null or blank tag skips the removal but still refreshes the
								// list. For example, the tag "3" removes the fourth row.
								if (connection.getTag() != null)
								{
									if (connection.getTag().toString().trim().length() > 0)
									{
										int position = Integer.parseInt(connection.getTag().toString());
										m_adapter.removeItem(position);
									}
								}
								// Runs whether or not a row was removed, and reattaches the same
								// adapter to the list.
								m_adapter.notifyDataSetChanged();
								m_lvComment.setAdapter(m_adapter);
							}
							else
							{
								String msg = String.format("ErrCode : %s\nErrMsg : %s", resultMap.get("RESULT").toString(), resultMap.get("RESULTDESC").toString());
								SisunApplication.showMessage(m_context, msg);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if(connection.getAPI() == APIConstants.API_GET_BOARD_LIST_BY_USER)
					{
						Map<String, Object> result = connection.getResponseDateToMap();
						Map<String, Object> resultMap = (Map<String, Object>) result.get("RESULT");
						if (resultMap.get("RESULT").equals(250))
						{
							List<Map<String, Object>> mainList = (List<Map<String, Object>>) result.get("lstlineboard");

							if (connection.getAPI() == APIConstants.API_GET_BOARD_LIST_BY_USER)
							{
								// The adapter wraps the parsed list itself, so removeItem edits
								// that same list.
								m_adapter = new CommentAdapter(m_context, mainList, iRefCommentListener);
								m_lvComment.setAdapter(m_adapter);
							}
						} else {
							String msg = String.format("ErrCode : %s\nErrMsg : %s", resultMap.get("RESULT").toString(), resultMap.get("RESULTDESC").toString());
							SisunApplication.showMessage(m_context, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	protected int getToolbarTitleRes() {
		return R.string.user_page_menu03;
	}

	/**
	 * Keeps its own reference to the list it also hands to ArrayAdapter. getCount and getView read
	 * m_listItems, while getItem goes through the superclass.
	 */
	class CommentAdapter extends ArrayAdapter<Map<String, Object>>
	{
		Context m_context = null;
		List<Map<String, Object>> m_listItems = null;
		ISisunListener.IRefCommentListener m_iRefCommentListener = null;
		LayoutInflater inflater;

		public CommentAdapter(Context context, List<Map<String, Object>> list, ISisunListener.IRefCommentListener iRefCommentListener)
		{
			super(context, R.layout.item_comment, list);
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_context = context;
			m_listItems = list;
			m_iRefCommentListener = iRefCommentListener;
		}

		@Override
		public int getCount()
		{
			// A null list shows zero rows instead of throwing.
			return m_listItems == null ? 0 : m_listItems.size();
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are simply positions, so they shift when a row is removed.
			return position;
		}

		@Override
		public Map <String, Object> getItem(int position)
		{
			return super.getItem(position);
		}
		/**
		 * index must lie within the list or remove throws. Later rows move down one place and get
		 * their new positions at the next bind.
		 */
		public void removeItem(int index)
		{
			m_listItems.remove(index);
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			ViewHolder holder;
			if (convertView == null)
			{
				view = this.inflater.inflate(R.layout.item_comment, parent, false);

				holder = new ViewHolder();
				holder.m_tvComment = (TextView) view.findViewById(R.id.m_tvComment);
				holder.m_tvUserName = (TextView) view.findViewById(R.id.m_tvUserName);
				holder.m_tvRegDate = (TextView) view.findViewById(R.id.m_tvRegDate);
				holder.m_tvDelete = (TextView) view.findViewById(R.id.m_tvDelete);
				holder.m_ivPoems = (ImageView) view.findViewById(R.id.m_ivPoems);
				holder.m_tvTitle = (TextView) view.findViewById(R.id.m_tvTitle);
				holder.m_tvSisun = (TextView) view.findViewById(R.id.m_tvSisun);

				// Built once per inflated row. It reads the row map and position from the view's
				// tags at click time, so it stays correct when the row is recycled.
				holder.m_tvDelete.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (m_iRefCommentListener != null)
						{
							Map<String, Object> item = (Map<String, Object>) view.getTag(R.id.data);
							// Writes the position into the row map itself, which is the map the
							// delete request later reads. Tapping delete on row 2 stores the
							// Integer 2, later sent as "2".
							item.put("position", view.getTag(R.id.position));
							m_iRefCommentListener.onCommentRegClick(view, item, 2);
						}
					}
				});
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Bind on every call so recycled rows show the current item
			Map <String, Object> item = m_listItems.get(position);
			if(item != null)
			{
				// content_id must be a String or this cast throws. It is used as the image tag, in
				// the cover URL and in the file name; an id of "17" gives "COVERIMG_17.jpg".
				String id = (String) item.get("content_id");
				String contentAuthor = item.get("content_author").toString();

				holder.m_tvTitle.setText(item.get("subcontent_title").toString());
				holder.m_tvComment.setText(item.get("board_comment").toString());
				// Shows the author followed by the trimmed title inside 『』 brackets.
				holder.m_tvUserName.setText(contentAuthor + "『" + item.get("content_title").toString().trim() + "』");
				String name = item.get("content_publisher").toString() + " " + F.GetDisplayYear(item.get("content_publish_date").toString());
				holder.m_tvSisun.setText(name);
				holder.m_tvRegDate.setText(F.GetDisplayDate(item.get("regdate").toString(), 1));
				holder.m_ivPoems.setTag(R.id.contentid, id);
				String URL = String.format(APIConstants.API_CONTENT_COVER_GET, id);
				String fileName = "COVERIMG_" + id + ".jpg";

				// These two tags are what the delete click handler reads.
				holder.m_tvDelete.setTag(R.id.data, item);
				holder.m_tvDelete.setTag(R.id.position, position);

				// A new GET connection for the cover is created on every bind and passed with the
				// file name to the application's image loader.
				KWHttpUrlConnection2 connection = new KWHttpUrlConnection2(m_context, URL, KWHttpUrlConnection2.HTTPMETHOD.GET);
				SisunApplication.ImageViewLoadBitmap("Display_Image", fileName, holder.m_ivPoems, connection);
			}
			// Set outside the null check, so a recycled view bound to a null row loses its
			// previous row's tag.
			view.setTag(R.id.data, item);
			return view;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			TextView m_tvComment, m_tvUserName, m_tvRegDate, m_tvDelete;
			ImageView m_ivPoems;
			TextView m_tvTitle, m_tvSisun;
		}
	}
}
