package com.wellebex.cash.xinqianbao;

import android.content.Context;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.Toast;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.DownLoadFileTools;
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
		// Without external storage, only a toast is shown and nothing is downloaded.
		if (CommonUtils.hasSdCard()) {
			DownLoadFileTools tools = new DownLoadFileTools(context);
			String packageName = context.getPackageName();
			// The target file and the name handed to the download task both come from getFileName,
			// so they point at the same file.
			tools.setFile(new File(Environment.getExternalStorageDirectory() + "/" + packageName + "/"
					+ getFileName(uri, contractName)));
			tools.execute(new String[]{uri, packageName, getFileName(uri, contractName), "general_file_tag"});
		} else {
			Toast.makeText(context, "未检测到SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	// 合同名称没有扩展名时，补上下载地址中的扩展名
	private String getFileName(String uri, String contractName) {
		// A name with no dot, or only a leading dot, takes the extension from the uri. For
		// example, "合同" with ".../doc.pdf" gives "合同.pdf".
		return contractName.lastIndexOf(".") <= 0 ? contractName + uri.substring(uri.lastIndexOf(".")) : contractName;
	}

}
