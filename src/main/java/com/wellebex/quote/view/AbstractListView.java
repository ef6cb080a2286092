/*
 * Pages through a list of stock rows, keeping a global row offset in firstIndex and loading one
 * page before or after the rows on screen. Init finds the ListView with id android.R.id.list and
 * attaches the item-click and scroll listeners; the touch and key listeners are only built for
 * subclasses to attach. The touch, key and scroll listeners share addNextPage (the direction of
 * the current gesture or key) and hasPaged (set when a page request fires, cleared on touch up).
 * At a list edge they compute a new begin offset and call the first- or last-item hooks, or show a
 * boundary toast.
 */
package com.wellebex.quote.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListView extends BaseView {

	/**
	 * 默认缓存的分页个数
	 */
	protected short CACHE_PAGE_SIZE = 5;

	/**
	 * 默认List上面数据的刷新时间,10s
	 */
	protected static final int RESET_UPDATE_TIME = 10000;

	/**
	 * 默认页面的大小,通过上下翻页后请求使用的默认尺寸,默认是20
	 */
	private short PAGE_SIZE = 20;

	/**
	 * 全局的偏移量,默认是0
	 */
	private int firstIndex = 0;

	/**
	 * 上下翻页标志,true是下一页,false是上一页
	 */
	private boolean addNextPage = true;

	/**
	 * 保存选中的位子,默认是0
	 */
	private int selectionPosition = 0;

	/**
	 * 触碰值
	 */
	private int touchY = 0;

	/**
	 * 当前开始的位子
	 */
	private short begin;

	protected int focusPosition = -1;

	/**
	 * 设置过页码的标志
	 */
	private boolean hasPaged = false;

	/**
	 * 是否还有下一页的标志
	 */
	private boolean hasNextPage = true;

	/**
	 * Shared by showChangePageToast and the runnable it posts; both run on mHandler's thread, so
	 * the flag needs no locking.
	 */
	private boolean canShowToast = true;

	/**
	 * Default initialization of view
	 * 
	 * @param context
	 * @param className
	 * @param data
	 */
	public AbstractListView(Context context, String className, Bundle data) {
		super(context, className, data);
	}

	/**
	 * 添加Listview属性
	 */
	private ListView mList;
	private boolean mFinishedStart = false;

	/**
	 * Created with the constructing thread's Looper; it runs the focus request and the toast
	 * re-enable.
	 */
	private Handler mHandler = new Handler();

	private ListAdapter mAdapter;

	protected List<Stock> mStocks = new ArrayList<Stock>();

	/**
	 * Posted from init rather than run inline, so the focus request runs after the current message
	 * has finished.
	 */
	private Runnable mRequestFocus = new Runnable() {
		@Override
		public void run() {
			if (mList != null)
				mList.focusableViewAvailable(mList);
		}
	};

	@Override
	public void init() {
		View emptyView = findViewById(android.R.id.empty);
		mList = (ListView) findViewById(android.R.id.list);
		// A missing list stops init at once; every later step assumes mList is set.
		if (mList == null) {
			throw new RuntimeException(
					"Your content must have a ListView or a HListView whose id attribute is "
							+ "'android.R.id.list' or 'R.id.HList'");
		}

		if (emptyView != null && mList != null) {
			mList.setEmptyView(emptyView);
		}
		if (mList != null) {
			mList.setOnItemClickListener(mOnClickListener);
		}
		// isSupportAutogrow returns true, so the scroll listener is attached on every init.
		if (isSupportAutogrow()) {
			if (mList != null) {
				mList.setOnScrollListener(getOnScrollListener());
			}
		}
		// mFinishedStart is false on the first call, so the stored adapter is reapplied to the
		// list only when init runs again.
		if (mFinishedStart && mList != null) {
			setListAdapter(mAdapter);
		}
		mHandler.post(mRequestFocus);
		mFinishedStart = true;
	}

	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onListItemClick((ListView) parent, view, position, id);
		}
	};

	/**
	 * This method will be called when an item in the list is selected.
	 * 
	 * @param l
	 *            The ListView where the click happened
	 * @param v
	 *            The view that was clicked within the ListView
	 * @param position
	 *            The position of the view in the list
	 * @param id
	 *            The row id of the item that was clicked
	 */
	private void onListItemClick(ListView l, View v, int position, long id) {
	};

	/**
	 * Provide the cursor for the list view.
	 */
	public void setListAdapter(ListAdapter adapter) {
		// Locking on this keeps mAdapter and the adapter the list shows from being set apart by
		// two concurrent calls.
		synchronized (this) {
			ensureList();
			mAdapter = adapter;
			mList.setAdapter(adapter);
		}
	}

	private void ensureList() {
		if (mList != null) {
			return;
		}
	}

	/**
	 * Set the currently selected list item to the specified position with the adapter's data.
	 * 
	 * @param position
	 */
	public void setSelection(int position) {
		if (mList != null) {
			mList.setSelection(position);
		}
	}

	/**
	 * Get the ListView widget of this view.
	 * 
	 * @return The ListView object that is widget used in this view.
	 */
	private ListView getListView() {
		ensureList();
		return mList;
	}

	/**
	 * Get the ListAdapter associated with this view's ListView.
	 * 
	 * @return ListAdapter
	 */
	public Adapter getListAdapter() {
		// Returns null until init has found the list, even if an adapter was stored.
		return mList != null ? mAdapter : null;
	}

	private boolean isSupportAutogrow() {
		return true;
	}

	private View.OnTouchListener mTouchListener;

	/**
	 * Built on first call and cached, so each caller gets the same listener and its per-gesture
	 * dragDistance.
	 */
	protected View.OnTouchListener getOnTouchListener() {
		if (mTouchListener == null) {
			mTouchListener = new View.OnTouchListener() {
				// -1 means not yet measured. It is taken once per gesture, from the top of the last
				// visible child, and reset on each touch down.
				int dragDistance = -1;

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The down position is the reference for every later direction check in
						// the same gesture.
						touchY = (int) event.getY();
						dragDistance = -1;
						break;
					case MotionEvent.ACTION_UP:
						// Clearing hasPaged on touch up is what lets the next gesture request a
						// page again; the touch listener is the only place that clears it.
						if (hasPaged) {
							selectionPosition = 0;
						}
						hasPaged = false;
						// A smaller Y means the finger moved up, which asks for the next page; for
						// example, down at 400 and up at 300 sets addNextPage true.
						if (event.getY() < touchY) {
							addNextPage = true;
						} else {
							addNextPage = false;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						ListView l = getListView();
						int count = l.getCount();
						int lastVisible = l.getLastVisiblePosition();
						int firstVisible = l.getFirstVisiblePosition();
						// This is one less than the number of visible rows; for example, first 5
						// and last 14 give 9.
						int visibleCount = lastVisible - firstVisible;
						int childCount = l.getChildCount();
						if (event.getY() < touchY) {
							addNextPage = true;
						} else {
							addNextPage = false;
						}
						// Paging is tried only when the list holds more rows than it has child
						// views.
						if (childCount != count) {
							if (dragDistance == -1) {
								if (l.getChildAt(visibleCount - 1) != null) {
									dragDistance = l.getChildAt(visibleCount - 1).getTop();
								}
							}
							// A previous page is requested when dragging down and the first
							// child's top is more than 50 px below the list's top.
							if (!addNextPage && l.getChildAt(0) != null && l.getChildAt(0).getTop() > 50
									&& !hasPaged) {
								hasPaged = true;
								requestNewPageIfNecessary(firstVisible, lastVisible, childCount, count);
							} else if (addNextPage) {
								// A next page is requested when the last loaded row is visible and
								// the child at visibleCount has moved above the top recorded at
								// the first move.
								if (count - 1 == lastVisible && l.getChildAt(visibleCount) != null
										&& l.getChildAt(visibleCount).getTop() < dragDistance && !hasPaged) {
									hasPaged = true;
									requestNewPageIfNecessary(firstVisible, lastVisible, childCount, count);
								}
							}
						}
						break;
					default:
						break;
					}

					// Returning false leaves the event to the list, so scrolling still works while
					// this listener watches.
					return false;
				}
			};
		}
		return mTouchListener;
	}

	private View.OnKeyListener mKeyListener;

	/**
	 * 按键监听，上下键到达列表边界时翻页
	 * 
	 * @return
	 */
	protected View.OnKeyListener getOnKeyListener() {
		if (mKeyListener == null) {
			mKeyListener = new View.OnKeyListener() {
				private int count = 0;
				private int total = 0;
				private int tempFocusPosition = 0;

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result = false;
					// Only the first key-down acts, so holding a key does not page repeatedly.
					if (event.getRepeatCount() == 0 && event.getAction() != KeyEvent.ACTION_UP) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_UP:
							count = getListView().getChildCount();
							tempFocusPosition = getListView().getSelectedItemPosition();
							addNextPage = false;
							// Paging back starts only when the selection is on the first loaded
							// row; at offset 0 a first-page toast is shown instead.
							if (tempFocusPosition == 0) {
								if (firstIndex == 0) {
									showChangePageToast(addNextPage);
								} else {
									// For example, firstIndex 30 with PAGE_SIZE 20 gives begin 10.
									// firstIndex 10 gives -10, which is clamped to 0 and loaded from there.
									begin = (short) (firstIndex - PAGE_SIZE);
									if (begin < 0) {
										begin = 0;
									}
									onFirstListItemDisplayed(begin, count);
									firstIndex = begin;
								}
							}
							break;
						case KeyEvent.KEYCODE_DPAD_DOWN:
							count = getListView().getChildCount();
							total = getListView().getCount();
							addNextPage = true;
							tempFocusPosition = getListView().getSelectedItemPosition();
							// At the last loaded row, the key is consumed with a last-page toast
							// when firstIndex plus the row count equals getScNumber(). Otherwise
							// the next page begins after the loaded rows; for example, firstIndex
							// 20 and 20 rows give begin 40.
							if (tempFocusPosition == total - 1) {
								if ((firstIndex + total) == getScNumber()) {
									showChangePageToast(addNextPage);
									result = true;
								} else {
									begin = (short) (firstIndex + total);
									onLastListItemDisplayed(begin, count);
									firstIndex = begin;
								}
							}
							break;
						default:
							break;
						}
					}
					// True only in the last-page case, so every other key is still handled by the
					// view.
					return result;
				}

			};
		}
		return mKeyListener;
	}

	protected void hideUpdateView() {
		
	}

	private int getScNumber() {
		return 0;
	}

	/**
	 * List 滚动监听器。滚动停止或惯性滚动时，若首尾子View的位置与开始拖动时相同，
	 * 说明已到顶部或底部，结合手势方向判断是否需要翻页。
	 */
	private AbsListView.OnScrollListener mScrollListener;

	/**
	 * While a touch scroll runs, the screen Y of the edge child in the gesture direction is saved
	 * in y. When the scroll goes idle or flings, the same edge child is read again, and an
	 * unchanged Y starts a page request guarded by hasPaged.
	 */
	private AbsListView.OnScrollListener getOnScrollListener() {
		if (mScrollListener == null) {
			mScrollListener = new AbsListView.OnScrollListener() {
				private int y;
				private int first = 0;
				private int count = 0;
				private int last = 0;
				private int total = 0;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (view != null) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							first = view.getFirstVisiblePosition();
							last = view.getLastVisiblePosition();
							count = view.getChildCount();
							total = view.getCount();
							// If the edge child is missing, location stays {0, 0} for the
							// comparison with y.
							int[] location = new int[2];
							if (addNextPage) {
								if (view.getChildAt(count - 1) != null) {
									view.getChildAt(count - 1).getLocationOnScreen(location);
								}
							} else {
								if (view.getChildAt(0) != null) {
									view.getChildAt(0).getLocationOnScreen(location);
								}
							}

							if (location[1] == y) {
								if (first == 0 && !addNextPage && !hasPaged) {
									hasPaged = true;
									requestNewPageIfNecessary(first, last, count, total);
								} else if (last == total - 1 && addNextPage && !hasPaged) {
									hasPaged = true;
									requestNewPageIfNecessary(first, last, count, total);
								}
							}
							break;

						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							first = view.getFirstVisiblePosition();
							last = view.getLastVisiblePosition();
							count = view.getChildCount();
							total = view.getCount();
							int[] flingLocation = new int[2];
							if (addNextPage) {
								if (view.getChildAt(count - 1) != null) {
									view.getChildAt(count - 1).getLocationOnScreen(flingLocation);
								}
							} else {
								if (view.getChildAt(0) != null) {
									view.getChildAt(0).getLocationOnScreen(flingLocation);
								}
							}

							if (flingLocation[1] == y) {
								if (first == 0 && !addNextPage && !hasPaged) {
									hasPaged = true;
									requestNewPageIfNecessary(first, last, count, total);
								} else if (last == total - 1 && addNextPage && !hasPaged) {
									hasPaged = true;
									requestNewPageIfNecessary(first, last, count, total);
								}
							}
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							first = view.getFirstVisiblePosition();
							last = view.getLastVisiblePosition();
							count = view.getChildCount();
							total = view.getCount();
							// Starting at Integer.MAX_VALUE means that if no child is measured, y
							// never equals a later on-screen Y, so no page request follows.
							int[] locationm = { Integer.MAX_VALUE, Integer.MAX_VALUE };
							try {
								if (addNextPage && count >= 1) {
									if (view.getChildAt(count - 1) != null) {
										view.getChildAt(count - 1).getLocationOnScreen(locationm);
									}
								} else {
									// count - count + 0 is 0, the first visible child, read when
									// paging backward or when the list has no children.
									if (view.getChildAt(count - count + 0) != null) {
										view.getChildAt(count - count + 0).getLocationOnScreen(locationm);
									}
								}
							} catch (Exception e) {
								// On an exception the error is only logged, and y takes whatever
								// value locationm holds.
								LogUtils2.error("HSEXCEPTION", e.getMessage());
							}
							y = locationm[1];
							break;
						default:
							break;
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					int[] pointLocation = new int[2];
					View point = view.getChildAt(firstVisibleItem + visibleItemCount - 1);
					if (point != null) {
						point.getLocationInWindow(pointLocation);
					}
				}
			};
		}
		return mScrollListener;
	}

	/**
	 * 请求下一页或者上一页的数据。向下翻页时，若还有下一页且最后一个可见项是列表末项，则从新的begin开始请求；
	 * 若没有下一页则提示已是最后一页。向上翻页时，若第一个可见项是列表首项，则将begin前移一页，
	 * 小于0时置为0，若已在首页则提示已是第一页。最后将begin赋值给firstIndex。
	 * 
	 * @param first
	 * @param last
	 * @param count
	 * @param total
	 */
	private void requestNewPageIfNecessary(int first, int last, int count, int total) {
		if (addNextPage) {
			if (hasNextPage) {
				if (last == total - 1) {
					// Next page starts right after the last loaded row. For example, firstIndex 0 and
					// total 20 give begin 20. The cast to short wraps above 32767.
					begin = (short) (firstIndex + total);
					onLastListItemDisplayed(begin, count);
				}
			} else {
				if (last == total - 1) {
					// With hasNextPage false this passes true, which selects the last-page
					// message.
					showChangePageToast(!hasNextPage);
				}
			}
		} else {
			if (first == 0) {
				// For example, firstIndex 20 gives begin 0, and firstIndex 0 shows the first-page
				// toast instead of a request.
				begin = (short) (firstIndex - PAGE_SIZE);
				if (begin < 0) {
					begin = 0;
				}
				if (firstIndex == 0) {
					showChangePageToast(addNextPage);
				} else {
					onFirstListItemDisplayed(begin, count);
				}
			}
		}
		// begin is a field, so when no branch above sets it, firstIndex takes the begin from the
		// previous request.
		firstIndex = begin;
		return;
	}

	/**
	 * 当最后的一条数据展示之后
	 * 
	 * @param pTime
	 * @param count
	 */
	private void onLastListItemDisplayed(short pTime, int count) {

	}

	/**
	 * 首屏数据展示之后
	 * 
	 * @param pTime
	 * @param count
	 */
	private void onFirstListItemDisplayed(short pTime, int count) {

	}

	/**
	 * 在3秒内只能弹一次Toast
	 * 
	 * @param isGreaterThan
	 */
	private void showChangePageToast(boolean isGreaterThan) {
		if (canShowToast) {
			canShowToast = false;
			// After 3000 ms the runnable sets canShowToast back to true, allowing the next toast.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					canShowToast = true;
				}
			}, 3000);
			// True selects the last-page message and false the first-page message.
			if (isGreaterThan) {
				CommonUtils.showToast("已经是最后一页了");
			} else {
				CommonUtils.showToast("已经是第一页了");
			}
		}
	}
}
