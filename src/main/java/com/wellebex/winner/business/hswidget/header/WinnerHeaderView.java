/*
 * Builds an app screen header from an inflated layout: a title, an optional child title and three
 * button rows (left, right and center), kept in mButtonsView. setButtons rebuilds the left or
 * right row from HeaderTypeName entries. createButton wraps each entry in a RelativeLayout tagged
 * with its type string. The shared clicklistener reports that tag to one OnWinnerHeaderListener.
 * The same tags let setButtonVisibility, setButtonEnable and performClick find buttons by type.
 * mButtonTags mirrors which types sit in the rows, so that hasButton can answer.
 */
package com.wellebex.winner.business.hswidget.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuBar;
import com.wellebex.winner.business.utils.FeedbackUtils;

import java.util.ArrayList;
import java.util.List;

public class WinnerHeaderView extends RelativeLayout{
	
	/** 返回按钮 */
	public static final String BUTTON_BACK = "head_btn_back";

	/** 设置按钮 */
	public static final String BUTTON_SET = "head_btn_set";

	/** 关闭按钮 */
	public static final String BUTTON_CLOSE = "head_btn_close";

	/** 刷新按钮 */
	public static final String BUTTON_REFRESH = "head_btn_refresh";

	/** 收藏按钮 */
	public static final String BUTTON_COLLECT = "head_collect";

	/** 搜索按钮 */
	public static final String BUTTON_SEARCH = "head_btn_search";
	public static final String BUTTON_SHARE = "head_share";
	
	/**
	 * 切换账号
	 */
	public static final String BUTTON_EDIT_ACCOUNT = "head_btn_edit_account";
	/**
	 * 消息列表
	 */
	public static final String BUTTON_MESSAGE = "head_btn_message";

	/**
	 * 标题
	 */
	public static final String BUTTON_TEXT = "head_text";

	/**
	 * 标题居中的layout
	 */
	public static final String TEXT_CENTER_LAYOUT = "text_center_layout";
	
	/** 客服按钮 */
	public static final String BUTTON_KE_FU = "ke_fu"; 
	
	public static final String SCROLL_MENU_BAR = "scroll_menu_bar";
	
	
	/**
	 * Indexes into mButtonsView and the row type passed to setButtons and getButtonsView.
	 */
	public static final int BUTTON_LEFT = 0;
	public static final int BUTTON_RIGHT = 1;
	public static final int BUTTON_CENTER = 2;
	
	private TextView mTitleView;
	private TextView mChildTitleView;
	
	private OnWinnerHeaderListener mHeaderListener;
	
	/**
	 * Holds three rows indexed by BUTTON_LEFT, BUTTON_RIGHT and BUTTON_CENTER, filled once in
	 * inits.
	 */
	private LinearLayout[] mButtonsView;
	
	private List<String> mButtonTags = new ArrayList<String>(6);

	public WinnerHeaderView(Context context) {
		super(context);
		
		inits();
	}

	public WinnerHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inits();
	}

	public WinnerHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inits();
	}
	
	/**
	 * Every constructor runs this, so the inflated children, the row array and a default back
	 * button on the left exist before any public method is called.
	 */
	private void inits() {
		inflate(getContext(), R.layout.winner_header, this);

		mTitleView = (TextView) findViewById(R.id.winner_header_title);
		mTitleView.setOnClickListener(clicklistener);

		mChildTitleView = (TextView) findViewById(R.id.winner_header_child_title);

		mButtonsView = new LinearLayout[3];
		mButtonsView[BUTTON_LEFT] = (LinearLayout) findViewById(R.id.winner_header_left_buttons);
		mButtonsView[BUTTON_RIGHT] = (LinearLayout) findViewById(R.id.winner_header_right_buttons);
		mButtonsView[BUTTON_CENTER] = (LinearLayout) findViewById(R.id.winner_header_center_buttons);
		
		// 让title居中的
		View titleCenterView = findViewById(R.id.title_text_center_layout);
		// Tagging the layout lets setButtonVisibility(TEXT_CENTER_LAYOUT, ...) find it through
		// findViewWithTag.
		titleCenterView.setTag(TEXT_CENTER_LAYOUT);
		setButtons(BUTTON_LEFT, new HeaderTypeName(BUTTON_BACK, null));
	}


	/**
	 * 事件点击
	 */
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Button wrappers carry their type string as a tag, such as "head_btn_back", and that
			// string goes to the listener unchanged. Views without a tag are ignored.
			String tag = (String) v.getTag();
			if(tag != null && mHeaderListener != null) {

				// 除了返回键，其他都触发点击反馈
				if(!tag.equals(BUTTON_BACK)) {
					FeedbackUtils.performFeedback(v, 1, false);
				}
				
				mHeaderListener.onHeaderClick(tag);
			}
		}
	};
	
	/**
	 * change events
	 */
	private CompoundButton.OnCheckedChangeListener changelistener = new android.widget.CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reports only the change to checked, so unchecking a button sends nothing.
			if(mHeaderListener != null && isChecked){
				mHeaderListener.onHeaderClick((String)buttonView.getTag());
			}
		}
	};
	
	public void setTitle(CharSequence title) {
		// A null title is shown as empty text. The text size is reset from the dimension resource
		// on each call.
		if(title == null){
			title = "";
		}

		mTitleView.setText(title);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPx(R.dimen.headview_title_size));
	}
	
	public void setChildTitle(String text) {
		// Each call makes the child title visible, even when the text is empty.
		mChildTitleView.setVisibility(VISIBLE);
		mChildTitleView.setText(text);
	}

	public void setButtons(int type, HeaderTypeName... buttons) {
		// Only the left (0) and right (1) rows can be rebuilt here. Any other type, or a null
		// array, leaves the header untouched.
		if(type < 0 || type > 1 || buttons == null) {
			return;
		}
		
		LinearLayout layout = mButtonsView[type];
		// Drops the old rows' types from mButtonTags before clearing the views, so hasButton stays
		// in step with what is shown.
		for(int i = 0; i < layout.getChildCount(); i++) {
			mButtonTags.remove(layout.getChildAt(i).getTag());
		}
		layout.removeAllViews();
		int totalPadding = getResources().getDimensionPixelSize(R.dimen.title_padding);
		for(HeaderTypeName typeName : buttons) {
			if(typeName != null){
				
				String name = typeName.getType();
				
				// A nonzero drawable from the entry wins. Otherwise the type's default icon is
				// looked up, and -1 means there is none.
				int drawable = typeName.getDrawable()!=0 ? typeName.getDrawable() : getImageId(name);
				
				View componentview = createButton(drawable, typeName.getName(), name,typeName.getSkinTag());
				
				// createButton returns null for a type with no name, no icon and no special view,
				// such as BUTTON_EDIT_ACCOUNT without a name. That entry is skipped and not
				// recorded.
				if(componentview != null) {
					componentview.setOnClickListener(clicklistener);
					RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) componentview.getLayoutParams();
					if(type == 0) {
						rlp.leftMargin = CommonUtils.dpToPx(5f);
					} else {
						rlp.rightMargin = CommonUtils.dpToPx(5f);
					}
					componentview.setPadding(totalPadding/2, 0, totalPadding/2, 0);
					// On the left, the index is count-1. An empty row gets -1, which appends.
					// Adding A, B and C gives [A], then [B, A], then [B, C, A]. On the right, each
					// button goes to index 0, so A, B and C end up as [C, B, A].
					layout.addView(componentview, type == 0 ? layout.getChildCount()-1 : 0);
					mButtonTags.add(name);
				}
			}
		}
	}

	
	/**
	 * 获取按钮图片资源ID
	 */
	private int getImageId(String type) {
		// Stays -1 for any unlisted type and for BUTTON_EDIT_ACCOUNT. createButton reads -1 as "no
		// image".
		int id = -1;
		
		if(type.equals(BUTTON_MESSAGE)) {
			id = R.drawable.top_icon_message;
		}  else if(type.equals(BUTTON_BACK)) {
			id = R.drawable.home_title_btn_back;
		} else if(type.equals(BUTTON_SET)) {
			id = R.drawable.top_icon_setting;
		} else if(type.equals(BUTTON_SEARCH)) {
			id = R.drawable.home_title_search;
		} else if(type.equals(BUTTON_CLOSE)) {
			id = R.drawable.icon_close_btn;
		} else if(type.equals(BUTTON_REFRESH)) {
			id = R.drawable.home_title_refresh;
		} else if(type.equals(BUTTON_EDIT_ACCOUNT)) {
			// 切换账号按钮不设置图片
		}else if (type.equals(BUTTON_COLLECT)) {
			id = R.drawable.title_more_btn;
		}else if (type.equals(BUTTON_SHARE)) {
			id = R.drawable.tile_fenxiang;
		}else if (type.equals(BUTTON_KE_FU)) {		
			// The customer-service icon depends on CommonUtils.isSxVersion().
			if(CommonUtils.isSxVersion()){
				id = R.drawable.sx_znkf_icon;
			}else{
				id = R.drawable.new_icon_kefu;
			}
		}
		
		return id;
	}

	/**
	 * 是否带有感叹号
	 * */
	private boolean hasNew(String type) {
		return type.equals(BUTTON_MESSAGE);
	}

	/**
	 * 获取自定义控件
	 */
	private View createSpecialView(String tag){
		View view = null;
		// Only SCROLL_MENU_BAR yields a view. Every other tag returns null.
		if (tag.equals(SCROLL_MENU_BAR)) {
			view = new ScrollMenuBar(getContext());
		}
		return view;
	}
	
	/**
	 * 
	 * @param drawable 资源ID
	 * @param name 名称
	 * @param value 值
	 */
	private View createButton(int drawable, String name, String value,String skinTag) {
		View newbutton = null;

		// A non-empty name makes a white text button and ignores the drawable. Without a name, an
		// image is used when drawable is not -1, and otherwise a special view by type.
		if (!TextUtils.isEmpty(name)) {
			TextView text = new TextView(getContext());
			text.setText(name);
			text.setTextColor(getResources().getColor(R.color._ffffff));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_18));
			newbutton = text;
			
		}else{
			if(drawable != -1){
				ImageView imageview = new ImageView(getContext());
				imageview.setImageResource(drawable);
				newbutton = imageview;
			} else {
				newbutton = createSpecialView(value);
			}
		}

		if(newbutton == null) {
			return null;
		}
		
		if(!TextUtils.isEmpty(skinTag)){
			// Stored under a keyed tag, so it does not replace the plain tag that click handling
			// and the lookups read.
			newbutton.setTag(R.id.skin_tag_id, skinTag);
		}
		
		// setButtons casts these params to RelativeLayout.LayoutParams to set margins, so the type
		// must stay the same.
		newbutton.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The inner view gets value + "_button", so a lookup by the bare type string finds the
		// wrapper and not the inner view.
		newbutton.setTag(value + "_button");
		RelativeLayout layoutone = new RelativeLayout(getContext());
		// The wrapper fills the row's height and centers its child vertically and horizontally.
		RelativeLayout.LayoutParams button_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
		layoutone.setLayoutParams(button_layout);

		layoutone.setGravity(Gravity.CENTER);
		layoutone.setTag(value);
		layoutone.addView(newbutton);
		layoutone.setContentDescription(value);

		return layoutone;
	}

	/**
	 * 设置按钮的显示状态
	 * @param tag
	 * @param visibility
	 */
	public void setButtonVisibility(String tag, int visibility) {
		// findViewWithTag matches tags with equals across this view and its descendants, and
		// returns the first match.
		View view = findViewWithTag(tag);
		if(view != null){
			view.setVisibility(visibility);
		}
	}
	
	/**
	 * 是否包括HeaderTypeName.type所定义的值
	 * @param value
	 */
	public boolean hasButton(String value) {
		// Holds every type added through setButtons that is still in a button row.
		return mButtonTags.contains(value);
	}
	
	public void performClick(String value){
		// Clicking the wrapper found by type goes through clicklistener, so the listener and the
		// feedback fire as for a touch.
		View view = findViewWithTag(value);
		if(view != null){
			view.performClick();
		}
	}
	
	public TextView getTitleView() {
		return mTitleView;
	}
	

	public void setOnWinnerHeaderListener(OnWinnerHeaderListener listener) {
		mHeaderListener = listener;
	}
	
	public interface OnWinnerHeaderListener {
		void onHeaderClick(String name);
	}

	public void setButtonEnable(String tag, boolean enable) {
		View view = findViewWithTag(tag);
		if(view != null){
			view.setEnabled(enable);
		}
	}

	public LinearLayout getButtonsView(int index) {
		// An index past the end of the row array gives null.
		if(mButtonsView != null && mButtonsView.length > index){
			return mButtonsView[index];
		}
		return null;
	}
	
}
