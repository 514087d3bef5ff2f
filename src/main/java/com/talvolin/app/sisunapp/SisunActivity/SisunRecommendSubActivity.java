/*
 * Lists a poem collection passed in the "result" intent extra and shows how many poems it holds.
 * Tapping a row opens the reader for that poem. The back icon finishes the screen, and the back
 * key adds a slide-right transition.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SisunRecommendPoemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SisunRecommendSubActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context m_context;
	public ListView m_ivPoemList;
	public TextView m_tvTotalCount;
	private View m_ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			setContentView(R.layout.activity_recommend_sub);

			m_context = this;

			m_tvTotalCount = (TextView)findViewById(R.id.m_tvTotalCount);
			m_ivPoemList = (ListView) findViewById(R.id.m_lvPoem);

			m_ivBack = findViewById(R.id.m_ivBack);
			m_ivBack.setVisibility(View.VISIBLE);
			m_ivBack.setOnClickListener(this);

			// With no extras at all, getExtras returns null and the exception is caught. The list
			// and count then stay empty.
			Bundle extras = getIntent().getExtras();
			if(extras.containsKey("result")){
				ArrayList<HashMap<String,Object>> list = (ArrayList<HashMap<String,Object>>)extras.getSerializable("result");

				SisunRecommendPoemAdapter adapter = new SisunRecommendPoemAdapter(m_context, R.layout.item_poem, (ArrayList)list);
				m_ivPoemList.setAdapter(adapter);

				m_ivPoemList.setOnItemClickListener(this);

				m_tvTotalCount.setText(String.valueOf(list.size()));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Each row keeps its poem map under the R.id.data tag, and that map is forwarded as "result"
	 * with an empty "recommend" extra. Unlike the recommend screen, no result is awaited.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		HashMap map = (HashMap)view.getTag(R.id.data);
		Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
		intent.putExtra("result", map);
		intent.putExtra("recommend", "");
		m_context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try{
			// Applied after super so that this animation replaces the default exit transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}catch (Exception e){}
	}

	@Override
	public void onClick(View view) {
		if(view == m_ivBack)
			finish();
	}
}
