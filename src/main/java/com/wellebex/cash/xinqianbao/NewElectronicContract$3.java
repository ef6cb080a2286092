package com.wellebex.cash.xinqianbao;

import android.content.Intent;
import android.view.View;

import com.wellebex.winner.trade.utils.TradeActivityRouter;

// 设置电子合同名称标签的点击事件,前往阅读合同内容界面
class NewElectronicContract$3 implements View.OnClickListener {
  final NewElectronicContract this$0;

  NewElectronicContract$3(NewElectronicContract newElectronicContract) {
    this$0 = newElectronicContract;
  }

  @Override
  public void onClick(View v) {
	  // The tag must read "uri;name". The name is marked read before anything opens, even when the
	  // uri is empty. With actionType "1" the file is downloaded; otherwise page "1-825" shows it.
	  String uri = v.getTag().toString().split(";")[0];
	  String ContractName = v.getTag().toString().split(";")[1];
	  this.this$0.hasRead = true;
	  this.this$0.readStates.put(ContractName, Boolean.valueOf(this.this$0.hasRead));
	  if (uri.length() > 0)
		  if (this.this$0.actionType.equals("1")) {
			  this.this$0.downloadContract(uri, ContractName);
		  } else {
			  Intent intent = new Intent();
			  intent.putExtra("url", uri);
			  intent.putExtra("is_weixin_share", true);
			  TradeActivityRouter.open(this.this$0.context,"1-825",intent);
		  }
  }
}
