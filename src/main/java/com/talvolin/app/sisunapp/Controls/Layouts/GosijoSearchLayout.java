/*
 * Drives a search screen. It binds a text box, a search icon, three category tabs and a result
 * list, sends the query to a search API and shows the results with an adapter chosen for the
 * category. Tab clicks and keyboard submit both end in a click on the search icon, which stores
 * the text and calls goSearch. goSearch cancels the last stored request and starts a new one
 * tagged with the category, and its listener sets the total label and calls Sort, which swaps in a
 * fresh adapter. Taps on rows or grid items open a detail or reader screen, passing the item's
 * map.
 */
package com.talvolin.app.sisunapp.Controls.Layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.BounceListView;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SectionedgridView.GosijoAuthorSectionedGridViewAdapter;
import com.talvolin.app.sisunapp.SectionedgridView.GosijoLiteratureListViewAdapter;
import com.talvolin.app.sisunapp.SectionedgridView.GosijoTitleIndexListViewAdapter;
import com.talvolin.app.sisunapp.SectionedgridView.OnItemClickListener;
import com.talvolin.app.sisunapp.SisunActivity.BaseActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoAuthorInfoActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoLiteratureInfoActivity;
import com.talvolin.app.sisunapp.SisunActivity.GosijoSearchActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GosijoSearchLayout implements View.OnClickListener,AdapterView.OnItemClickListener,TextView.OnEditorActionListener, View.OnFocusChangeListener,
		AbsListView.OnScrollListener,OnItemClickListener,TextWatcher {

	private static String TAG = "GosijoSearchLayout";

	private EditText m_etSearch = null;
	private BounceListView m_lvSearch = null;

	private ImageView m_ivSearch = null;
	private ImageView m_ivSearchOption = null;

	private View m_ivTextClose = null;
	private TextView m_tvLiterature = null;
	private TextView m_tvAuthor = null;
	private TextView m_tvContent = null;


	private TextView m_tvTotalCount = null;
	private View m_llCount = null;

	private RadioGroup m_rgSort = null;

	public View m_contentView;
	private Context m_context;

	private List<Map<String, Object>> m_resultContent = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> m_resultSubContent = new ArrayList<Map<String, Object>>();

	private List<HashMap<String, Object>> m_originalData = new ArrayList<HashMap<String, Object>>();

	private ArrayList m_sortData = new ArrayList();

	/**
	 * Category codes sent to the API as the search type and kept as tags on the tab views; the
	 * default type "1" matches the content tab, which onCreate selects.
	 */
	private final String CONTENT = "1";
	private final String AUTHOR = "2";
	private final String SISUNTITLE = "4";

	private int m_nChaek = 1;
	private String m_strSearch = "";
	private String m_strSearchSort = "2";

	private boolean m_bInverseOrder = false;
	private String m_strSearchType = "1";

	private KWHttpUrlConnection2AsyncTask m_taskPrev = null;

	private TextView m_tvEmptyMsg = null;
	private GosijoSearchActivity m_activity;
	private GosijoAuthorSectionedGridViewAdapter m_adapter;

	/**
	 * Paging state used by the scroll callbacks: the flag marks that the last row is visible and a
	 * further page may be fetched, the lock blocks fetching, and the total holds the count the
	 * server last reported.
	 */
	private boolean m_lastitemVisibleFlag = false;
	private boolean m_LockListView = true;
	private int m_nTotalItemCount = -1;
	private int n_PageIndex = 0;

	/**
	 * Page size sent with each request next to n_PageIndex.
	 */
	int m_nCountByPage = 10000;


	/**
	 * The context must be a GosijoSearchActivity, or the cast throws ClassCastException before any
	 * view is bound.
	 */
	public GosijoSearchLayout(Context context, View contentView) {

		m_context = context;
		m_contentView = contentView;
		m_activity = (GosijoSearchActivity) context;

		onCreate();
	}

	public void onCreate(){

		try {

			// Keeps the keyboard hidden when the screen opens; onFocusChange shows it once the
			// search box gains focus.
			m_activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			m_lvSearch= (BounceListView)m_contentView.findViewById(R.id.m_lvSearch);
			m_etSearch = (EditText)m_contentView.findViewById(R.id.m_etSearchText);

			m_ivSearch = (ImageView)m_contentView.findViewById(R.id.m_ivSearch);
			m_ivSearchOption = (ImageView)m_contentView.findViewById(R.id.m_ivSearchOption);
			m_tvLiterature = (TextView)m_contentView.findViewById(R.id.m_tvLiterature);
			m_tvAuthor = (TextView)m_contentView.findViewById(R.id.m_tvAuthor);
			m_tvContent = (TextView)m_contentView.findViewById(R.id.m_tvContent);
			m_tvTotalCount = (TextView)m_contentView.findViewById(R.id.m_tvTotalCount);
			m_llCount =  m_contentView.findViewById(R.id.m_llCount);
			m_ivTextClose= m_contentView.findViewById(R.id.m_ivTextClose);

			m_ivTextClose.setOnClickListener(this);
			m_tvLiterature.setOnClickListener(this);
			m_tvAuthor.setOnClickListener(this);
			m_tvContent.setOnClickListener(this);
			m_ivSearch.setOnClickListener(this);
			m_ivSearchOption.setOnClickListener(this);

			// Starts with the content tab selected so the highlight agrees with m_strSearchType
			// "1".
			m_tvContent.setSelected(true);

			m_tvAuthor.setTag(AUTHOR);
			m_tvLiterature.setTag(SISUNTITLE);
			m_tvContent.setTag(CONTENT);

			m_lvSearch.setOnItemClickListener(this);
			m_lvSearch.setOnScrollListener(this);

			m_tvEmptyMsg = (TextView) m_contentView.findViewById(R.id.m_tvEmptyMsg);
			m_tvEmptyMsg.setVisibility(View.GONE);


			// m_imm is declared further down with a null initializer, but field initializers run
			// before the constructor body, so this assignment stands.
			m_imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE);

			m_etSearch.setOnEditorActionListener(this);
			m_etSearch.setOnFocusChangeListener(this);
			m_etSearch.addTextChangedListener(this);
			m_ivSearchOption.setVisibility(View.GONE);

			 
		}catch(Exception ex){

		}
	}

	// 키보드 관련
	private InputMethodManager m_imm = null;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 검색창 포커싱시 키보드 나오기 위한 조치

		if(v.getId() == R.id.m_etSearchText){

			if(hasFocus){
				m_imm.showSoftInput(m_etSearch, 0);
			}else{
				m_imm.hideSoftInputFromWindow(m_etSearch.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		if(s.length() > 0){
			m_ivTextClose.setVisibility(View.VISIBLE);
		}else{
			m_ivTextClose.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {

			// For example, with 10 rows, first visible 5 and 5 visible, 5+5 >= 10 holds; the flag
			// is then set only if 10 differs from the last server total and the list is unlocked.
			m_lastitemVisibleFlag = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && (m_nTotalItemCount != totalItemCount) && !m_LockListView;

		} catch (Exception ex) {

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		try {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && m_lastitemVisibleFlag) {
				Log.d(GosijoSearchLayout.TAG, "DoGetList S: " + view.getCount());
				// Locks before requesting the next page so later idle events don't queue duplicate
				// requests for it.
				m_LockListView = true;

				n_PageIndex++;
				goSearch();

			}

			if(scrollState == SCROLL_STATE_TOUCH_SCROLL){

				m_imm.hideSoftInputFromWindow(m_etSearch.getWindowToken(), 0);
			}

			// Rebinds the visible rows once scrolling stops.
			if(scrollState == SCROLL_STATE_IDLE && view.getAdapter() instanceof BaseAdapter) {
				((BaseAdapter) view.getAdapter()).notifyDataSetChanged();
			}
		}catch (Exception ex){

		}
	}

	public void setFocus(){
		m_tvTotalCount.requestFocus();
	}

	private void goSearch() {

		// Taking focus off the search box runs onFocusChange, which hides the keyboard.
		m_tvTotalCount.requestFocus();

		// The progress dialog is posted to the UI thread and closed by the response listener.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SisunApplication.getApp().showProgressDialog(m_context, "검색중...");
			}
		});

		// Cancelling first keeps only the newest request in m_taskPrev.
		CancelPrevTask();

		if(m_strSearch.trim().length() > 0) {

			KWHttpUrlConnection2AsyncTask apiUrl = Sisun_JSONApiParser.GetGosijoSearch(m_context,
					ikwHttpUrlConnectionListener3, m_strSearch, m_strSearchType, String.valueOf(n_PageIndex),String.valueOf(m_nCountByPage));

			// The category travels with the task, so the response is drawn for the category
			// current when it was sent, even if the user has switched tabs since.
			apiUrl.setTag(m_strSearchType);
			AddTask(apiUrl);
			apiUrl.DoProcess2();
		}
	}


	IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener3 = new IKWHttpUrlConnectionListener() {
		@Override
		public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 httpCon) {

			if (httpCon.getResponseCode() == 200) {

				if (httpCon.getAPI() == APIConstants.API_GOSIJO_SEARCHCONTENT) {
					try {

						Map<String, Object> dtResult = httpCon.getResponseDateToMap();
						Map<String, Object> map = (Map<String, Object>) dtResult.get("RESULT");
						// Success is a nested RESULT map whose RESULT equals Integer 0; equals is
						// used, so a string "0" would take the error branch.
						if (map.get("RESULT").equals(0)) {

							List<Map<String, Object>> lst = (List<Map<String, Object>>) dtResult.get("lst");
							// A missing or non-integer totalcount throws here; the catch below
							// only prints it.
							m_nTotalItemCount = (Integer) dtResult.get("totalcount");

							int nPageCount = 0;
							if (m_nCountByPage * (n_PageIndex + 1) > m_nTotalItemCount) {
								nPageCount = m_nTotalItemCount;
							} else {
								nPageCount = m_nCountByPage;
							}

							// Category picks the label and Sort id: content goes to 2 (title index
							// list), author to 0 (grid), literature to 1 (literature list).
							if (task.getTag().equals(CONTENT)) {

								m_tvTotalCount.setText(String.format("시조 %d", m_nTotalItemCount));

								List<LinkedHashMap<String, Object>> lst2 = (List<LinkedHashMap<String, Object>>) dtResult.get("lst");

								Sort(lst2, 2);

							} else if (task.getTag().equals(AUTHOR)) {

								m_tvTotalCount.setText(String.format("작가 %d", m_nTotalItemCount));

								List<LinkedHashMap<String, Object>> lst2 = (List<LinkedHashMap<String, Object>>) dtResult.get("lst");

								Sort(lst2, 0);

							} else if (task.getTag().equals(SISUNTITLE)) {

								m_tvTotalCount.setText(String.format("문헌 %d", m_nTotalItemCount));

								List<LinkedHashMap<String, Object>> lst2 = (List<LinkedHashMap<String, Object>>) dtResult.get("lst");

								Sort(lst2, 1);
							}

						} else {

							// Any other code is shown to the user with its description.
							String msg = String.format("ErrCode : %s\nErrMsg : %s", map.get("RESULT").toString(), map.get("RESULTDESC").toString());
							SisunApplication.showMessage(m_context, msg);
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			} else {

				try {
					DialogConfirm dlgConfirm = new DialogConfirm();
					dlgConfirm.setContent(m_context.getResources().getString(R.string.network_err));
					// Retry reruns goSearch with the same query, type and page index.
					dlgConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
						public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
							goSearch();
						}
					});

					dlgConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
						public void DialogCancel_onClick(View v, DialogConfirm dialog) {
							dialog.dismiss();
							// Giving up closes the dialog and leaves the screen.
							m_activity.onBackPressed();
						}
					});

					dlgConfirm.setCancelable(false);
					dlgConfirm.show(m_activity.getSupportFragmentManager(), "");

				} catch (Exception e) {
					// If the dialog cannot be shown, a toast reports the network failure instead.
					Toast.makeText(m_context, "네트워크 연결이 원활하지 않습니다.", Toast.LENGTH_LONG).show();
				}
			}

			// 작업이 끝난후 Task를 목록에서 제거해 준다. 이유는 task가 중복으로 발생한 동작중지 시킬때 사용
			RemoveTask(task);

			// 진행바 닫기
			SisunApplication.getApp().hideProgressDialog();
		}
	};

	/**
	 * The three task methods are synchronized on this instance so they don't interleave;
	 * m_taskPrev is cleared in finally even if cancel throws.
	 */
	protected synchronized void CancelPrevTask() {
		try {
			if (m_taskPrev != null) {
				m_taskPrev.cancel(true);
			}
		} catch (Exception ex) {

		} finally {
			m_taskPrev = null;
		}
	}

	protected synchronized void AddTask(KWHttpUrlConnection2AsyncTask taskPrev) {
		m_taskPrev = taskPrev;
	}

	protected synchronized void RemoveTask(KWHttpUrlConnection2AsyncTask task) {
		// Clears the reference only when the finishing task is the current one, so an older task
		// that completes late does not drop a newer one.
		if (m_taskPrev == task) {
			m_taskPrev = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


		// Keyboard submits go through the search icon's click so that they and tapping the icon
		// share the onClick path.
		if(v.getId() == R.id.m_etSearchText){

			BaseActivity.hideKeyboard((Activity)m_context);

			switch (actionId){
				case EditorInfo.IME_ACTION_SEARCH :
				case EditorInfo.IME_ACTION_GO :
				case EditorInfo.IME_ACTION_DONE:


					try {
						m_ivSearch.performClick();
					}catch(Exception e){
						e.printStackTrace();
					}

					// Returning true consumes the action so the editor does no further default
					// handling.
					return true;
			}

			// Covers a hardware Enter key, which arrives with a key event rather than one of the
			// action ids above.
			if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
				try {
					m_ivSearch.performClick();
				}catch(Exception e){
					e.printStackTrace();
				}

				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Rows carry their item map under R.id.data and their category code under R.id.item_type;
		// author and literature screens get the map as JSON, the reader gets the HashMap as a
		// serializable extra.
		HashMap hmp = (HashMap) view.getTag(R.id.data);

		Intent intent = null;

		if (view.getTag(R.id.item_type).equals(AUTHOR)) {

			try {

				//작가
				String strResult = JSONConvert.maptoJson(hmp);
				intent = new Intent(m_context, GosijoAuthorInfoActivity.class);
				intent.putExtra("authorinfo", strResult);

			} catch (Exception Ex) {
				Log.d(TAG, "EX22: " + Ex.getMessage());
			}
		} else if (view.getTag(R.id.item_type).equals(CONTENT)) {

			try {

				//시조
				intent = new Intent(m_context, SisunReaderActivity_1.class);
				intent.putExtra("type", "");
				intent.putExtra("result", hmp);
				intent.putExtra("poemstype", "2");

			} catch (Exception Ex) {
				Log.d(TAG, "EX22: " + Ex.getMessage());
			}
		} else if (view.getTag(R.id.item_type).equals(SISUNTITLE)) {

			try {

				//문헌
				intent = new Intent(m_context, GosijoLiteratureInfoActivity.class);
				intent.putExtra("contentinfo", JSONConvert.maptoJson(hmp));

			} catch (Exception Ex) {
				Log.d(TAG, "EX22: " + Ex.getMessage());
			}
		}

		if (intent != null) {
			view.getContext().startActivity(intent);
		}
	}


	@Override
	public void onGridItemClicked(Object obj, View view) {

		// obj is the tag Sort gave the adapter: 0 author grid, 1 literature list, 2 title index
		// list; the clicked view's tag holds the item map.
		HashMap hmp = (HashMap) view.getTag();


		try {
			if(obj.equals(0)){
				String strResult = JSONConvert.maptoJson(hmp);
				Intent intent = new Intent(m_context, GosijoAuthorInfoActivity.class);
				intent.putExtra("authorinfo", strResult);
				m_context.startActivity(intent);

			}else if(obj.equals(1)){

				String strResult = JSONConvert.maptoJson(hmp);
				Intent intent = new Intent(m_context, GosijoLiteratureInfoActivity.class);
				intent.putExtra("contentinfo", strResult);
				m_context.startActivity(intent);


			}else if(obj.equals(2)){

				Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
				intent.putExtra("result", hmp);
				intent.putExtra("poemstype", "2");
				m_context.startActivity(intent);
			}

		} catch (Exception Ex) {
			Log.d(TAG, "EX22: " + Ex.getMessage());
		}
	}


	@Override
	public void onClick(View v) {

		int nChaek = 1;

		try {

			switch (v.getId()) {
				case R.id.m_ivSearch:

					String strSearch2 = m_etSearch.getText().toString();
					// Blank or whitespace-only input does nothing, and the previous m_strSearch
					// stays.
					if(strSearch2.trim().length() > 0) {
						m_strSearch = strSearch2;

						BaseActivity.hideKeyboard((Activity) m_context);
						goSearch();
					}
					break;

				case R.id.m_ivTextClose:

					// Clearing the text runs afterTextChanged, which hides this close button.
					m_etSearch.setText("");
					break;

				case R.id.m_tvAuthor:
				case R.id.m_tvContent:
				case R.id.m_tvLiterature:

					// Switching tabs sets the type and then reruns the search with whatever text
					// is in the box.
					searchCheck(nChaek, v);
					m_ivSearch.performClick();

					break;

			}
		}
		catch (Exception ex) {

			// Closes the progress dialog in case goSearch had shown it before the failure.
			SisunApplication.getApp().hideProgressDialog();
		}
	}

	public void setSortGroup(RadioGroup v){
		m_rgSort = v;
	}

	public void searchCheck(int nChaek, View v) {

		nChaek = 1;
		// The type comes from the tab's tag; tapping the author tab, for example, sets "2".
		m_strSearchType = v.getTag().toString();

		if (v == m_tvLiterature) {

			if (nChaek == 1) {

				m_tvAuthor.setSelected(false);
				m_tvContent.setSelected(false);
				m_tvLiterature.setSelected(true);

			}
		} else if (v == m_tvAuthor) {

			if (nChaek == 1) {

				m_tvAuthor.setSelected(true);
				m_tvContent.setSelected(false);
				m_tvLiterature.setSelected(false);

			}
		} else if (v == m_tvContent) {

			if (nChaek == 1) {

				m_tvAuthor.setSelected(false);
				m_tvContent.setSelected(true);
				m_tvLiterature.setSelected(false);

			}
		}

	}

	/**
	 * Section map handed to each adapter; Sort always writes under the key "", so each response
	 * replaces the rows of the one before.
	 */
	private LinkedHashMap<String, Object> m_cursorMap = new LinkedHashMap<>();

	public void Sort(List<LinkedHashMap<String, Object>> str, int id) {

		// Copies into a List<Map> because that element type is what the section map holds.
		List<Map<String, Object>>lst = new ArrayList<>();
		for(int i = 0 ; i < str.size(); i++){
			lst.add(str.get(i));
		}

		m_cursorMap.put("", lst);

		if(id == 0){
			// Width and height are the list's current measured size; the adapter tag comes back as
			// obj in onGridItemClicked, and this instance receives the grid clicks.
			GosijoAuthorSectionedGridViewAdapter adapter = new GosijoAuthorSectionedGridViewAdapter(m_context, m_cursorMap, m_lvSearch.getWidth(), m_lvSearch.getHeight(), m_lvSearch.getWidth());
			// The single section is shown without a header row.
			adapter.setNoHeader(true);
			adapter.setTag(0);
			adapter.setListener(this);
			m_lvSearch.setAdapter(adapter);
		}else if(id == 1){
			GosijoLiteratureListViewAdapter adapter = new GosijoLiteratureListViewAdapter(m_context, m_cursorMap, m_lvSearch.getWidth(), m_lvSearch.getHeight(), m_lvSearch.getWidth());
			adapter.setNoHeader(true);
			adapter.setTag(1);
			adapter.setListener(this);

			m_lvSearch.setAdapter(adapter);
		}
		else if(id == 2){
			// Content results use the title index list, tagged 2, which onGridItemClicked sends to
			// the reader.
			GosijoTitleIndexListViewAdapter adapter = new GosijoTitleIndexListViewAdapter(m_context, m_cursorMap, m_lvSearch.getWidth(), m_lvSearch.getHeight(), m_lvSearch.getWidth());
			adapter.setNoHeader(true);
			adapter.setTag(2);
			adapter.setListener(this);
			m_lvSearch.setAdapter(adapter);
		}
	}
}
