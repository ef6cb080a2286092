package com.wellebex.winner.business.xsdwebview;

/**
 * A web screen that can share its page: show the share sheet ("share") or keep the data for a
 * later share ("shareData"), and take updated share data.
 */
public interface ShareShow {
    void onShareShow(String tag, String shareTitle, String shareDescription, String shareUrlStr);

    void onDataRefresh(String shareUrlStr, String shareTitle, String shareDescription);
}
