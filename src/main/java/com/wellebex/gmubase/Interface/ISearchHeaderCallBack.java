package com.wellebex.gmubase.Interface;

/**
 * Receives the text of the title bar's search box.
 */
public interface ISearchHeaderCallBack {

    String searchOnClick(String text);
}
