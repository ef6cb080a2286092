/*
 * Fragment that shows the menu items under one parent function id as a single list split into
 * columns. onCreate asks ListColumnItemPresenter for the columns, falling back to one column when
 * the sectioned lookup gives null, and flattens them into itemsList while keeping each column's
 * size in mColumnNums. onCreateView hands both, with the host activity captured in onAttach as
 * click listener, to MyListColumnItemRecyclerViewAdapter.
 */
package com.wellebex.winner.trade.base.menu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.winner.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ListColumnItemFragment extends Fragment {

    private static final String FUNCTION_ID = "function_id";

    private int mTradeType = 1;//交易类型
    private OnListFragmentInteractionListener mListener;
    private ListColumnItemPresenter presenter;

    private List<TradeSysConfig.TradeSysConfigItem> itemsList = new ArrayList<>();
    /**
     * Item count of each column in itemsList order; the adapter uses these to find where each
     * column starts.
     */
    private int[] mColumnNums;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ListColumnItemFragment() {
    }

    /**
     * Values go into the arguments Bundle so they survive when the system recreates the fragment
     * through the empty constructor.
     */
    public static ListColumnItemFragment newInstance(String functionId, int tradeType) {
        ListColumnItemFragment fragment = new ListColumnItemFragment();
        Bundle args = new Bundle();
        args.putString(FUNCTION_ID, functionId);
        args.putInt("tradeType", tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ListColumnItemPresenter(this);

        String parentId = null;
        String accountType = "general";

        if (getArguments() != null) {
            parentId = getArguments().getString(FUNCTION_ID);
            mTradeType = getArguments().getInt("tradeType");
            // Only trade types 1 and 3 change the account type; any other value, such as 4, keeps
            // general.
            if (mTradeType == 1) {
                accountType = "general";
            } else if (mTradeType == 3) {
                accountType = "margin";
            }
        }
        // loadColumns gives null when no item has a section; the fallback then wraps all items of
        // the parent in one column, so lists always has at least one entry.
        List<List<TradeSysConfig.TradeSysConfigItem>> lists = presenter.loadColumns(accountType, parentId);
        if (lists == null) {
            lists = presenter.loadFallbackColumns(accountType, parentId);
        }

        mColumnNums = new int[lists.size()];
        // For example, columns of 3 and 2 items give an itemsList of 5 items and mColumnNums {3,
        // 2}.
        for (int i = 0; i < lists.size(); i++) {
            List<TradeSysConfig.TradeSysConfigItem> itm = lists.get(i);
            itemsList.addAll(itm);
            mColumnNums[i] = itm.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter is attached only when the inflated root is itself a RecyclerView; otherwise
        // the view is returned without one.
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new MyListColumnItemRecyclerViewAdapter(itemsList, mColumnNums, mListener));
            recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL,
                    R.color.red));

        }
        return view;
    }


    /**
     * Runs before onCreate and onCreateView, so mListener is set when the adapter is built; a host
     * that does not implement the listener fails here at once.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears only the fragment's reference; the adapter keeps the listener it was given in
        // onCreateView.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(TradeSysConfig.TradeSysConfigItem item);
    }
}
