/*
 * Shows today's entrust list and drives the cancellation of one entrust through dialogs, handing
 * every query and request to the presenter assigned by setPresenter. onWellebexInitPage wires the
 * adapter and item listener, then asks the presenter to load. A row tap goes to onListItemClick,
 * which answers with showWithdrawConfirmDialog. Confirming calls withdraw, and the outcome arrives
 * in showWithdrawResultDialog, which either reloads the list or retries with the same entrust
 * number. mEntrustNo is the shared state that links the confirm dialog to a later retry.
 */
package com.wellebex.winner.new_lof.withdraw;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.biz.query.recycler.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.recycler.TradeRecyclerViewAdapter;
import com.wellebex.winner.trade.biz.query.recycler.TradeTitleRecyclerView;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LofWithdrawFragment extends AbstractBaseFragment implements LofWithdrawContract.View {

    private LofWithdrawContract.Presenter mPresenter;

    protected TradeTitleRecyclerView recyclerView;
    private TradeRecyclerViewAdapter adapter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * Stays false until the adapter and listener exist.
     */
    private boolean isCreated;
    private String mEntrustNo;

    public static LofWithdrawFragment newInstance() {
	return new LofWithdrawFragment();
    }

    @Override
    public void setPresenter(LofWithdrawContract.Presenter presenter) {
	mPresenter = presenter;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_lof_withdraw, container, false);

	recyclerView = (TradeTitleRecyclerView) view.findViewById(R.id.lof_withdraw);

	return view;
    }

    @Override
    protected void onWellebexInitPage() {
	// Only plain row taps are forwarded; onItemMenu is empty, so menu actions do nothing.
	OnItemMenuClickListener listener = new OnItemMenuClickListener() {
	    @Override
	    public void onItemMenu(TradeRecyclerViewAdapter tradeRecyclerViewAdapter, MenuItem menuItem, int index,
			    int position) {

	    }

	    @Override
	    public void onItem(int position) {
		mPresenter.onListItemClick(position);
	    }
	};

	adapter = new TradeRecyclerViewAdapter(getContext());
	recyclerView.setAdapter(adapter);
	recyclerView.setOnItemMenuClickListener(listener);

	isCreated = true;
	// Loads the list right after setup; later loads come from visibility changes and from
	// successful withdrawals.
	mPresenter.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
	super.setUserVisibleHint(isVisibleToUser);
	// Reloads today's entrusts each time the page becomes visible, but only after
	// onWellebexInitPage has run.
	if (isCreated && isVisibleToUser) {
	    mPresenter.start();

	}
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    @Override
    public void showTodayEntrustList(final ColumnTitles title, final List<QueryItem> list) {
	// Adapter data, title setup and refresh go through the handler, so they run on its looper even
	// if the query callback arrives on another thread.
	handler.post(new Runnable() {
	    @Override
	    public void run() {
		adapter.setTitle(title);
		adapter.setItems(list);
		recyclerView.initTitle(title);
		recyclerView.notifyDataSetChanged();
	    }
	});
    }

    @Override
    public void showWithdrawConfirmDialog(String stockName, String stockCode, String entrustNo) {
	// Kept in a field because the resubmit button of a failed result dialog reads it again later.
	mEntrustNo = entrustNo;
	ArrayList<DialogListItem> items = new ArrayList<>();

	items.add(new DialogListItem("基金名称", stockName));
	items.add(new DialogListItem("基金代码", stockCode));
	items.add(new DialogListItem("委托编号", mEntrustNo));

	DialogUtils.createListDialog("确定撤单", new OnDialogClickListener() {
	    @Override
	    public void onClickListener(MiddleRealMiddleList dialog) {
		dialog.dismiss();
	    }
	}, new OnDialogClickListener() {
	    // Per-dialog flag, so repeated taps on the confirm button of one dialog send withdraw at
	    // most once.
	    private boolean clicked = false;

	    @Override
	    public void onClickListener(MiddleRealMiddleList dialog) {
		if (!clicked) {
		    clicked = true;
		    dialog.dismiss();
		    mPresenter.withdraw(mEntrustNo);
		}
	    }
	}, getContext(), items, "").show();
    }

    @Override
    public void showWithdrawResultDialog(boolean success, String message) {
	String cancel = null;
	String confirm = null;
	EntrustResultDialog.OnResultClickListener listener = null;

	// On success the stored number is cleared and a single button reloads today's list. On failure
	// the dialog offers cancel plus resubmit, and resubmit calls withdraw again with mEntrustNo.
	if (success) {
	    mEntrustNo = null;
	    confirm = "确认";
	    listener = new EntrustResultDialog.OnResultClickListener() {
		@Override
		public void OnClick(Dialog dialog) {
		    mPresenter.start();
		}
	    };
	} else {
	    cancel = "取消";
	    confirm = "重新提交";
	    listener = new EntrustResultDialog.OnResultClickListener() {
		@Override
		public void OnClick(Dialog dialog) {
		    mPresenter.withdraw(mEntrustNo);
		}
	    };
	}

	// On success cancel stays null, so only the confirm text is passed.
	DialogUtils.showResultDialog(getActivity(), success, message, cancel, null, confirm, listener);
    }

    @Override
    public void showToast(String message) {
	CommonUtils.showToast(message);
    }
}
