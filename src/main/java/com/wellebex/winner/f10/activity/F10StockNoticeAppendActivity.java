/*
 * Lists announcements for one stock: it inflates a layout holding an F10StockNoticeAppendView,
 * passes it the F10CodeInfo from the "codeinfo" extra, and titles the page with the stock's name.
 */
package com.wellebex.winner.f10.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.winner.f10.R;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.f10.view.notice.F10StockNoticeAppendView;

public class F10StockNoticeAppendActivity extends BaseActivity {
	private String mName;

	@Override
	protected void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.f10stock_notice_append_activity);
		F10StockNoticeAppendView appendListView = (F10StockNoticeAppendView) findViewById(R.id.append_listview);
		F10CodeInfo codeinfo = (F10CodeInfo) getIntent().getSerializableExtra(
				"codeinfo");
		// Set here because BaseActivity builds the title only after onWellebexCreate returns.
		mName = codeinfo.getName();
		appendListView.setCodeInfo(codeinfo);
	}

	@Override
	protected String getTitleStr() {
		// A null or empty name falls back to the default title.
		if (!TextUtils.isEmpty(mName)) {
			return mName + "-公告";
		}
		return super.getTitleStr();
	}
}
