/*
 * Submits a credit line application with one button and reports the outcome. Init shows a reminder
 * text, taken from config or from a bundled string when the config value is blank. It also wires
 * the button to open a progress dialog and send an empty 28572 packet through the handler declared
 * in this class. That handler closes the progress dialog on every reply, toasts success for 28572
 * and passes failures to netWorkError, and errorResult also closes the dialog.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 授信额度申请
 */
public class CreditApplicationActivity extends AbstractTradeActivity{
    
    @Override
    protected void onSetContentView(Context context, ViewGroup view)
    {
        View.inflate(context, R.layout.margin_credit_application_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage()
    {
        super.onWellebexInitPage();

        TextView tipsTextView = (TextView)findViewById(R.id.tv_tips);
        
        Button submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // No fields are set on the packet; function 28572 alone identifies the
                // application.
                showProgressDialog();
                DatasetBizPacket req = new DatasetBizPacket(112, 28572);
                MacsRequests.sendBusiness(req, mHandler);
            }
        });
        
        
        String tips = AppConfigManager.getInstance().getParamConfig()
                .getString("margin_credit_facility_reminder_message");
        if (CommonUtils.isBlank(tips))
        {
            tips = getResources().getString(R.string.tips_credit_application);
        }
        tipsTextView.setText(tips);
        
    }
    
    /**
     * The submit click uses this field, so 28572 replies arrive here. It is assigned when the
     * object is constructed, before page init wires the button.
     */
    private Handler mHandler = new HsHandler()
    {

        @Override
        public void hsHandleMessage(Message msg)
        {
            INetworkEvent message = (INetworkEvent) msg.obj;
            int FunctionId = message.getFunctionId();
            dismissProgressDialog();
            // A successful reply with any other function id only closes the progress dialog.
            if (HsHandler.isSuccess(message))
            {

                if (FunctionId == 28572)
                {
                    Toast.makeText(CreditApplicationActivity.this, "授信额度申请成功", Toast.LENGTH_SHORT).show();
                } 
            } else
            {
                netWorkError(message);
            }
        }

        @Override
        public void errorResult()
        {
            // Only the progress dialog is closed; no message is shown on this path.
            dismissProgressDialog();
        }
    };
    
    @Override
    public CharSequence getCustomeTitle() {
        return "授信额度申请";
    }
    
    
}
