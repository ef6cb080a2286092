package com.wellebex.cash.xinqianbao;

import android.content.DialogInterface;

import com.wellebex.common.utils.CommonUtils;

class NewElectronicContract$2
  implements DialogInterface.OnClickListener
{
  final NewElectronicContract this$0;

  NewElectronicContract$2(NewElectronicContract newElectronicContract)
  {
    this$0 = newElectronicContract;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Institutional investors only get the message, whatever button is pressed. Other investors
    // sign only on the positive button (-1).
    if (this.this$0.investorType.equals("jiGou"))
      CommonUtils.showMessage(this.this$0.context, "敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。");
    else if (which == -1)
      this.this$0.signListener.onsignElectronicContract();
  }
}
