/*
 * Shows one information item at a time in a centered popup, using parallel arrays of titles,
 * dates, content codes and categories indexed by currentIndex. show() paints the fields it already
 * has and then sends a network request for the current item's code. The reply arrives on
 * responseHandler, which accepts it only if its event id equals the stored requestId, stores the
 * text in content and calls updateView() again. The previous and next buttons move currentIndex
 * and repeat the request, while the font buttons resize the text in place using a static size
 * shared by every popup.
 */
package com.wellebex.information.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.info.SubContentRequest;
import com.wellebex.armo.sdk.common.busi.macs.FileContentRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.hs_information.R;
import com.wellebex.information.request.InfoRequests;

public class InfoContentPopup {

	/**
	 * titles, dates, contents, categories and subCategories are parallel arrays read with the same
	 * currentIndex, so each one that is used must reach the highest index the user can page to.
	 */
	private String[] titles;
	private String[] dates;
	private String[] contents;
	private String[] categories;
	private String[] subCategories;
	private String content;
	private String cachedContent;
	private int maxFontSize = 24;
	private int minFontSize = 12;
	/**
	 * Static, so a size chosen with the font buttons carries over to every later popup in the
	 * process; -1 means the size has not yet been read from preferences.
	 */
	private static int currentFontSize = -1;

	private int pageCount;
	private int currentIndex;

	private Context context;
	private PopupWindow popupWindow;
	private TextView contentText;
	private TextView titleText;
	private TextView dateText;
	private TextView pageNumText;

	private View anchorView;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageButton fontReduceButton;
	private ImageButton fontAddButton;
	private ViewGroup contentView;
	private RelativeLayout bottomLayout;
	private int popupWidth;
	private int popupHeight;
	private float offsetX;
	private float offsetY;
	private boolean useExtraParams;
	/**
	 * Holds the id returned by the last InfoRequests call; responses with any other event id are
	 * dropped, and dismiss() sets it to -1.
	 */
	private int requestId;

	public InfoContentPopup(Context context) {
		this.context = context;
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (ViewGroup) layoutInflater.inflate(
				R.layout.info_displaycontent_widget,
				null);

		contentText = (TextView) contentView.findViewById(R.id.contentid);
		titleText = (TextView) contentView.findViewById(R.id.contentTitle);
		dateText = (TextView) contentView.findViewById(R.id.infoDate);
		pageNumText = (TextView) contentView.findViewById(R.id.contentNum);

		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(contentView);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent));

		prevButton = (ImageButton) contentView
				.findViewById(R.id.previous_page);
		nextButton = (ImageButton) contentView
				.findViewById(R.id.next_page);

		fontAddButton = (ImageButton) contentView
				.findViewById(R.id.info_content_add);
		fontReduceButton = (ImageButton) contentView
				.findViewById(R.id.info_content_reduce);
		LinearLayout closeButton = (LinearLayout) contentView
				.findViewById(R.id.info_content_close);

		fontAddButton.setOnClickListener(clickListener);
		fontReduceButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

		bottomLayout = (RelativeLayout) contentView
				.findViewById(R.id.info_content_bottom_layout);

		// The popup takes 450/480 of the screen width and 660/800 of its height, and each offset
		// is half the space left over; a 1080x1920 screen gives 1012x1584 with offsets 34 and 168.
		// The division is done in integers before the float assignment, so an odd leftover rounds
		// down.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;

		popupWidth = width * 450 / 480;
		popupHeight = height * 660 / 800;
		offsetX = (width - popupWidth) / 2;
		offsetY = (height - popupHeight) / 2;

		// The size must be loaded before updateFontButtons(), which compares it against the 12 and
		// 24 limits.
		loadFontSize();
		updateFontButtons();
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public void setDates(String[] dates) {
		this.dates = dates;
	}

	public void setContents(String[] contents) {
		this.contents = contents;
	}

	/**
	 * Zero-based; it also drives the one-based page label and the images of the page buttons.
	 */
	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	/**
	 * 上一页下一页跟的pageCount
	 */
	public void setPageCount(int pageCount) {
		// Zero hides the bottom navigation bar; otherwise the next button stops at pageCount - 1.
		this.pageCount = pageCount;
	}

	public void show() {
		// Title, date and page number are drawn before any content arrives, so the popup opens
		// without waiting for the network.
		updateFontButtons();
		updateView();
		// A non-null cachedContent is shown directly and no request is sent.
		if(cachedContent == null){
			if (useExtraParams){
				requestContent(contents[currentIndex], responseHandler);
			} else if (contents!=null && contents.length>0){// 预防越界
				requestContent(contents[currentIndex], responseHandler);
			}
		}else{
			content = cachedContent;
			updateView();
		}
	}

	/**
	 * 更新解析后的请求结果到界面
	 */
	private void updateView(){
		// All view work happens in this Runnable, and it is skipped once the hosting activity is
		// finishing.
		Runnable r = new Runnable(){
			public void run() {
				if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                }

				if (titles != null && titles.length > 0) {
					titleText.setText(titles[currentIndex]);
				}
				if (dates != null && dates.length > 0) {
					dateText.setText(dates[currentIndex]);
				}

				if (pageCount != 0) {
					bottomLayout.setVisibility(View.VISIBLE);
					// The label shows a one-based position: currentIndex 2 with pageCount 5 reads
					// as item 3 of 5.
					String num = "第" + (currentIndex + 1) + "条/共" + pageCount
							+ "条";
					pageNumText.setText(num);
					updatePageButtons();
				} else {
					bottomLayout.setVisibility(View.GONE);
				}

				if (content != null) {
					contentText.setText(content);
					// The stored size is in scaled points and is converted to pixels by hand; for
					// example, 16 with a scaledDensity of 3.0 gives 48 px.
					contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							currentFontSize
							* Resources.getSystem().getDisplayMetrics().scaledDensity);
				}

				// The window is opened only on the first paint; later calls just refresh its
				// views.
				if (popupWindow != null && !popupWindow.isShowing()) {

					if (anchorView == null) {
						// With BOTTOM|RIGHT gravity the offsets are measured from the right and
						// bottom edges. Because each offset is half the leftover space, the
						// popupWidth by popupHeight size applied by update() below ends up
						// centered.
						popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.RIGHT,
								(int) offsetX, (int) offsetY);
					} else {
						popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.BOTTOM, (int) offsetX,
								(int) offsetY);
					}

					popupWindow.update(popupWidth, popupHeight);

				}
			}
		};
		// On the main thread the Runnable runs at once, and in every case it is also posted to
		// responseHandler.
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			r.run();
		}
		responseHandler.post(r);
	}
	
	private void dismiss() {
		if (popupWindow != null)
			popupWindow.dismiss();

		// Resetting requestId makes responseHandler ignore replies to requests sent before the
		// popup was closed.
		requestId = -1;
	}

	private void loadFontSize() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String contentTextSize = prefs.getString(
				"pref_content_text_size_key", "16");
		// The preference is parsed only while the static size is unset, so it is read once per
		// process; a non-numeric value makes Integer.parseInt throw.
		if (currentFontSize < 0) {
			currentFontSize = Integer.parseInt(contentTextSize);
		}
	}

	private void updatePageButtons() {
		if (currentIndex == 0) {
			prevButton.setImageResource(R.drawable.previous_unselected);
		} else {
			prevButton.setImageResource(R.drawable.previous_selector);
		}

		// With pageCount 1 both conditions hold, so both buttons show their unselected image.
		if (currentIndex == pageCount - 1) {
			nextButton.setImageResource(R.drawable.next_unselected);
		} else {
			nextButton.setImageResource(R.drawable.next_selector);
		}
	}

	private void updateFontButtons() {
		// Only the images change here; the click handler enforces the 12 to 24 limits itself.
		if (currentFontSize >= maxFontSize) {
			fontAddButton.setImageResource(R.drawable.font_add_unselected);
		} else {
			fontAddButton.setImageResource(R.drawable.font_add_selector);
		}
		if (currentFontSize <= minFontSize) {
			fontReduceButton.setImageResource(R.drawable.font_reduce_unselected);
		} else {
			fontReduceButton.setImageResource(R.drawable.font_reduce_selector);
		}
	}

	private void requestContent(String code, Handler handler) {

		// The search request sends the current category and sub-category as its group and file
		// path, while the summary request sends only the code.
		if (useExtraParams) {
			requestId = InfoRequests.requestInfoSearch(code,
					categories[currentIndex], subCategories[currentIndex],
					handler);
		} else {
			requestId = InfoRequests.requestInfoSummary(code, handler);
		}
	}

	private Handler responseHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent notifyData = (INetworkEvent) msg.obj;
			// Replies to any other request, including requests for pages already left, stop here.
			if (requestId != notifyData.getEventId()) {
				return;
			}

			switch (notifyData.getFunctionId()) {
			// 208 is the file-content reply that requestInfoSearch asks for; an empty result
			// leaves the view untouched.
			case 208:
				FileContentRequest fileContentRequest = new FileContentRequest(
						notifyData.getMessageBody());
				if (fileContentRequest.getRowCount() != 0) {
					content = fileContentRequest.getContent();
					updateView();
				}
				break;
			// 20524 is the sub-content reply that requestInfoSummary asks for. The view is
			// repainted even when there are no rows, which keeps the old content but refreshes the
			// title, date and page label.
			case 20524:
				SubContentRequest request = new SubContentRequest(notifyData
						.getMessageBody());
				if (request.getRowCount() != 0) {
					content = request.getSubContent();
				}
				updateView();
				break;
			default:
				break;
			}
		}

		@Override
		public void errorResult() {

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.previous_page) {
				// Moving the index does not repaint right away; the title, date, page label and
				// content refresh together when the reply reaches updateView().
				if (currentIndex > 0) {
					currentIndex--;
					requestContent(contents[currentIndex], responseHandler);
				}
			} else if (id == R.id.next_page) {
				if (currentIndex < pageCount - 1) {
					currentIndex++;
					requestContent(contents[currentIndex], responseHandler);
				}
			} else if (id == R.id.info_content_add) {
				// The size steps by 1 within 12 to 24 and is applied to the text immediately,
				// without a full repaint.
				if (currentFontSize < maxFontSize) {
					currentFontSize += 1;
					contentText
							.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize
									* Resources.getSystem()
											.getDisplayMetrics().scaledDensity);
					updateFontButtons();
				}
			} else if (id == R.id.info_content_reduce) {
				if (currentFontSize > minFontSize) {
					currentFontSize -= 1;
					contentText
							.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize
									* Resources.getSystem()
											.getDisplayMetrics().scaledDensity);
					updateFontButtons();
				}
			} else if (id == R.id.info_content_close) {
				dismiss();
			}
		}
	};
}
