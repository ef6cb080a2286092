package com.wellebex.cash.xinqianbao;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.utils.DialogUtils;

// 创建一个勾选事件监听
class NewElectronicContract$1 implements CompoundButton.OnCheckedChangeListener {
  final NewElectronicContract this$0;

  NewElectronicContract$1(NewElectronicContract newElectronicContract) {
    this$0 = newElectronicContract;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    //找出已勾选但尚未阅读的合同，并取消其勾选
    String checkString = null;
    // Tags hold Integer indexes into contractNames. readStates must hold every name because its
    // value is unboxed. checkString ends as either the first checked but unread name or the last
    // checked name scanned.
    for (CheckBox cb : this.this$0.checkBoxes) {
      if (cb.isChecked()) {
        checkString = (String)this.this$0.contractNames.get((Integer)cb.getTag());
        if (!((Boolean)this.this$0.readStates.get(checkString)).booleanValue()) {
          // Unchecking fires this listener again.
          cb.setChecked(false);
          break;
        }
      }
    }
    //执行勾选操作
    if (!CommonUtils.isBlank(checkString)) {
      if (!((Boolean)this.this$0.readStates.get(checkString)).booleanValue()) {
        DialogUtils.showConfirmDialog(this.this$0.context, "提示", "您尚未阅读" + checkString + "内容，请您先阅读", "确认", new NewElectronicContract$1$1(this));
      } else if ((this.this$0.checkBoxes != null) && (this.this$0.checkBoxes.size() != 0)) {
        boolean allChecked = true;
        for (CheckBox cb : this.this$0.checkBoxes) {
          if (!cb.isChecked()) {
            allChecked = false;
            break;
          }
        }
        // -1 is the positive button. It is enabled only when every box is checked.
        this.this$0.dialog.getButton(-1).setEnabled(allChecked);
      }
    }
  }
}
