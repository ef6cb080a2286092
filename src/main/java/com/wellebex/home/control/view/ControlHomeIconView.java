/*
 * Home "digital butler" icon area: a paged grid of icons, eight per page in four columns, with a
 * dot indicator. update builds one item view per CenterControlData, splits the views into pages of
 * GridViews and gives them to a ViewPager through an internal PagerAdapter. That adapter is
 * created once and reused. Tapping an item with a non-empty event either opens the more-settings
 * screen, when the item has a tag, or routes through CenterRouter.
 */
package com.wellebex.home.control.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.home.R;
import com.wellebex.home.control.ControlHomeIconMoreSettingActivity;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.center.inter.ControlViewInterface;
import com.wellebex.winner.business.hswidget.HsViewPager;
import com.wellebex.winner.business.hswidget.NoticeNum;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字管家View
 */

public class ControlHomeIconView extends LinearLayout implements ControlViewInterface {

    /**
     * Eight icons per page in 4 columns gives two rows per page.
     */
    private static final int NINECASE_LENGHT = 8; //每页显示的图标数量

    private HsViewPager viewPager;
    private NoticeNum noticeNum;
    private ViewPageAdapter adapter;

    public ControlHomeIconView(Context context) {
        super(context);
        init();
    }

    public ControlHomeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.home_icon_view_layout, this);
        viewPager = (HsViewPager) root.findViewById(R.id.viewpage);
        noticeNum = (NoticeNum) root.findViewById(R.id.dot);
    }


    @Override
    public void update(List<CenterControlData> mControlData) {
        if (mControlData != null && mControlData.size() > 0) {
            updateViewPage(mControlData);
        }
    }

    private void updateViewPage(List<CenterControlData> mData) {
        if (mData != null && mData.size() > 0) {

            // The pipeline is data → one item view per entry → pages of up to eight views in a
            // grid → pager adapter.
            constructViewPagerAdapter(getGridViewList(getControlDataViews(mData)));

        }
    }

    private void constructViewPagerAdapter(List<View> datas) {
        // The first call creates and attaches the adapter. Later calls clear the pager's children
        // and swap the list; because getItemPosition returns POSITION_NONE, every page is then
        // built again.
        if (adapter == null) {
            adapter = new ViewPageAdapter();
            adapter.setList(datas);
            viewPager.setAdapter(adapter);

        } else {
            viewPager.removeAllViews();
            adapter.setList(datas);
            adapter.notifyDataSetChanged();
        }
        // The dot indicator appears only with two or more pages; its page listener is set again on
        // every update that has several pages.
        if (datas.size() <= 1) {
            noticeNum.setVisibility(View.GONE);
        } else {
            noticeNum.setVisibility(View.VISIBLE);
            noticeNum.setRadioOffBack(R.drawable.gray_point_new);
            noticeNum.setRadioOnBack(R.drawable.red_point_new);
            noticeNum.setNum(datas.size());
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    noticeNum.select(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }


    /**
     * 获取控件view集合
     */
    private List<View> getControlDataViews(List<CenterControlData> datas) {
        List<View> views = new ArrayList<View>();
        for (CenterControlData data : datas) {
            views.add(createControlDataView(data));
        }
        return views;
    }

    /**
     * 生成项view
     */
    @Override
    public View createControlDataView(CenterControlData data) {
        // The default icon is shown straight away and is then replaced by the loaded image when it
        // arrives.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_icon_button_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.home_icon_imageview);
        TextView titleText = (TextView) view.findViewById(R.id.home_icon_text);
        SkinManager.getInstance().applySkinToView(titleText);
        titleText.setText(data.getText());
        image.setImageResource(R.drawable.icon_home_default);
        CenterControlUtil.loadImage(data.getImg(), image, getContext(), R.drawable.icon_home_default);
        //设置Tag，点击事件使用
        if (!CommonUtils.isEmptyText(data.getEvt())) {
            View layoutClick = view.findViewById(R.id.home_icon_layout);
            layoutClick.setTag(data);
            layoutClick.setOnClickListener(itemListener);
        }
        return view;
    }

    @Override
    public void forward(CenterControlData data) {
        // A non-null tag on the data marks the entry that opens
        // ControlHomeIconMoreSettingActivity; every other item is routed by its own data.
        Object tag = data.getTag();
        if (tag != null) {
            Intent intent = new Intent(getContext(), ControlHomeIconMoreSettingActivity.class);
            getContext().startActivity(intent);
        } else {
            CenterRouter.route(data, getContext());
        }

    }

    @Override
    public Context getControlContext() {
        return getContext();
    }

    private OnClickListener itemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CenterControlData data = (CenterControlData) v.getTag();
            forward(data);
        }
    };

    /**
     * 获取viewPage子viewList
     */
    private List<View> getGridViewList(List<View> datas) {
        List<View> views = new ArrayList<View>();
        // This is a ceiling division: 17 views give 17/8 = 2 with remainder 1, so 3 pages holding
        // 8, 8 and 1 icons; 16 views give exactly 2 pages.
        int pageCount = datas.size() % NINECASE_LENGHT == 0 ? datas.size() / NINECASE_LENGHT
                : (datas.size() / NINECASE_LENGHT) + 1;
        for (int k = 0; k < pageCount; k++) {
            List<View> date = new ArrayList<View>();
            // Page k takes indexes k*8 up to (k+1)*8-1, cut short at the end of the list.
            for (int i = k * NINECASE_LENGHT; i < (k + 1) * NINECASE_LENGHT
                    && i < datas.size(); i++) {
                date.add(datas.get(i));
            }

            InsideGridView gridView = new InsideGridView(getContext());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(layoutParams);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(0);
            gridView.setNumColumns(4);

            gridView.setAdapter(new GridViewAdapter(date));
            views.add(gridView);
        }

        return views;
    }

    private class ViewPageAdapter extends PagerAdapter {

        private List<View> list;

        public void setList(List<View> list) {
            this.list = list;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
            // keeping old ones.
            return POSITION_NONE;
        }

        /**
         * 判断position是否在数据范围内
         */
        private boolean checkData(int position) {
            // A position is valid only if the list exists and the position is below its size.
            if (list == null || list.size() <= position)
                return false;
            return true;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (checkData(position))
                ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public int getCount() {
            // checkData(0) is false for a null or empty list, so the count is 0 in both cases.
            return checkData(0) ? list.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(list.get(position));
            return checkData(position) ? list.get(position) : null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Wraps a fixed list of item views that were already built, one page's worth.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<View> views;

        public GridViewAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public View getItem(int position) {
            return views == null ? null : views.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The prebuilt view is returned every time and the recycled view is ignored, so each
            // position always shows the same view object.
            return views.get(i);
        }
    }

}
