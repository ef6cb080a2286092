/*
 * Holds the state for signing electronic contracts: the contract names, a map of which ones have
 * been read, their checkboxes, the signing dialog and the listeners that work on them. Clicking a
 * contract name marks that contract as read and then downloads it or opens it in a reading page.
 * Ticking a box unticks any contract not yet read, and the dialog's positive button is enabled
 * only while every box is ticked. All fields are package-visible and are read directly by the
 * listeners, so they must be filled before any listener fires.
 */
package com.wellebex.cash.xinqianbao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.DownLoadFileTools;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.WinnerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 电子合同签署工具
 */
public class NewElectronicContract {

	SignElectronicContract signListener;
	Context context;

	WinnerDialog dialog;

	public interface SignElectronicContract {
		public void onsignElectronicContract();
	}

	// 电子合同名称List
	ArrayList<String> contractNames;
	// 是否已阅读的状态
	Map<String, Boolean> readStates;
	// 当前的阅读状态
	boolean hasRead;

	// 为"1"时下载合同文件，否则打开合同阅读页面
	String actionType;
	// 电子合同标签
	ArrayList<CheckBox> checkBoxes;

	// 投资者类型，"jiGou" 表示机构投资者
	String investorType;

	// 将合同文件下载到外部存储中以包名命名的目录下
	final void downloadContract(String uri, String contractName) {
		// Without mounted external storage nothing is downloaded and only a toast is shown.
		if (CommonUtils.isExternalStorageMounted()) {
			DownLoadFileTools tools = new DownLoadFileTools(context);
			String packageName = context.getPackageName();
			// The target is the storage root, then the package name as a folder, then the resolved
			// file name, e.g. "<root>/<package>/合同.pdf".
			tools.setFile(new File(Environment.getExternalStorageDirectory() + "/" + packageName + "/"
					+ getFileName(uri, contractName)));
			// getFileName is called again with the same arguments, so the name passed to the task
			// matches the file set above.
			tools.execute(new String[]{uri, packageName, getFileName(uri, contractName), "general_file_tag"});
		} else {
			Toast.makeText(context, "未检测到SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	// 合同名称没有扩展名时，补上下载地址中的扩展名
	private String getFileName(String uri, String contractName) {
		// A name with no dot, or only a leading dot, takes the extension from the uri, if the uri's
		// last part has one. For example, "合同" with ".../doc.pdf" gives "合同.pdf".
		int dot = uri.lastIndexOf(".");
		return contractName.lastIndexOf(".") <= 0 && dot > uri.lastIndexOf("/") ? contractName + uri.substring(dot) : contractName;
	}

	// 创建一个勾选事件监听
	class ContractCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			//找出已勾选但尚未阅读的合同，并取消其勾选
			String checkString = null;
			// If no box is ticked, checkString stays null. The loop stops at the first ticked box
			// that is unread; if all ticked boxes are read, checkString holds the last ticked
			// name.
			for (CheckBox cb : checkBoxes) {
				if (cb.isChecked()) {
					checkString = contractNames.get((Integer) cb.getTag());
					if (!readStates.get(checkString).booleanValue()) {
						cb.setChecked(false);
						break;
					}
				}
			}
			//执行勾选操作
			if (!CommonUtils.isBlank(checkString)) {
				// An unread contract only brings up a prompt. Otherwise the positive button (-1,
				// DialogInterface.BUTTON_POSITIVE) follows whether all boxes are ticked.
				if (!readStates.get(checkString).booleanValue()) {
					DialogUtils.showConfirmDialog(context, "提示", "您尚未阅读" + checkString + "内容，请您先阅读", "确认", new ReadFirstConfirmListener());
				} else if ((checkBoxes != null) && (checkBoxes.size() != 0)) {
					boolean allChecked = true;
					for (CheckBox cb : checkBoxes) {
						if (!cb.isChecked()) {
							allChecked = false;
							break;
						}
					}
					dialog.getButton(-1).setEnabled(allChecked);
				}
			} else {
				// With no box ticked, signing is disabled.
				dialog.getButton(-1).setEnabled(false);
			}
		}
	}

	// "请您先阅读" 提示的确认按钮: 仅关闭提示
	class ReadFirstConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface d, int which) {
			d.dismiss();
		}
	}

	class SignClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Institutional investors get only the message, whichever button was pressed; for
			// others only the positive button (-1) starts signing.
			if (investorType.equals("jiGou"))
				CommonUtils.showMessage(context, "敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。");
			else if (which == -1)
				signListener.onsignElectronicContract();
		}
	}

	// 设置电子合同名称标签的点击事件,前往阅读合同内容界面
	class ContractNameClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String uri = v.getTag().toString().split(";")[0];
			String ContractName = v.getTag().toString().split(";")[1];
			// The contract counts as read as soon as its name is clicked, even when the uri is
			// empty and nothing opens.
			hasRead = true;
			readStates.put(ContractName, Boolean.valueOf(hasRead));
			if (uri.length() > 0)
				if (actionType.equals("1")) {
					downloadContract(uri, ContractName);
				} else {
					Intent intent = new Intent();
					intent.putExtra("url", uri);
					intent.putExtra("is_weixin_share", true);
					TradeActivityRouter.open(context, "1-825", intent);
				}
		}
	}

}
