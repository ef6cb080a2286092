package com.wellebex.otc.aip.adapter;

/**
 * Row action of a plan list: action1 receives the clicked row's position.
 */
public interface IListActionListener {
    void action1(int position);
}
