/*
 * Base screen for the XJB pages. It creates a spinner adapter once the page is initialised and
 * gives no-op defaults for every IXJBBaseView callback, so a subclass overrides only the ones it
 * uses. It also supplies two dialogs: a notice that closes the screen, and a yes/no alert built
 * from caller listeners.
 */
package com.wellebex.trade.other.xinjinbao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.trade.other.xinjinbao.presenter.IXJBBaseView;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.Map;

public abstract class XJBAbstractActivity extends AbstractTradeActivity implements IXJBBaseView {
	protected ArrayAdapter<String> codeAdapter;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Built after super.onWellebexInitPage, so each page gets its own empty adapter; a
		// presenter can be handed it through OfCashBasePresenter.setCodeAdapter.
		codeAdapter = cloneAdapter();
	}

	/**
	 * Returns a new, empty adapter on each call, using the stock spinner item and drop-down
	 * layouts.
	 */
	public ArrayAdapter<String> cloneAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public void onCashRegResult(DatasetBizPacket dataSet) {

	}

	@Override
	public void onCodeResult(DatasetBizPacket dataSet) {

	}

	@Override
	public void onQuoteResult(INetworkEvent networkEvent) {

	}

	@Override
	public void onStateResult(String state) {

	}

	@Override
	public void showAlertDialog(String message){

	}

	public void showInfo() {
		DialogUtils.showMessageDialog(this,"您暂时没有签约信金保产品",new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				// Finishes the activity before dismissing, so confirming this notice also leaves
				// the screen.
				finish();
				dialog.dismiss();
			}
		});
	}

	@Override
	public void showAlertDialog(String title, String message, DialogInterface.OnClickListener... onClick) {
		// Callers must pass at least two listeners, ok first and cancel second, or indexing throws
		// ArrayIndexOutOfBoundsException; a null entry leaves that button out of the dialog.
		DialogInterface.OnClickListener ok = onClick[0];
		DialogInterface.OnClickListener cancel = onClick[1];
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		if(ok !=null){
			builder.setPositiveButton("是",ok);
		}
		if(cancel !=null){
			builder.setNegativeButton("否",cancel);
		}
		builder.show();
	}

	@Override 
	public void canSignCodes(Map<String, Map<String, String>> signableFunds) {
		
	}
	

}
