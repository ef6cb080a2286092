package com.wellebex.winner.business.xsdwebview;

/**
 * What a page's "egos" JS object reports: its content height, and a stock it wants opened.
 */
public interface CallBack {
    void OnHeightChange(int height);

    void forwardByCode(String code, String codeType);
}
