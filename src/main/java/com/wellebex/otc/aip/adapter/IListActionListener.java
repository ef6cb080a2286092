package com.wellebex.otc.aip.adapter;

/**
 * Row action of a plan list: onRowClick receives the clicked row's position.
 */
public interface IListActionListener {
    void onRowClick(int position);
}
