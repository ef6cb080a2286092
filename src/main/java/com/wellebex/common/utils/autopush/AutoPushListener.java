/*
 * Callback contract for quote pushes: it supplies the codes a listener follows and receives each
 * parsed push.
 */
package com.wellebex.common.utils.autopush;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;

import java.util.List;

public interface AutoPushListener {
    List<CodeInfo> getCodeInfos();

    void ReceiveAuto(QuoteListResponse response);
}
