package com.talvolin.app.sisunapp.SectionedgridView;

import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The authors' sectioned grid: the same grid as the classical-sijo authors'
 * (GosijoAuthorSectionedGridViewAdapter), with its own click listener, which also gets the section
 * key (the initial consonant) of the tapped author, and -1 from SearchKeyInSection when no section
 * matches.
 */
public class AuthorSectionedGridViewAdapter extends GosijoAuthorSectionedGridViewAdapter {

	public interface OnGridItemClickListener {
		void onGridItemClicked(String consonant, View element);
	}

	private LinkedHashMap<String, Object> m_sections;

	public AuthorSectionedGridViewAdapter(Context c, LinkedHashMap<String, Object> sectionsContents,
										  int listItemRowWidth, int listViewHeight, int gridItemSize) {
		super(c, sectionsContents, listItemRowWidth, listViewHeight, gridItemSize);
		m_sections = sectionsContents;
	}

	public void setListener(final OnGridItemClickListener listener) {
		super.setListener(new OnItemClickListener() {
			@Override
			public void onGridItemClicked(Object item, View view) {
				String consonant = "";
				for (Map.Entry<String, Object> entry : m_sections.entrySet()) {
					if (((List<?>) entry.getValue()).contains(item))
						consonant = entry.getKey();
				}
				listener.onGridItemClicked(consonant, view);
			}
		});
	}

	@Override
	public int SearchKeyInSection(String strSearch) {
		// 찾은 위치는 1 이상, 0 은 맞는 섹션이 없음
		int nPos = super.SearchKeyInSection(strSearch);
		return nPos == 0 ? -1 : nPos;
	}
}
