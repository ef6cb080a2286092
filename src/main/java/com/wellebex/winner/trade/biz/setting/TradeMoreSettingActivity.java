/*
 * Runs a trade "more" page that shows a three-column grid of the user's chosen shortcut items
 * above an always-expanded list of every configured trade item. The chosen items live in
 * filterData, and the same list object is handed to both adapters; adding from the list or
 * deleting from the grid edits it and refreshes both views. Edit mode is entered from the title's
 * right button, but only once login is no longer required. Entering edit mode takes a snapshot so
 * cancel can roll back. The choice is read from the cache key "trade_more_setting" as comma-joined
 * ids in initData and written back in onPause.
 */
package com.wellebex.winner.trade.biz.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.winner.business.hswidget.HsExpandableListView;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.home.control.utils.ItemDragHelperCallback;
import com.wellebex.winner.trade.biz.setting.model.TradeSettingData;
import com.wellebex.winner.trade.biz.setting.model.TradeSettingExpandListAdapter;
import com.wellebex.winner.trade.biz.setting.model.TradeSettingGridListener;
import com.wellebex.winner.trade.biz.setting.model.TradeSettingGridRecyclerAdapter;
import com.wellebex.winner.trade.biz.setting.model.TradeSettingListListener;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多页面
 */
public class TradeMoreSettingActivity extends AbstractTradeActivity {

    /**
     * Title-bar cancel text; eidtClickEvent makes it visible on entering edit mode and hides it on
     * leaving.
     */
    private TextView cancelTV;
    /**
     * Title-bar right button whose text switches between "编辑" and "完成"; onResume can also click it
     * from code to resume entering edit mode.
     */
    private TextView rightTV;
    private ImageButton homeBtn;
    private RecyclerView mGridRecyclerView;
    private HsExpandableListView mExpandableListView;
    /**
     * Chosen items in display order, shared by both adapters and saved by onPause as their ids;
     * replace its contents rather than the reference, or the adapters keep the old list.
     */
    private List<TradeSettingData> filterData;
    /**
     * Copy of filterData taken each time edit mode is entered; created on first use and copied
     * back when cancel is pressed.
     */
    private List<TradeSettingData> tmpFilterData;
    private TradeSettingExpandListAdapter mTradeSettingExpandAdapter;
    private TradeSettingGridRecyclerAdapter gridRecyclerAdapter;
    /**
     * Edit-mode flag, mirrored into both adapters; it decides whether list clicks open pages and
     * whether the back key leaves edit mode.
     */
    private boolean isEdit;
    private boolean toUserLogin=false;//是否去登录页面


    /**
     * One listener serves all three title widgets and dispatches on view id; any id other than
     * cancel and back is handled as the right button.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cancel_tv) {
                //更新fillter界面
                filterData.clear();
                // Restores the snapshot with clear and addAll so the list object both adapters
                // hold stays the same and shows the restored order and contents.
                filterData.addAll(tmpFilterData);

                // Cancel is only shown while editing, so this toggle ends edit mode; the snapshot
                // is restored before the adapters are told to redraw.
                isEdit = !isEdit;
                gridRecyclerAdapter.setEditMode(isEdit);
                gridRecyclerAdapter.notifyDataSetChanged();
                mTradeSettingExpandAdapter.setEdit(isEdit);
                mTradeSettingExpandAdapter.notifyDataSetChanged();

                rightTV.setText("编辑");
                homeBtn.setVisibility(View.VISIBLE);
                cancelTV.setVisibility(View.GONE);

            } else if (v.getId() == R.id.left_back_button) {
                //点击返回按钮,退出当前页面
                finish();
            } else {
                // While login is required, the right button opens a login page instead of editing;
                // toUserLogin tells onResume to try again on return.
                if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                    toUserLogin = true;
                    Intent intent = new Intent();
                    // The "user_active_mode" parameter chooses which of the two page ids is
                    // opened; a value of 1 picks the first.
                    if(AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") ==1 ){
                        TradeActivityRouter.open(TradeMoreSettingActivity.this,"1-875",intent);
                    }else{
                        TradeActivityRouter.open(TradeMoreSettingActivity.this, "1-3", intent);
                    }
                }else{
                    eidtClickEvent();
                }
            }
        }
    };

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        // The title view is later inserted at index 0 of the same main layout, so this content
        // always sits below it.
        View.inflate(context, R.layout.trade_more_setting_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mGridRecyclerView = (RecyclerView) findViewById(R.id.grid_recy_view);
        // Three grid cells per row.
        mGridRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mExpandableListView = (HsExpandableListView) findViewById(R.id.expandable_list_view);
        // initData uses both views found above, so it must run after them.
        initData();
    }

    private void initData() {

        //展开式列表
        mTradeSettingExpandAdapter = new TradeSettingExpandListAdapter();
        mTradeSettingExpandAdapter.setListener(new TradeSettingListListener() {
            @Override
            public void onAddclick(TradeSysConfig.TradeSysConfigItem item) {
                // Appends the item at the end of the chosen list; both adapters are refreshed so
                // the grid and the list stay in step.
                filterData.add(new TradeSettingData(item.getCaption(),item.getName()));

                mTradeSettingExpandAdapter.notifyDataSetChanged();
                gridRecyclerAdapter.notifyDataSetChanged();
            }
        });

        // The adapter gets a new list holding the config items, not the list returned by the
        // config.
        List<TradeSysConfig.TradeSysConfigItem> ll =  new ArrayList<>();
        ll.addAll(AppConfigManager.getInstance().getTradeSysConfig().getConfigItems());
        mTradeSettingExpandAdapter.setDatas(ll);

        //列表数据源
        String beforeData = AppConfigManager.getInstance().getWinnerDataManager()
                .getCache().getString("trade_more_setting", "");
        filterData = new ArrayList<>();
        // The cached value is split on commas, e.g. "1-21-39,1-21-58" gives two ids; each is
        // looked up in the "general" group and ids without a matching config item are skipped, so
        // they are gone after the next save.
        String[] array = beforeData.split(",");
        for (String item : array) {
            TradeSettingData data = new TradeSettingData(item);
            TradeSysConfig.TradeSysConfigItem configItem = AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("general", item);
            if(configItem != null){
                // The shown name comes from the current config caption, not from the cache.
                data.setName(configItem.getCaption());
                filterData.add(data);
            }
        }
        mTradeSettingExpandAdapter.setFilterDatas(filterData);
        mExpandableListView.setAdapter(mTradeSettingExpandAdapter);

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // Outside edit mode a child click opens a page; in edit mode nothing is opened.
                if (!isEdit) {
                    final Intent intent = new Intent();
                    // The child's name is the function id; a few ids get their own extras and
                    // router call, and every other id opens the shared page "1-21-63" with
                    // function_id and title_name.
                    String functionId = mTradeSettingExpandAdapter.getChild(groupPosition, childPosition).getName();
                    if (functionId.equals("1-21-39")) {
                        intent.putExtra("tradeType", 1);
                        intent.putExtra("title_name", mTradeSettingExpandAdapter.getChild(groupPosition, childPosition).getCaption());//页面标题
                        TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-39", intent);
                    } else if (functionId.equals("1-21-69")) {
                        intent.putExtra("tradeType", 1);
                        TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-69", intent);
                    }else if (functionId.equals("1-21-80")) {
                        intent.putExtra("tradeType", 1);
                        intent.putExtra("title_name", mTradeSettingExpandAdapter.getChild(groupPosition, childPosition).getCaption());//页面标题
                        TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-80", intent);
                    } else if (functionId.equals("1-21-58")) {
                        intent.putExtra("tradeType", 1);
                        intent.putExtra("title_name", mTradeSettingExpandAdapter.getChild(groupPosition, childPosition).getCaption());//页面标题
                        TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-58", intent);
                    } else if (functionId.equals("1-21-30")) {
                        intent.putExtra("tradeType", 1);
                        intent.putExtra("title_name", mTradeSettingExpandAdapter.getChild(groupPosition, childPosition).getCaption());//页面标题
                        TradeActivityRouter.open(TradeMoreSettingActivity.this, "1-21-30", intent);
                    } else if (functionId.equals("1-21-65")) {
                        // This id is opened with an empty intent.
                        TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-65", intent);
                    } else if (functionId.equals("1-21-51")) {
                        intent.putExtra("function_id", functionId);
                        intent.putExtra("title_name", mTradeSettingExpandAdapter.getChild(groupPosition, childPosition).getCaption());
                        TradeActivityRouter.open(TradeMoreSettingActivity.this, "1-21-51", intent);
                    } else {//其他配置项的统一处理
                        intent.putExtra("function_id", functionId);
                        intent.putExtra("title_name", mTradeSettingExpandAdapter.getChild(groupPosition, childPosition).getCaption());
                        TradeActivityRouter.open(TradeMoreSettingActivity.this, "1-21-63", intent);
                    }
                }
                // Reports the click as handled only outside edit mode.
                return !isEdit;
            }
        });

        // One touch helper is attached to the grid and also given to the grid adapter.
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);

        helper.attachToRecyclerView(mGridRecyclerView);
        gridRecyclerAdapter = new TradeSettingGridRecyclerAdapter(this, helper);
        gridRecyclerAdapter.setListener(new TradeSettingGridListener() {
            @Override
            public void onDeleteclick(TradeSettingData data) {
                // Removes the first entry equal to the given data, then refreshes both adapters.
                filterData.remove(data);
                mTradeSettingExpandAdapter.notifyDataSetChanged();
                gridRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(TradeSettingData data) {
                final Intent intent = new Intent();
                String functionId = data.getId();
                if (functionId.equals("1-21-39")) {
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("title_name", data.getName());//页面标题
                    TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-39", intent);
                }  else if (functionId.equals("1-21-58")) {
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("title_name", data.getName());//页面标题
                    TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-58", intent);
                } else if (functionId.equals("1-21-30")) {
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("title_name", data.getName());//页面标题
                    TradeActivityRouter.open(TradeMoreSettingActivity.this, "1-21-30", intent);
                }else if (functionId.equals("1-21-80")) {
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("title_name", data.getName());//页面标题
                    TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-80", intent);
                }else if (functionId.equals("1-21-65")) {
                    TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-65", intent);
                } else if (functionId.equals("1-21-51")) {
                    intent.putExtra("function_id", functionId);
                    intent.putExtra("title_name", data.getName());
                    TradeActivityRouter.open(TradeMoreSettingActivity.this, "1-21-51", intent);
                } else if (functionId.equals("1-21-69")) {
                    intent.putExtra("tradeType", 1);
                    TradeActivityRouter.openTradeActivity(TradeMoreSettingActivity.this, "1-21-69", intent);
                } else {
                    intent.putExtra("function_id", functionId);
                    intent.putExtra("title_name", data.getName());//页面标题
                    TradeActivityRouter.open(TradeMoreSettingActivity.this, "1-21-63", intent);
                }
            }
        });
        // The grid gets the same filterData object that the list adapter received above.
        gridRecyclerAdapter.setModels(filterData);
        mGridRecyclerView.setAdapter(gridRecyclerAdapter);

        // Every group is expanded once here; the group click listener below returns true, so a tap
        // never collapses them.
        for (int i = 0; i < mTradeSettingExpandAdapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;//不能点击group
            }

        });
    }


    @Override
    protected void onPause() {
        super.onPause();

        //页面退去时候，把修改的更多项顺序进行持久化处理
        StringBuffer temp = new StringBuffer();
        // Joins the ids with commas and no trailing comma, e.g. ids A, B, C give "A,B,C" and an
        // empty list gives "". This runs on every pause, edit mode or not.
        for (int i = 0; i < filterData.size(); i++) {
            temp.append(filterData.get(i).getId());
            if (i < filterData.size() - 1) {
                temp.append(",");
            }
        }
        AppConfigManager.getInstance().getWinnerDataManager()
                .getCache().put("trade_more_setting", temp.toString());
        // The value put above is written through only by this commit.
        AppConfigManager.getInstance().getWinnerDataManager().getCache().commit();

        System.out.println("tester=====   onpause===="+temp.toString() );
    }

    @Override
    protected void createTitleView() {
        // Called before the title layout is inflated.
        preCreateTitleView();
        View view = getLayoutInflater().inflate(R.layout.trade_more_setting_title, null);
        // Index 0 places the title above the page content.
        getMainLayout().addView(view, 0);
        setImmersive(view);

        homeBtn = (ImageButton) findViewById(R.id.left_back_button);
        if (homeBtn != null) {
            homeBtn.setOnClickListener(titleClickListener);
        }
        cancelTV = (TextView) findViewById(R.id.cancel_tv);
        rightTV = (TextView) findViewById(R.id.right_tv);

        cancelTV.setOnClickListener(titleClickListener);
        rightTV.setOnClickListener(titleClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a trip to the login page; the flag is cleared first so it fires once. If
        // login is no longer required, performClick goes back through titleClickListener, which
        // now toggles edit mode.
        if (toUserLogin) {
            toUserLogin = false;
            if (!AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                rightTV.performClick();// 编辑状态
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //编辑状态下按返回键时，退出编辑状态
        if (keyCode == KeyEvent.KEYCODE_BACK && isEdit) {
            // Leaves edit mode and keeps the current changes, unlike cancel, which restores the
            // snapshot.
            eidtClickEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips edit mode. On entry it snapshots filterData, swaps the title buttons and sends a
     * statistics event; on exit it keeps filterData as it is. Both adapters get the new mode and
     * redraw last.
     */
    private void eidtClickEvent(){
        isEdit = !isEdit;
        if (isEdit) {
            // Created on first entry to edit mode; later entries reuse it after clearing.
            if (tmpFilterData == null) {
                tmpFilterData = new ArrayList<>();
            }
            tmpFilterData.clear();
            tmpFilterData.addAll(filterData);
            rightTV.setText("完成");
            homeBtn.setVisibility(View.GONE);
            cancelTV.setVisibility(View.VISIBLE);

            StatisticsHelper.trackWebEvent(this, "TDSX0020", null);
        } else {
            rightTV.setText("编辑");
            homeBtn.setVisibility(View.VISIBLE);
            cancelTV.setVisibility(View.GONE);
        }
        gridRecyclerAdapter.setEditMode(isEdit);
        gridRecyclerAdapter.notifyDataSetChanged();
        mTradeSettingExpandAdapter.setEdit(isEdit);
        mTradeSettingExpandAdapter.notifyDataSetChanged();
    }
}
