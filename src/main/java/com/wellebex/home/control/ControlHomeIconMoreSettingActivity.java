/*
 * Builds a settings screen that stacks one icon grid per group: the "my apps" group first, then
 * every other group from the cached column icon data. Each grid gets its own adapter, and all of
 * them are collected in mAdapters so that a change can refresh every grid at once. mChoiceData is
 * shared state: the grid of the group whose isDefault is "1" shows it in remove mode, and every
 * other grid receives it to mark icons that are already added. Add and remove callbacks change
 * mChoiceData's icon list and then redraw all grids. The header's right text switches edit mode on
 * every adapter, and switching edit mode off writes mChoiceData back to the cache.
 */
package com.wellebex.home.control;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.home.R;
import com.wellebex.home.control.data.ControlHomeIconData;
import com.wellebex.home.control.data.ControlHomeIconSettingGridRecyclerAdapter;
import com.wellebex.home.control.data.ControlHomeIconSettingListListener;
import com.wellebex.home.control.utils.ControlHomeDataUtils;
import com.wellebex.home.control.utils.ItemDragHelperCallback;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class ControlHomeIconMoreSettingActivity extends AbstractBaseActivity {

    /**
     * Each group's inflated view is appended here, in the order initGridView is called.
     */
    private LinearLayout mContentLayout;
    //我的菜单图标对象
    private ControlHomeIconData mChoiceData;
    // 当前总的数据
    private ArrayList<ControlHomeIconData> datas;
    // 所有分组的适配器
    private List<ControlHomeIconSettingGridRecyclerAdapter> mAdapters = new ArrayList<ControlHomeIconSettingGridRecyclerAdapter>();

    /**
     * Starts false and is flipped only by eidtClickEvent; every adapter's edit mode mirrors it.
     */
    private boolean isEdit;
    // 编辑view
    private TextView rightTV;

    @Override
    protected void onWellebexInitPage() {
        SkinManager.getInstance().registerActivity(this);
        mContentLayout = (LinearLayout) findViewById(R.id.activity_content_layout);
        init();
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup rootView) {
        View.inflate(context, R.layout.control_home_icon_more_setting_activity, getMainLayout());
    }

    private void init() {
        // This must run before initGeneral, because initGridView hands mChoiceData to the other
        // groups' adapters; with null there, existData would return false and no icon would show
        // as added.
        initMyChoice();
        initGeneral();
    }

    /**
     * 全部应用
     */
    @SuppressWarnings("unchecked")
    private void initGeneral() {
        // If nothing is cached under this key, no groups are built other than "my apps".
        Object object = AppConfigManager.getInstance().getWinnerDataManager().getCache().get(ControlHomeDataUtils.getColumnIconKey());
        if (object != null) {
            datas = (ArrayList<ControlHomeIconData>) object;
            datas =ControlHomeDataUtils.removeDefaultIcon(datas);
            for (int i = 0; i < datas.size(); i++) {
                initGridView(datas.get(i));
            }
        }
    }

    /**
     * 我的应用：本地缓存，若无则取默认数据
     */
    @SuppressWarnings("unchecked")
    private void initMyChoice() {
        // If neither this entry nor the column data is cached, mChoiceData stays null,
        // initGridView(null) adds nothing, and the add and remove callbacks do nothing.
        Object object = AppConfigManager.getInstance().getWinnerDataManager().getCache().get("my_choice_home_icon");
        if (object != null) {
            mChoiceData = (ControlHomeIconData) object;
        } else {
            object = AppConfigManager.getInstance().getWinnerDataManager().getCache().get(ControlHomeDataUtils.getColumnIconKey());
            if (object != null) {
                mChoiceData = ControlHomeDataUtils.findDefaultIcon((ArrayList<ControlHomeIconData>) object);
            }
        }
        initGridView(mChoiceData);
    }

    /**
     * A null group is skipped. Each grid gets its own ItemTouchHelper, which is also passed into
     * the adapter so the adapter can start drags on its own items.
     */
    private void initGridView(final ControlHomeIconData data) {
        if (data != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.control_home_icon_setting_child_layout, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            // This is the group's own list, not a copy, so for the "my apps" group the adapter's
            // models are mChoiceData's icon list, and drag reordering changes that list directly.
            ArrayList<CenterControlData> list = data.getmIconList();
            textView.setText(data.getmGroupData().getGroupName());
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            ItemDragHelperCallback callback = new ItemDragHelperCallback();
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            final ControlHomeIconSettingGridRecyclerAdapter adapter = new ControlHomeIconSettingGridRecyclerAdapter(this, itemTouchHelper);
            adapter.setModels(list);
            // When isDefault is "1", the adapter is in choice mode, where taps remove icons and
            // drags reorder them; otherwise taps add icons, and mChoiceData is used to draw the
            // "added" badge.
            if ("1".equals(data.getmGroupData().getIsDefault())) {
                adapter.setChoice(true);//是否要显示"-"号
            } else {
                //不是"我的应用"的时候，需要设置选中数据
                adapter.setChoiceData(mChoiceData);
            }
            recyclerView.setAdapter(adapter);
            // Registering the adapter here lets both the edit toggle and the add and remove
            // callbacks reach it.
            mAdapters.add(adapter);
            adapter.setListener(new ControlHomeIconSettingListListener() {

                @Override
                public void onAddClick(CenterControlData data) {
                    //点击+了
                    if (mChoiceData != null) {
                        // Duplicates are matched by serial number, not by object identity. An icon
                        // whose serialNo is already in "my apps" only shows a toast.
                        for (int i = 0; i < mChoiceData.getmIconList().size(); i++) {
                            if (mChoiceData.getmIconList().get(i).getSerialNo().equals(data.getSerialNo())) {
                                //已经添加过，不允许重复添加
                                CommonUtils.showToast("我的应用里已添加过");
                                return;
                            }
                        }
                        mChoiceData.addIconData(data);
                        for (int i = 0; i < mAdapters.size(); i++) {
                            // Every grid is redrawn because the other groups' added and addable
                            // badges depend on the updated mChoiceData.
                            mAdapters.get(i).notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onDeleteClick(CenterControlData data) {
                    //点击-了
                    if (mChoiceData != null) {
                        // List.remove(Object) removes the first element that is equal to data,
                        // matched by equals rather than by serial number.
                        mChoiceData.getmIconList().remove(
                                data);
                        for (int i = 0; i < mAdapters.size(); i++) {
                            mAdapters.get(i).notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onItemClick(CenterControlData data) {
                    //主要点击事件
                    if(data!=null&&!CommonUtils.isEmptyText(data.getEvt())){
                        CenterRouter.route(data,ControlHomeIconMoreSettingActivity.this);
                    }
                }
            });
            mContentLayout.addView(view);
        }
    }

    @Override
    protected void createTitleView() {
        // The base header is hidden, and a custom title bar is inserted at index 0 of the main
        // layout instead.
        getHeader().removeAllViews();
        getHeader().setVisibility(View.GONE);
        getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
        RelativeLayout header = (RelativeLayout) getLayoutInflater().inflate(R.layout.control_home_icon_more_setting_title, null);
        getMainLayout().addView(header, 0);
        setImmersive(header);
        TextView title = (TextView) findViewById(R.id.title_text);
        ImageButton backButton = (ImageButton) findViewById(R.id.left_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // Kept as a field so that eidtClickEvent can switch its label between "编辑" and "完成".
        rightTV = (TextView) findViewById(R.id.right_tv);
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eidtClickEvent();
            }
        });

        SkinManager.getInstance().applySkinToView(header);
    }


    /**
     * 编辑点击事件
     */
    private void eidtClickEvent() {
        // Only switching out of edit mode stores "my apps" and sets needUpdate. Leaving the
        // screen while still editing calls neither.
        isEdit = !isEdit;
        if (isEdit) {
            rightTV.setText("完成");
        } else {
            rightTV.setText("编辑");
            AppConfigManager.getInstance().getWinnerDataManager().getCache().put("my_choice_home_icon", mChoiceData);
            ControlHomeDataUtils.needUpdate = true;
        }
        // Each adapter gets the new mode and rebinds, which redraws backgrounds and badges in
        // every grid.
        for (int i = 0; i < mAdapters.size(); i++) {
            mAdapters.get(i).setEditMode(isEdit);
            mAdapters.get(i).notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onWellebexInitPage.
        SkinManager.getInstance().unregisterActivity(this);
    }

    @Override
    public String getActivityId() {
        return "1-4-1";
    }
}
