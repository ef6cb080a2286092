package com.wellebex.winner.business.hswidget.hsinterferce;

import android.os.Bundle;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;

import java.util.List;

/**
 * 更新数据接口
 *
 */
public interface ColligateComponent {
	
	/**
	 * Receivers of real-time quote data for a Stock. Data arrives either as a RealtimeQuotePacket or as
	 * a Bundle.
	 */
	public void setReceiveAutoData(boolean bool);
	
	public void setRealTimeData(Stock stock, RealtimeQuotePacket hsNetDataSet);
	
    public void setRealTimeData(Stock stock, Bundle bundle);
    
    public void clearData();
    
    public void setStock(Stock stock);
    
    public void addNeedRequestField(Stock stock, List<Byte> list);
    
    public void setFiledData(Stock stock, QuoteSnapshotPacket hsRealTimeData);
}
