/*
 * Runs one screen that both signs up a new account and edits the logged-in user's profile.
 * onCreate reads the intent extras: "useredit" equal to "1" selects edit mode and prefills the
 * fields from the application's stored user info, while "type" selects a local ("1"), library
 * ("10") or any other (SNS) account, and each kind changes which fields can be edited. The join
 * button runs JoinValidCheck, turns the sex label and birth date into codes, and sends one of
 * three requests through Sisun_JSONApiParser. ikwHttpUrlConnectionListener receives each reply,
 * stores the returned user info and then navigates away or shows the error.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JoinActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
	private static String TAG = "JoinActivity";

	private Button m_btnJoin;
	private Button m_btnCheck;

	private EditText m_etID;
	private EditText m_etPw;
	private EditText m_etPwConfirm;
	private EditText m_etName;
	private EditText m_etPhoneNum;
	private EditText m_etEmail;
	private EditText m_etEmailConfirm;
	private EditText m_etRecommendation;
	private CheckBox m_cbTerms;
	private CheckBox m_cbPolicy;
	private CheckBox m_cbEmailPush;
	private EditText m_etSex;
	private EditText m_etYear;

	private ArrayList<String> m_arrSpinner = new ArrayList<String>();
	private Spinner m_spYear;
	private String m_strSelectSpinnerYear = "";

	private View m_llView;

	private View m_tvTermsView;
	private View m_tvPolicyView;
	private View m_tvEmailPushView;

	/**
	 * Date the birth-date picker opens on: today from onCreate, replaced by the field's date each
	 * time the field is tapped and its text parses.
	 */
	private int m_year;
	private int m_month;
	private int m_day;

	/**
	 * Account kind from the "type" extra: "1" local, "10" library, anything else SNS. Without
	 * extras it stays "1".
	 */
	private String m_strType = "1";
	/**
	 * Password sent to the server. It comes from the library "pwd" extra, or JoinValidCheck sets
	 * it from the password field (local) or from the ID text (SNS).
	 */
	private String m_strPwd = "";
	/**
	 * Filled only by libJoinEdit from the library extras; in every other path both group values
	 * stay empty strings.
	 */
	private String m_strGroupID = "";
	private String m_strGroupGuid = "";

	/**
	 * 0 means sign-up and 1 means profile edit; this decides which validation steps run and which
	 * API onClick calls.
	 */
	private int m_nType = 0;
	/**
	 * Switched to the edit title in onCreate before setToolbarTitle runs, so getToolbarTitleRes
	 * returns the right one.
	 */
	private int m_nTitleRes = R.string.menu_join;

	private TextView m_tvTitle;
	/**
	 * Set only in edit mode, from the stored user info, and sent with the profile update.
	 */
	private String m_uid;
	private String m_key;

	/**
	 * Rejects a whole inserted chunk unless every character is a digit or hyphen: pasting "010-12"
	 * is kept, but "010a" is dropped entirely.
	 */
	protected class filterNum implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// A deletion arrives as an empty source, which fails the "+" pattern and returns "",
			// the same empty replacement, so deleting still works.
			Pattern ps = Pattern.compile("^[-0-9]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return source;
		}
	}

	/**
	 * Used on the ID field: drops an inserted chunk that is exactly one space or contains any
	 * Hangul jamo or syllable. A longer chunk such as "a b" is kept, because only the exact
	 * single-space string is compared.
	 */
	protected class filterEmail implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern ls = Pattern.compile(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*");
			if(source.equals(" ") || ls.matcher(source).matches()) {
				return "";
			}

			return source;
		}
	}

	/**
	 * Wires the views, applies the mode and account kind from the extras, then sets up the
	 * picker-only sex and birth-date fields, the ID keyboard and the filters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_context = this;

		// The ids looked up here belong to content_join, which initLayout adds into
		// m_content_layout.
		m_btnJoin = (Button) findViewById(R.id.m_btnJoin);
		m_btnJoin.setOnClickListener(this);
		m_btnCheck = (Button) findViewById(R.id.m_btnCheck);
		m_btnCheck.setOnClickListener(this);
		m_llView = (View) findViewById(R.id.m_llView);

		m_etSex = (EditText) findViewById(R.id.m_etSex);
		m_etYear = (EditText) findViewById(R.id.m_etYear);

		m_etID = (EditText) findViewById(R.id.m_etID);

		m_cbTerms = (CheckBox) findViewById(R.id.m_cbTerms);
		m_cbPolicy = (CheckBox) findViewById(R.id.m_cbPolicy);
		m_cbEmailPush = (CheckBox) findViewById(R.id.m_cbEmailPush);

		m_etPw = (EditText) findViewById(R.id.m_etPwd);
		m_etPwConfirm = (EditText) findViewById(R.id.m_etPwd2);
		m_etName = (EditText) findViewById(R.id.m_etName);
		m_etPhoneNum = (EditText) findViewById(R.id.m_etPhone);
		m_etEmail = (EditText) findViewById(R.id.m_etEmail);
		m_etEmailConfirm = (EditText) findViewById(R.id.m_etEmail2);

		m_tvTermsView = (View) findViewById(R.id.m_tvTermsView);
		m_tvPolicyView = (View)  findViewById(R.id.m_tvPolicyView);
		m_tvEmailPushView = (View)  findViewById(R.id.m_tvEmailPushView);

		m_etRecommendation = (EditText) findViewById(R.id.m_etRecommendation);

		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		m_year = gregorianCalendar.get(Calendar.YEAR);
		// m_month is kept 1-based
		m_month = gregorianCalendar.get(Calendar.MONTH) + 1;
		m_day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);

		m_tvTermsView.setOnClickListener(this);
		m_tvPolicyView.setOnClickListener(this);
		m_tvEmailPushView.setOnClickListener(this);

		Intent intent = getIntent();
		Bundle extra = intent.getExtras();

		// Without extras the defaults stay in place (sign-up, local): no focus listener is set on
		// the ID field and none of the per-kind edit helpers runs.
		if (extra != null) {
			m_strType = extra.containsKey("type") ? extra.getString("type") : "1";

			if (extra.containsKey("useredit") && extra.getString("useredit").compareTo("1") == 0) {
				m_nType = 1;
				m_btnJoin.setText(R.string.user_info_edit);
				// 약관동의 이메일 수신동의 표시하지 않음
				m_llView.setVisibility(View.GONE);
				m_nTitleRes = R.string.user_page_menu05;

				m_userInfo = SisunApplication.getApp().getUserInfo();
				String strUserName;

				// Display name is the first non-empty of nickname, name and user id.
				if (m_userInfo.getM_Usernick().length() > 0) {
					strUserName = m_userInfo.getM_Usernick();
				} else {
					if (m_userInfo.getM_UserName().length() > 0) {
						strUserName = m_userInfo.getM_UserName();
					} else {
						strUserName = m_userInfo.getM_Userid();
					}
				}

				m_etID.setText(m_userInfo.getM_Userid());
				m_etName.setText(strUserName);
				m_etPhoneNum.setText(m_userInfo.getM_UserPhone());
				m_etRecommendation.setText(m_userInfo.getM_strRecUserid());
				m_etEmail.setText(m_userInfo.getM_UserEmail());
				m_etEmailConfirm.setText(m_userInfo.getM_UserEmail());
				// The stored codes are turned back into the labels and date text that onClick
				// later converts again.
				setSex(m_userInfo.getM_UserSex().toString());
				setYear(m_userInfo.getM_UserYear());
				m_uid = m_userInfo.getM_Userid();
				m_key = m_userInfo.getM_UserKey();
			} else {
				m_nType = 0;
				// Only in sign-up mode does leaving the ID field check it as an email and copy it
				// into the email fields.
				m_etID.setOnFocusChangeListener(this);
			}

			// Runs after the edit-mode prefill so it can lock fields in both modes; the library
			// and SNS helpers skip their own prefill when m_nType is 1.
			if (m_strType.compareTo("1") == 0) { // 기본
				localEdit();
			} else if (m_strType.compareTo("10") == 0) { // lib 도서관
				libJoinEdit(extra);
			} else { // sns 계정
				snsJoinEdit(extra);
			}
		}

		String strHintSex = getResources().getString(R.string.join_sex);
		String strHintYear = getResources().getString(R.string.join_year);

		SpannableString ssSexSpanText = new SpannableString(strHintSex);
		SpannableString ssYearSpanText = new SpannableString(strHintYear);

		// Shrinks the characters at indexes 2 to 5 of the hint to 80%. setSpan throws if the hint
		// resource is shorter than six characters.
		ssSexSpanText.setSpan(new RelativeSizeSpan(0.8f), 2, 6, 0);
		m_etSex.setHint(ssSexSpanText);
		// TYPE_NULL keeps the soft keyboard away, so the field changes only through the picker
		// dialog.
		m_etSex.setInputType(InputType.TYPE_NULL);
		m_etSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexPicker();
			}
		});

		ssYearSpanText.setSpan(new RelativeSizeSpan(0.8f), 2, 6, 0);
		m_etYear.setHint(ssYearSpanText);
		m_etYear.setInputType(InputType.TYPE_NULL);
		m_etYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reopens the picker on the date already shown. If parsing fails, the exception is
				// swallowed and the previous m_year/m_month/m_day are kept.
				try {
					String strBirthday = m_etYear.getText().toString().trim();
					if(strBirthday.length() > 0) {
						Calendar calendar = F.GetDate(strBirthday);
						m_year = calendar.get(Calendar.YEAR);
						m_month = calendar.get(Calendar.MONTH) + 1;
						m_day = calendar.get(Calendar.DAY_OF_MONTH);
					}
				} catch (Exception ex) {
				}

				// DatePickerDialog takes a 0-based month: "1990-05-17" gives m_month 5 and passes
				// 4.
				new DatePickerDialog(JoinActivity.this, dateSetListener, m_year, m_month -1, m_day).show();
			}
		});

		// Asks for the soft keyboard on the ID field; m_context was set at the top of onCreate for
		// this lookup.
		InputMethodManager mgr = (InputMethodManager) m_context.getSystemService(INPUT_METHOD_SERVICE);
		mgr.showSoftInput(m_etID, 0);

		m_etID.setOnEditorActionListener(this);

		// setFilters replaces the field's whole filter array, including any filters declared in
		// the layout.
		m_etID.setFilters(new InputFilter[]{new filterEmail()});
		m_etPhoneNum.setFilters(new InputFilter[]{new filterNum()});

		setToolbarTitle();
	}

	/**
	 * Acts only in sign-up mode, for a local account, when the ID field loses focus. An invalid ID
	 * gives a toast and focus goes back to it; a valid one overwrites both email fields.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v == m_etID && m_nType == 0 && hasFocus == false){
			if(m_strType.compareTo("1") == 0) {
				String strUserID = m_etID.getText().toString();

				if (isValidEmail(strUserID) == false) {
					toast(getResources().getString(R.string.login_val_email));
					setFocusView(m_etID);
					return;
				} else {
					m_etEmail.setText(strUserID);
					m_etEmailConfirm.setText(strUserID);
				}
			}
		}
	}

	/**
	 * For SNS sign-up, the "id" extra fills the ID and both email fields and "name" fills the
	 * name. In both modes the ID and password fields are then locked, and JoinValidCheck later
	 * uses the ID text as the password.
	 */
	private void snsJoinEdit(Bundle data) {
		if(m_nType == 0) {
			String strUserId = data.containsKey("id") ? data.getString("id") : "";
			m_etID.setText(strUserId);

			String strUserName = data.containsKey("name") ? data.getString("name") : "";
			m_etName.setText(strUserName);

			strUserId = data.containsKey("id") ? data.getString("id") : "";
			m_etEmail.setText(strUserId);

			strUserId = data.containsKey("id") ? data.getString("id") : "";
			m_etEmailConfirm.setText(strUserId);
		}

		m_etID.setEnabled(false);

		m_etPw.setEnabled(false);
		m_etPwConfirm.setEnabled(false);

		m_etPw.setHint(R.string.sns_no_pwd);
		m_etPwConfirm.setHint(R.string.sns_no_pwd);
	}

	/**
	 * For library sign-up, fills ID and name and keeps the "pwd", "groupid" and "groupguid" extras
	 * for LibLogin. The ID and password fields are locked in both modes.
	 */
	private void libJoinEdit(Bundle data) {
		if(m_nType == 0) {
			String strUserId = data.containsKey("id") ? data.getString("id") : "";
			m_etID.setText(strUserId);

			// The name falls back to the "id" extra: extras with only id "kim" put "kim" in the
			// name field.
			strUserId = data.containsKey("name") ? "name" : "id";
			strUserId = data.getString(strUserId);
			m_etName.setText(strUserId);

			strUserId = data.containsKey("pwd") ? data.getString("pwd") : "";
			m_strPwd = strUserId;

			strUserId = data.containsKey("groupid") ? data.getString("groupid") : "";
			m_strGroupID = strUserId;

			strUserId = data.containsKey("groupguid") ? data.getString("groupguid") : "";
			m_strGroupGuid = strUserId;
		}

		m_etID.setEnabled(false);

		m_etPw.setEnabled(false);
		m_etPwConfirm.setEnabled(false);

		m_etPw.setHint(R.string.lib_no_pwd);
		m_etPwConfirm.setHint(R.string.lib_no_pwd);
	}

	/**
	 * Locks the ID only in edit mode; both password fields are editable either way.
	 */
	private void localEdit() {
		if(m_nType != 0)
			m_etID.setEnabled(false);

		m_etPw.setEnabled(true);
		m_etPwConfirm.setEnabled(true);
	}

	/**
	 * Maps server codes "1" to "4" onto the four labels. Any other code leaves the field
	 * unchanged. The labels must match those in onClick and showSexPicker, because submitting
	 * converts the text back to a code.
	 */
	private void setSex(String a_strSex) {
		if(a_strSex.equals("1"))
			m_etSex.setText("남자");
		else if(a_strSex.equals("2"))
			m_etSex.setText("여자");
		else if(a_strSex.equals("3"))
			m_etSex.setText("기타");
		else if(a_strSex.equals("4"))
			m_etSex.setText("선택안함");
	}

	/**
	 * Skips an empty value and one starting with the 1900-01-01 placeholder in either form.
	 * onClick sends that placeholder when no date was picked, so an unset birth date comes back as
	 * an empty field.
	 */
	private void setYear(String a_strYear) {
		String strDate;
		if(a_strYear.length() > 0) {
			if(!a_strYear.startsWith("1900-01-01") &&
					!a_strYear.startsWith("19000101")) {

				strDate = F.GetDisplayDate(a_strYear, 2);
				m_etYear.setText(strDate);
			}
		}
	}

	@Override
	protected int getToolbarTitleRes() {
		return m_nTitleRes;
	}

	/**
	 * Adds the shared toolbar and content_join to BaseActivity's containers and places the content
	 * below the toolbar. Any exception is only logged, which leaves the screen without those
	 * views.
	 */
	@Override
	protected void initLayout() {
		try {
			m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
			m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

			ViewGroup _title_layout = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
			m_title_layout.addView(_title_layout);

			ViewGroup _content_layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_join, null);
			m_content_layout.addView(_content_layout);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
			m_content_layout.setLayoutParams(params);
			((View)m_content_layout.getParent()).setBackgroundResource(R.color.join_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The search action from the ID field's keyboard just hides the keyboard and is consumed; any
	 * other action returns false for default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			BaseActivity.hideKeyboard(this);
			return true;
		}
		return false;
	}

	/**
	 * Handles the join button, the three policy links, the recommender check, and passes any other
	 * view to BaseActivity.
	 */
	@Override
	public void onClick(View v) {
		if(v == m_btnJoin) {
			// Shown before validation; it is hidden in the failure branch below or when the
			// listener gets the server reply.
			showProgressDialog("");

			String strID = m_etID.getText().toString().trim();
			String strName = m_etName.getText().toString().trim();
			String strEmail = m_etEmail.getText().toString().trim();
			String strRecID = m_etRecommendation.getText().toString().trim();
			// An empty stored login type is set to "1" in the application before submitting.
			String strLoginType = SisunApplication.getApp().getLoginType();
			if (strLoginType.isEmpty()) {
				SisunApplication.getApp().setLoginType("1");
				strLoginType = SisunApplication.getApp().getLoginType();
			}

			String strPhone = m_etPhoneNum.getText().toString();
			String strSex = m_etSex.getText().toString();
			String strYear = m_etYear.getText().toString();
			// An unpicked birth date is sent as the 1900-01-01 placeholder, which setYear hides
			// again on edit.
			if(strYear.length() == 0) strYear = "1900-01-01";

			// Reverse of setSex. Text that matches no label, such as an empty field, is sent
			// unchanged.
			if(strSex.equals("남자"))
				strSex = "1";
			else if(strSex.equals("여자"))
				strSex = "2";
			else if(strSex.equals("기타"))
				strSex = "3";
			else if(strSex.equals("선택안함"))
				strSex = "4";

			if(JoinValidCheck()) {
				// The yyyy-MM-dd text is parsed and reformatted as yyyyMMddHHmmss: 17 May 1990
				// becomes 19900517 followed by the six-digit time of the parsed Calendar.
				Calendar BirthDate = F.GetDate(strYear);
				Date BirthDate2 = BirthDate.getTime();
				SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				strYear = transFormat.format(BirthDate2);

				// Library sign-up goes to LibLogin, other sign-ups go to JoinSisunUser with
				// m_strType, and edit mode goes to setUserProfile. strName fills two consecutive
				// parameters in each call.
				if (m_nType == 0) {
					if (m_strType.compareTo("10") == 0) {
						Sisun_JSONApiParser.LibLogin(JoinActivity.this, ikwHttpUrlConnectionListener, m_strGroupGuid, strID, m_strPwd, m_key,
								m_strGroupID, "0", strName, strName, strEmail, strPhone, strYear, strSex,  SisunApplication.getApp().getFirebaseToken());
					} else {
						Sisun_JSONApiParser.JoinSisunUser(JoinActivity.this, ikwHttpUrlConnectionListener, m_strType, strID, m_strPwd, strName, strName, strPhone, strYear, strSex, strEmail, strRecID);
					}
				} else if (m_nType == 1) {
					Sisun_JSONApiParser.setUserProfile(JoinActivity.this, ikwHttpUrlConnectionListener, m_uid, m_key, m_strPwd, m_strGroupID, strName, strName, strPhone, strYear, strSex, strEmail, strRecID);
				}
			} else {
				hideProgressDialog();
			}
		} else if(v.getId() == R.id.m_tvTermsView) {
			// Each link opens its fixed URL from APIConstants through an ACTION_VIEW intent.
			Uri uri = Uri.parse(APIConstants.URL_SISUN_TERMS);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if(v.getId() == R.id.m_tvPolicyView) {	// 개인정보취급방침
			Uri uri = Uri.parse(APIConstants.URL_SISUN_POLICY);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if(v.getId() == R.id.m_tvEmailPushView) {
			Uri uri = Uri.parse(APIConstants.URL_SISUN_EMAILPUSH);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if(v.getId() == R.id.m_btnCheck) {
			// Only a non-blank recommender ID is checked, and the untrimmed text is sent. The
			// reply lands in the API_USER_CHKUSERID branch of the listener.
			if (m_etRecommendation.getText().toString().trim().length() > 0) {
				Sisun_JSONApiParser.JoinSisunUserIDCheck(JoinActivity.this, ikwHttpUrlConnectionListener, m_etRecommendation.getText().toString());
			} else {
				SisunApplication.showMessage(this, "추천인 아이디(선택)를 입력해 주세요");
			}
		}
		else {
			super.onClick(v);
		}
	}

	/**
	 * Number picker values 0 to 3 are indexes into the label array. OK writes the selected label
	 * into the sex field. It always opens on index 0, not the current value.
	 */
	private void showSexPicker() {
		final String[] strSex = new String[] {"남자", "여자", "기타", "선택안함"};

		final Dialog dlgSex = new Dialog(this);
		dlgSex.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgSex.setContentView(R.layout.dialog_sex_select);

		final NumberPicker np = (NumberPicker) dlgSex.findViewById(R.id.numberPicker);
		np.setMinValue(0);
		np.setMaxValue(strSex.length-1);
		np.setDisplayedValues(strSex);
		// Blocking descendant focus keeps the picker's inner text box from taking focus or opening
		// the keyboard.
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setDividerColor(np, Color.BLACK);
		np.setWrapSelectorWheel(false);
		np.setValue(0);

		Button btnSet = (Button) dlgSex.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) dlgSex.findViewById(R.id.btn_cancel);
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_etSex.setText(strSex[np.getValue()]);
				dlgSex.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgSex.dismiss();
			}
		});
		dlgSex.show();
	}

	/**
	 * Offers the current year and the 100 years before it, opens on the current year, and writes
	 * the bare year number into the birth-date field. It reuses the sex-select dialog layout.
	 */
	private void showYearPicker() {
		Calendar calendar = Calendar.getInstance();
		int nMinValue = calendar.get(Calendar.YEAR) - 100;
		int nMaxValue = calendar.get(Calendar.YEAR);

		final Dialog dlgYear = new Dialog(this);
		dlgYear.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgYear.setContentView(R.layout.dialog_sex_select);

		final NumberPicker np = (NumberPicker) dlgYear.findViewById(R.id.numberPicker);
		np.setMinValue(nMinValue);
		np.setMaxValue(nMaxValue);
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setDividerColor(np, Color.BLACK);
		np.setWrapSelectorWheel(false);
		np.setValue(nMaxValue);

		Button btnSet = (Button) dlgYear.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) dlgYear.findViewById(R.id.btn_cancel);
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_etYear.setText(String.valueOf(np.getValue()));
				dlgYear.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgYear.dismiss();
			}
		});
		dlgYear.show();
	}

	/**
	 * Uses reflection to set the private mSelectorWheelPaint of the NumberPicker and the text
	 * colour of its EditText child to the given colour. Any exception, such as the field being
	 * absent, is swallowed and leaves the default colours.
	 */
	private void setDividerColor(NumberPicker picker, int color) {
		int count = picker.getChildCount();

		for(int i = 0; i < count; i++){
			View child = picker.getChildAt(i);

			if(child instanceof EditText){
				try {
					Field selectorWheelPaintField = picker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(picker)).setColor(color);
					((EditText)child).setTextColor(color);
					picker.invalidate();
				}
				catch(Exception ex){ }
			}
		}
	}

	/**
	 * monthOfYear is 0-based, so (1990, 4, 7) is written as "1990-05-07", the form the field's
	 * click handler and onClick parse back.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		// OK 버튼 누르면 여기로 옴.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			String msg = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
			m_etYear.setText(msg);
		}
	};

	public static boolean isValidEmail(String email) {
		boolean err = false;
		String regex = "^[\\w!#$%&'*+/=?^`{|}~-]+(\\.[\\w!#$%&'*+/=?^`{|}~-]+)*@(?:\\w+\\.)+\\w+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		if(m.matches()) {
			err = true;
		}
		return err;
	}

	/**
	 * Checks in order and stops at the first failure with a toast and, for text fields, a focus
	 * move: ID (non-library sign-up only), name, email, email match, password (local only), then
	 * the three checkboxes (sign-up only). On a local pass it also sets m_strPwd as a side effect.
	 */
	private boolean JoinValidCheck() {
		String strID = m_etID.getText().toString();
		String strName = m_etName.getText().toString().trim();
		String strEmail = m_etEmail.getText().toString();
		String strPwd = m_etPw.getText().toString();
		String strPwdConfirm = m_etPwConfirm.getText().toString();

		// 아이디 검사. 회원가입 시에만
		if(m_nType == 0 && m_strType.compareTo("10") != 0) {
			// Library sign-up skips this check; its ID comes from the extras and the field is
			// locked.
			if (isValidEmail(strID) == false) {
				toast(getResources().getString(R.string.login_val_email));
				setFocusView(m_etID);
				return false;
			}
		}

		// 이름 검사.
		if (strName.trim().length() == 0) {
			toast(getResources().getString(R.string.login_val_name));
			setFocusView(m_etName);
			return false;
		}

		// 이메일 검사.
		if (isValidEmail(strEmail) == false) {
			toast(getResources().getString(R.string.login_val_email));
			setFocusView(m_etEmail);
			return false;
		}

		// 이메일 확인 검사.
		if (strEmail.compareTo(m_etEmailConfirm.getText().toString()) != 0) {
			// The comparison is exact and untrimmed, although onClick later sends the trimmed
			// email.
			toast(getResources().getString(R.string.login_val_email_not_matching));
			setFocusView(m_etEmailConfirm);
			return false;
		}

		if(m_strType.compareTo("1") == 0){ // 로컬계정 회원가입 일때만
			// Passwords must be at least 3 characters long: "ab" is rejected and "abc" passes.
			if (TextUtils.isEmpty(strPwd) || strPwd.length() < 3) {
				toast(getResources().getString(R.string.login_val_pw));
				setFocusView(m_etPw);
				return false;
			}

			// 비번 확인 검사.
			if (strPwd.compareTo(strPwdConfirm) != 0) {
				toast(getResources().getString(R.string.login_val_pw_not_matching));
				setFocusView(m_etPwConfirm);
				return false;
			}

			m_strPwd = strPwd;
		} else {
			// SNS accounts use the ID text as the password; library accounts keep the password
			// from the extras.
			if(m_strType.compareTo("10") != 0) m_strPwd = m_etID.getText().toString();
		}

		if(m_nType == 0) {// 회원가입일 경우 이용약관 동의, 개인정보취급방침 동의, 이메일 수신동의
			if (m_cbTerms.isChecked() == false) {
				toast(getResources().getString(R.string.login_terms_chaeked));
				return false;
			}

			if (m_cbPolicy.isChecked() == false) {
				toast(getResources().getString(R.string.login_policy_chaeked));
				return false;
			}

			if (m_cbEmailPush.isChecked() == false) {
				toast(getResources().getString(R.string.join_age_restriction_chaeked));
				return false;
			}
		}
		return true;
	}

	/**
	 * Focus is moved 100 ms later through postDelayed. The current focus view is switched off and
	 * back on for touch-mode focus within this call, before that delayed request runs.
	 */
	private void setFocusView(final EditText focusView) {
		View view = getCurrentFocus();

		if (view != null) {
			view.setFocusableInTouchMode(false);
		}

		focusView.postDelayed(new Runnable() {
			@Override
			public void run() {
				focusView.setFocusableInTouchMode(true);
				focusView.requestFocus();
			}
		}, 100);

		if (view != null) {
			view.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Every branch runs only for HTTP 200 and picks its handling by API constant. Parsing errors
	 * such as missing keys or bad casts are caught and logged per branch, and the progress dialog
	 * is hidden after every reply, whatever its code.
	 */
	IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
		@Override
		public void onCommFinished(KWHttpUrlConnection2AsyncTask a_conTask, KWHttpUrlConnection2 a_con) {
			if (a_con.getResponseCode() == 200) {
				if (a_con.getAPI() == APIConstants.API_USER_JOIN) {
					try {
						Map<String, Object> mTop = a_con.getResponseDateToMap();
						Map<String, Object> mResult = (Map<String, Object>) mTop.get("RESULT");

						// equals(250) compares with an Integer, so a parsed Long or the string
						// "250" would not match and falls to the error branch.
						if (mResult.get("RESULT").equals(250)) {
							Map<String, Object> mUser = (Map<String, Object>) mTop.get("dicuserinfo");
							SisunApplication.getApp().setUserInfo(mUser);

							DialogConfirm dlg = new DialogConfirm();
							dlg.setContent("가입이 완료되었습니다.\r\n로그인 후 사용하세요.");
							dlg.setConfirmButtonName("확인");
							dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
								@Override
								public void DialogConfirm_onClick(View View, DialogConfirm dialog) {
									SisunApplication.getApp().setMainType("0");

									Intent intent = new Intent(JoinActivity.this, LoginActivity.class);
									// CLEAR_TASK together with NEW_TASK empties the back stack, so
									// Back from the login screen cannot return here.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
							dlg.show(getSupportFragmentManager(), "");
						} else if (mResult.get("RESULT").equals(260)) {
							SisunApplication.showMessage(JoinActivity.this, R.string.join_exist);
						} else {
							// A missing RESULTDESC throws inside the try and is only logged, so no
							// message appears.
							String strMsg = String.format("ErrCode : %s\nErrMsg : %s", mResult.get("RESULT").toString(), mResult.get("RESULTDESC").toString());
							SisunApplication.showMessage(JoinActivity.this, strMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (a_con.getAPI() == APIConstants.API_LIBRARY_LOGIN) {
					try {
						Map<String, Object> mTop = a_con.getResponseDateToMap();
						Map<String, Object> mResult = (Map<String, Object>) mTop.get("RESULT");

						if (mResult.get("RESULT").equals(250)) {
							// Library sign-up stores "dicsessioninfo" instead of "dicuserinfo" and
							// goes straight to MainActivity.
							Map<String, Object> mUser = (Map<String, Object>) mTop.get("dicsessioninfo");
							SisunApplication.getApp().setUserInfo(mUser);

							DialogConfirm dlg = new DialogConfirm();
							dlg.setContent("가입이 완료되었습니다.\r\n시요일과 함께 시를 즐기세요.");
							dlg.setConfirmButtonName("확인");
							dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
								@Override
								public void DialogConfirm_onClick(View View, DialogConfirm dialog) {
									SisunApplication.getApp().setMainType("0");
									Intent intent = new Intent(JoinActivity.this, MainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
							dlg.show(getSupportFragmentManager(), "");
						} else if (mResult.get("RESULT").equals(260)) {
							SisunApplication.showMessage(JoinActivity.this, R.string.join_exist);
						} else {
							String strMsg = String.format("ErrCode : %s\nErrMsg : %s", mResult.get("RESULT").toString(), mResult.get("RESULTDESC").toString());
							SisunApplication.showMessage(JoinActivity.this, strMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (a_con.getAPI() == APIConstants.API_PROFILE_UPDATE) {
					try {
						Map<String, Object> mTop = a_con.getResponseDateToMap();
						Map<String, Object> mResult = (Map<String, Object>) mTop.get("RESULT");

						// Read before the result check but stored only on 250. This branch has no
						// separate 260 case.
						Map<String, Object> mUser = (Map<String, Object>) mTop.get("dicsessioninfo");
						if (mResult.get("RESULT").equals(250)) {
							SisunApplication.getApp().setUserInfo(mUser);
							DialogConfirm dlg = new DialogConfirm();
							dlg.setContent("수정되었습니다");
							dlg.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
								@Override
								public void DialogConfirm_onClick(View View, DialogConfirm dialog) {
									onBackPressed();
								}
							});
							// A non-cancelable dialog means only its confirm button, which calls
							// onBackPressed, closes it.
							dlg.setCancelable(false);
							dlg.show(getSupportFragmentManager(), "");
						} else {
							String strMsg = String.format("ErrCode : %s\nErrMsg : %s", mResult.get("RESULT").toString(), mResult.get("RESULTDESC").toString());
							SisunApplication.showMessage(JoinActivity.this, strMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (a_con.getAPI() == APIConstants.API_USER_CHKUSERID) {
					try {
						Map<String, Object> mTop = a_con.getResponseDateToMap();
						Map<String, Object> mResult = (Map<String, Object>) mTop.get("RESULT");

						// 260: the recommender ID exists
						if (mResult.get("RESULT").equals(260)) {
							SisunApplication.showMessage(JoinActivity.this, "추천인 확인 되었습니다.");
						} else {
							// Any result other than 260 clears the recommender field, so an
							// unconfirmed ID is not submitted with the join.
							m_etRecommendation.setText("");
							SisunApplication.showMessage(JoinActivity.this, "입력하신 추천인은 존재하지 않습니다.");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Placed outside the API checks, so it runs for every reply, including non-200 ones
			// and the recommender check, which never showed the dialog.
			hideProgressDialog();
		}
	};

	/**
	 * Colour resource for the toolbar title.
	 */
	@Override
	protected int getToolbarTitleColorRes() {
		return R.color.join_title_text;
	}
}
