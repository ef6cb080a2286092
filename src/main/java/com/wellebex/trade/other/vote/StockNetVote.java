/*
 * Runs a meeting-voting screen in one of two modes, chosen by whether the launching intent carries
 * a "url" extra. In web mode it asks the server for a ticket (function 840), appends the ticket, a
 * check string, account and phone fields to the url, and loads the result in a WebView. In native
 * mode it sends an ExchangeQueryRequest or ExchangeInfoRequest, depending on the
 * "trade_net_vote_type" config value, to fill a code spinner and build one input view per motion
 * group, then submits the collected answers with an ExchangeListRequest. Every reply arrives on
 * mHandler, which dispatches by function id and by matching the event id against
 * requestCodeEventID or requestVoteEventID. Replies fill the shared fields meetingSeq,
 * exchangeType and stockAccount, which submit later reads.
 */
package com.wellebex.trade.other.vote;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeListRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络投票
 * 界面以列表形式展示投票项，每一项为单选或输入框，
 * 点击投票按钮后提交全部输入内容至服务器；传入url时改为网页投票
 */
public class StockNetVote extends AbstractTradeActivity {

	/**
	 * Container for the vote form. createLayout adds one child per motion group, plus an optional
	 * select-all row at the end. The vote button walks these children to collect answers. The item
	 * loaders empty it before each new request, so views do not pile up.
	 */
	private LinearLayout netVoteLayout;

	/**
	 * Entries have the form "投票代码:<code>". Both selection and submit split the label on ":" and
	 * use the second part as stock_code.
	 */
	private Spinner codeSpinner;

	private Button voteBtn;

	/**
	 * Rebuilt on every vote-button press and read later by the confirm-dialog callback. It
	 * therefore holds the answers gathered at the moment of the last press.
	 */
	private StringBuffer buffer;

	/**
	 * Maps a group number, as a string, to the first motion row of that group. Later rows with the
	 * same key are appended to that entry's subMotions. doPacket and doPacket2 clear it before
	 * parsing.
	 */
	private LinkedHashMap<String, VoteMotionInfo> linkedHashMap = new LinkedHashMap<String, VoteMotionInfo>();

	/** 筛选类别，取自配置trade_net_vote_type */
	private String type = "0";

	/** 会议ID */
	private String meetingSeq = "";

	/** 市场类型 **/
	private String exchangeType = "";

	/** 股票账号 **/
	private String stockAccount = "";

	/**
	 * Holds the reply parsed most recently by doPacket or doPacket2.
	 */
	private EntrustRequest tradePacket;

	/**
	 * Maps each distinct code to its spinner label. A code that appears in several rows is stored
	 * once, in first-seen order.
	 */
	private LinkedHashMap<String, String> enRefcodeHashMap;

	/**
	 * A non-null value selects web mode. The value is read from the intent both when the layout is
	 * chosen and when the page is initialised.
	 */
	private String url = null;

	/**
	 * Assigned only in web mode by initWebView; it stays null on the native path.
	 */
	private WebView webView = null;

	private String titleName = null;

	/**
	 * Ticket returned in the function-840 reply. It is appended to the url as servticket_id.
	 */
	private String servticket_id;

	/**
	 * Check string from the same function-840 reply. It is appended to the url next to the ticket.
	 */
	private String check_string;

	/**
	 * Default exchange type "1". It becomes "2" only for one specific entry activity id. submit
	 * sends it as exchange_type unless exchangeType was filled by a function-217 reply.
	 */
	private String markey_type = "1";

	/**
	 * Event id of the latest request whose reply feeds the code spinner. mHandler compares
	 * incoming events against it; it stays -1 until such a request is sent.
	 */
	private int requestCodeEventID = -1;

	/**
	 * Event id of the latest request whose reply should become the vote items. Only the loaders
	 * that take a code and use ExchangeQueryRequest set it.
	 */
	private int requestVoteEventID = -1;

	/**
	 * Uses the "title_name" intent extra as the title and caches it in titleName. Falls back to
	 * "网络投票" when the extra is absent.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		titleName = this.getIntent().getStringExtra("title_name");
		if (null == titleName) {
			return "网络投票";
		}
		return titleName;
	}

	/**
	 * Picks the web layout when a "url" extra exists, otherwise the native form layout.
	 * onWellebexInitPage reads the same extra, so the view ids it looks up match the layout
	 * inflated here.
	 */
	@Override
	protected void onSetContentView(Context context, ViewGroup inflater) {
		url = this.getIntent().getStringExtra("url");
		if (null != url) {
			View.inflate(context, R.layout.stock_net_vote_activity2, getMainLayout());
		} else {
			View.inflate(context, R.layout.stock_net_vote_activity, getMainLayout());
		}
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The value "0" selects the ExchangeQueryRequest path; any other value selects the
		// ExchangeInfoRequest path further down.
		type = AppConfigManager.getInstance().getParamConfig().getString("trade_net_vote_type");

		// 按入口设置市场类型
		url = this.getIntent().getStringExtra("url");
		String enter_activity = this.getIntent().getStringExtra("activity_id");
		// Only these two entry activity ids change the market type. Any other entry keeps the
		// default "1".
		if ("1-21-4-37-1".equals(enter_activity)) {
			this.markey_type = "1";
		} else if ("1-21-4-37-2".equals(enter_activity)) {
			this.markey_type = "2";
		}

		// The WebView is configured first so that the function-840 reply triggered by
		// requestServticketId has a view to load into.
		if (null != url) {
			initWebView();
			requestServticketId();
		} else {
			if (type.equals("0")) {
				initView(this.getIntent());
				if (getIntent().getStringExtra("type") != null) {
					// When the intent supplies "type", that value is used as the exchange type
					// instead of markey_type.
					this.loadDataWithType(this.getIntent().getStringExtra("meeting_seq"), this.getIntent().getStringExtra("type"));
				} else {
					if (markey_type != null) {
						this.loadDataWithType(this.getIntent().getStringExtra("meeting_seq"), markey_type);
					} else {
						this.loadData(this.getIntent().getStringExtra("meeting_seq"));
					}
				}
			} else {
				initView(this.getIntent());
				if (getIntent().getStringExtra("type") != null) {
					// Here the intent's stock_code is known, so the items request and the stock
					// query for that code are sent at once.
					this.loadDataCodeWithType2(this.getIntent().getStringExtra("meeting_seq"), this.getIntent().getStringExtra("stock_code"), this.getIntent()
							.getStringExtra("type"));
				} else {
					if (markey_type != null) {
						// On this branch the "type" extra is null, so the code argument is null
						// and requestCode sends no stock query. markey_type is passed as the
						// exchange type.
						this.loadDataCodeWithType2(this.getIntent().getStringExtra("meeting_seq"), this.getIntent().getStringExtra("type"), markey_type);
					} else {
						this.loadData2(this.getIntent().getStringExtra("meeting_seq"), this.getIntent().getStringExtra("stock_code"));
					}
				}
			}
		}
	}

	/**
	 * Header setup variant. It disables the vote button and labels it "已投票" when the "deal_status"
	 * extra is "1". It hides both arrow images and the status view, and shows the meeting name in
	 * dark, bold, 20sp text.
	 */
	private void initView1(Intent intent) {
		netVoteLayout = (LinearLayout) findViewById(R.id.net_vote_linear);
		voteBtn = (Button) findViewById(R.id.vote_btn);
		// The emptiness check guards the equals call below against a missing extra.
		if (!CommonUtils.isEmptyText(getIntent().getStringExtra("deal_status"))) {
			if (getIntent().getStringExtra("deal_status").equals("1")) {
				voteBtn.setEnabled(false);
				voteBtn.setText("已投票");
			}
		}
		voteBtn.setOnClickListener(this.onClickListener);

		ImageView leftBtn = ((ImageView) findViewById(R.id.vote_list_left_btn));
		ImageView rightBtn = ((ImageView) findViewById(R.id.vote_list_right_btn));
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		TextView tv = ((TextView) findViewById(R.id.vote_info));
		tv.setTextColor(0xff454545);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.getPaint().setFakeBoldText(true);
		findViewById(R.id.vote_status).setVisibility(View.GONE);
		TextView vote_code_name = ((TextView) findViewById(R.id.vote_code_name));
		TextView vote_info = ((TextView) findViewById(R.id.vote_time));

		tv.setText(intent.getStringExtra("meeting_name"));
		vote_code_name.setText(intent.getStringExtra("code_name"));
		vote_info.setText(intent.getStringExtra("time"));
	}

	/**
	 * Sets only zoom, wide-viewport and password-saving options here. JavaScript, storage, cache
	 * and clients are configured once the ticket reply arrives.
	 */
	private void initWebView() {
		webView = (WebView) this.findViewById(R.id.stock_net_vote_webview);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSavePassword(false);
	}

	/**
	 * Binds the form views and fills the header from the intent extras. It also installs the
	 * spinner listener that reloads items whenever a code is picked.
	 */
	private void initView(Intent intent) {
		netVoteLayout = (LinearLayout) findViewById(R.id.net_vote_linear);
		voteBtn = (Button) findViewById(R.id.vote_btn);
		voteBtn.setOnClickListener(this.onClickListener);

		TextView vote_info = ((TextView) findViewById(R.id.vote_info));
		TextView vote_time = ((TextView) findViewById(R.id.vote_time));
		vote_info.setText(intent.getStringExtra("meeting_name"));
		vote_time.setText(intent.getStringExtra("time"));
		codeSpinner = (Spinner) findViewById(R.id.net_vote_code_spinner);
		codeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				meetingSeq = "";
				exchangeType = "";
				stockAccount = "";
				// 获取选中的
				String selectStr = codeSpinner.getSelectedItem().toString();
				// For the label "投票代码:123456", strings[1] is "123456".
				String[] strings = selectStr.split(":");
				StockNetVote.this.loadData(StockNetVote.this.getIntent().getStringExtra("meeting_seq"), strings[1]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * 按会议请求投票代码
	 */
	private void loadData(String meetingId) {
		// The id is stored as a code request, so the reply goes to siftCode and fills the spinner
		// rather than the item list.
		ExchangeQueryRequest packet = new ExchangeQueryRequest();
		packet.setStringValue("meeting_seq", meetingId);
		requestCodeEventID = MacsRequests.sendBusiness(packet, this.mHandler);
	}

	/**
	 * 按会议和市场类型请求投票代码
	 */
	private void loadDataWithType(String meetingId, String type) {
		// Same as the single-argument loadData, plus exchange_type. The reply is again routed to
		// siftCode.
		ExchangeQueryRequest packet = new ExchangeQueryRequest();
		packet.setStringValue("meeting_seq", meetingId);
		packet.setStringValue("exchange_type", type);
		requestCodeEventID = MacsRequests.sendBusiness(packet, this.mHandler);
	}

	/**
	 * 按投票代码请求投票项
	 */
	private void loadData(String meetingId, String code) {
		// Clears the previous form before the new reply is drawn. The event id is stored as a vote
		// request, so the reply goes to doPacket and becomes the item list.
		netVoteLayout.removeAllViews();
		ExchangeQueryRequest packet = new ExchangeQueryRequest();
		packet.setStringValue("meeting_seq", meetingId);
		packet.setStringValue("stock_code", code);
		requestVoteEventID = MacsRequests.sendBusiness(packet, this.mHandler);
		// Sends a separate stock query for the same code; its reply provides the exchange type and
		// stock account that submit uses.
		requestCode(code);
	}

	/**
	 * 按投票代码和市场类型请求投票项
	 */
	private void loadDataCodeWithType(String meetingId, String code, String type) {
		// Like loadData(meetingId, code), but also filters by exchange_type. The reply is routed
		// to doPacket.
		netVoteLayout.removeAllViews();
		ExchangeQueryRequest packet = new ExchangeQueryRequest();
		packet.setStringValue("meeting_seq", meetingId);
		packet.setStringValue("stock_code", code);
		packet.setStringValue("exchange_type", type);
		requestVoteEventID = MacsRequests.sendBusiness(packet, this.mHandler);

		requestCode(code);
	}

	/**
	 * 按会议请求投票代码
	 */
	private void loadData2(String meetingId) {
		// The id is stored as a code request, so a function-7806 reply goes to siftCode2.
		ExchangeInfoRequest packet = new ExchangeInfoRequest();
		packet.setStringValue("meeting_seq", meetingId);
		requestCodeEventID = MacsRequests.sendBusiness(packet, this.mHandler);
	}

	/**
	 * 按会议和股票代码请求投票代码
	 */
	private void loadData2(String meetingId, String code) {
		// The id is stored in requestCodeEventID, not requestVoteEventID. A function-7806 reply to
		// this request therefore goes to siftCode2 and fills the spinner.
		netVoteLayout.removeAllViews();

		ExchangeInfoRequest packet = new ExchangeInfoRequest();
		packet.setStringValue("meeting_seq", meetingId);
		packet.setStringValue("stock_code", code);
		requestCodeEventID = MacsRequests.sendBusiness(packet, this.mHandler);
		requestCode(code);
	}

	/**
	 * 请求数据（带交易类型）
	 */
	private void loadDataWithType2(String meetingId, String type) {
		// Same as the single-argument loadData2, plus exchange_type.
		ExchangeInfoRequest packet = new ExchangeInfoRequest();
		packet.setStringValue("meeting_seq", meetingId);
		packet.setStringValue("exchange_type", type);
		requestCodeEventID = MacsRequests.sendBusiness(packet, this.mHandler);
	}

	/**
	 * 请求股东代码
	 * 
	 * @param stockCode
	 */
	private void requestCode(String stockCode) {
		// A null code sends nothing. Otherwise the query goes through TradeRequests with mHandler
		// as the receiver, and no event id is kept for it.
		if (stockCode != null) {
			TradeRequests.queryMacsPage(mHandler, 4, stockCode);
		}
	}

	/**
	 * 按会议、股票代码和市场类型请求投票代码
	 */
	private void loadDataCodeWithType2(String meetingId, String code, String type) {
		// Empties the form, then sends the info request. Its reply is matched as a code request
		// and reaches siftCode2; a stock query for the code follows.
		netVoteLayout.removeAllViews();

		ExchangeInfoRequest packet = new ExchangeInfoRequest();
		packet.setStringValue("meeting_seq", meetingId);
		packet.setStringValue("stock_code", code);
		packet.setStringValue("exchange_type", type);
		requestCodeEventID = MacsRequests.sendBusiness(packet, this.mHandler);
		requestCode(code);
	}

	private void requestServticketId() {

		// The router system id comes from the "trade_net_vote_router_system_id" config value. The
		// packet's function id 840 matches the handler branch that reads the ticket and opens the
		// page.
		String routerSystemId = AppConfigManager.getInstance().getParamConfig().getString("trade_net_vote_router_system_id");

		DatasetBizPacket packet = new DatasetBizPacket(103, 840);
		packet.setStringValue("router_system_id", routerSystemId);
		MacsRequests.sendBusiness(packet, this.mHandler);
	}

	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message message) {
			// The same event object is read twice here. data is used only by the function-840
			// branch.
			INetworkEvent netevent = INetworkEvent.class.cast(message.obj);
			byte[] data = ((INetworkEvent) message.obj).getMessageBody();

			// Function-7805 replies are split by event id: code requests go to siftCode for the
			// spinner, vote requests go to doPacket for the form. Replies that match neither id
			// are ignored.
			if (netevent.getFunctionId() == 7805) {
				if (netevent.getEventId() == requestCodeEventID) {
					siftCode(netevent);
				} else if (netevent.getEventId() == requestVoteEventID) {
					doPacket(netevent);
				}
			}

			// This if-chain is separate from the 7805 check above. A 7805 event matches none of
			// its branches and ends here.
			if (netevent.getFunctionId() == 7806) {
				if (netevent.getEventId() == requestCodeEventID) {
					siftCode2(netevent);
				} else if (netevent.getEventId() == requestVoteEventID) {
					doPacket2(netevent);
				}
			} else if (netevent.getFunctionId() == 28558) {
				// Shows the server's error_result text when present. When it is empty, error_code
				// "0" is reported as success and any other code as failure.
				EntrustRequest entrustPacket = new EntrustRequest(netevent.getMessageBody());
				String info = entrustPacket.getStringValue("error_result");
				if (CommonUtils.isEmptyText(info)) {
					String errorNo = entrustPacket.getStringValue("error_code");
					if (errorNo.equals("0")) {
						info = "提交成功!";
					} else {
						info = "提交失败!";
					}
				}
				DialogUtils.showMessage(StockNetVote.this, info);
			} else if (netevent.getFunctionId() == 217) {
				// F217处理
				processMacsStockExQuery217(netevent);
			} else if (netevent.getFunctionId() == 840) {
				// A reply with at least one row carries the ticket and check string. An empty
				// reply shows the packet's error text instead of loading the page.
				DatasetBizPacket stPacket = new DatasetBizPacket(data);
				if (stPacket.getRowCount() > 0) {
					StockNetVote.this.check_string = stPacket.getStringValue("check_string");
					StockNetVote.this.servticket_id = stPacket.getStringValue("servticket_id");

					final String fullUrl = appendUrl(servticket_id, check_string, StockNetVote.this.url);

					// On a certificate error the handler cancels, so the page does not load rather
					// than continuing over that connection.
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
							// 证书校验失败时不继续加载
							handler.cancel();
						}
					});

					// WebSettings获得当前属于WebView的设置
					WebSettings webSetting = webView.getSettings();
					webSetting.setJavaScriptEnabled(true);
					// gb2312 becomes the default decoding for pages that declare no charset.
					webSetting.setDefaultTextEncodingName("gb2312");
					// 开启数据库存储
					webSetting.setDatabaseEnabled(true);
					// Web database files go into the app-private "database" directory.
					String dir = getDir("database", Context.MODE_PRIVATE).getPath();
					webSetting.setDatabasePath(dir);
					StockNetVote.this.webView.getSettings().setDomStorageEnabled(true);

					// 1024 * 1024 * 8 = 8388608 bytes, an 8 MB cap on the application cache.
					StockNetVote.this.webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
					String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
					StockNetVote.this.webView.getSettings().setAppCachePath(appCacheDir);
					StockNetVote.this.webView.getSettings().setAllowFileAccess(true);
					StockNetVote.this.webView.getSettings().setAppCacheEnabled(true);

					webView.setWebChromeClient(new WebChromeClient() {

						// 设置web的数据库限额
						public void onExceededDatabaseQuota(String url, String databaseIdentifier, long estimatedSize, long totalQuota,
								WebStorage.QuotaUpdater quotaUpdater) {
							// Every quota request is answered with 1024 * 1024 * 5 = 5242880 bytes
							// (5 MB), whatever size the page estimated.
							quotaUpdater.updateQuota(1024 * 1024 * 5);
						}
					});

					webView.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Acting only on ACTION_DOWN means one press steps back one page, not
							// two. Returning false when there is no history lets the activity
							// handle back as usual.
							if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
								webView.goBack();
								return true;
							}
							return false;
						}
					});
					webView.loadUrl(fullUrl);

				} else {
					DialogUtils.showMessage(StockNetVote.this, stPacket.getErrorInfo());
				}
			}
		}

		@Override
		public void errorResult() {

		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View button) {
			// Each press starts an empty buffer. For example, children returning "*A", "" and "*B"
			// yield "AB".
			buffer = new StringBuffer();
			String message;
			for (int i = 0; i < netVoteLayout.getChildCount(); i++) {
				View group = netVoteLayout.getChildAt(i);
				if (group instanceof StockNetVoteInterface) {
					message = ((StockNetVoteInterface) group).checkSelectItem();
					if (!CommonUtils.isEmptyText(message)) {
						// A leading "*" marks answer text, which is appended without the star. Any
						// other non-empty text is a validation message: it is shown and submission
						// stops. Empty text adds nothing.
						if (message.startsWith("*")) {
							buffer.append(message.substring(1));
						} else {
							DialogUtils.showMessage(StockNetVote.this, message);
							return;
						}
					}
				}
			}

			DialogUtils.showDialogFull(StockNetVote.this, "网络投票", "确认提交?", "取消", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();//取消
				}
			}, "确定", new CommonSelectDialog.OnDialogClickListener() {
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					// meetingSeq is taken from the last parsed item row. If it is still empty, for
					// example right after a spinner change, the intent's meeting_seq is used.
					String meeSeq = meetingSeq;
					if (CommonUtils.isEmptyText(meetingSeq)) {
						meeSeq = StockNetVote.this.getIntent().getStringExtra("meeting_seq");
					}
					submit(meeSeq, buffer.toString());
					dialog.dismiss();
				}
			});
		}
	};

	/**
	 * Sorts the groups by numeric group number in descending order before building the form. For
	 * groups 1, 3, 2 the comparator returns 1 whenever the second entry is larger, giving 3, 2, 1.
	 * groupNo always holds a parsed int, so parseInt cannot fail here.
	 */
	private void sortData(LinkedHashMap<String, VoteMotionInfo> linkedHashMap) {
		// 讲map数据转化成列表
		List<Map.Entry<String, VoteMotionInfo>> list = new ArrayList<Map.Entry<String, VoteMotionInfo>>(linkedHashMap.entrySet());

		// 使用Collections的Sort方法排列
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, VoteMotionInfo> obj1 = (Map.Entry<String, VoteMotionInfo>) o1;
				@SuppressWarnings("unchecked")
				Map.Entry<String, VoteMotionInfo> obj2 = (Map.Entry<String, VoteMotionInfo>) o2;
				if (Integer.parseInt(obj2.getValue().groupNo) - Integer.parseInt(obj1.getValue().groupNo) == 0) {
					return 0;
				} else if (Integer.parseInt(obj2.getValue().groupNo) - Integer.parseInt(obj1.getValue().groupNo) > 0) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		// createLayout adds views, so the work is posted to the UI thread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				createLayout(list);
			}
		});

	}

	/**
	 * Builds the page address by appending parameters to url. Each parameter is prefixed with "&",
	 * so the base url is expected to already carry a query string.
	 */
	private String appendUrl(String servticket_id, String check_string, String url) {

		StringBuilder str = new StringBuilder();

		str.append(url);

		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		// The MAC address reported by WifiManager for the current connection is appended as
		// mac_address.
		str.append("&mac_address=").append(info.getMacAddress());
		str.append("&servticket_id=");
		str.append(servticket_id);

		str.append("&check_string=");
		str.append(check_string);

		str.append("&app_user_id=").append(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId());

		str.append("&branch_no=").append(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getBranchNo());

		// The stored user telephone is sent twice, as auth_op_station and as telphone.
		// auth_product_type is sent with no value.
		str.append("&auth_op_station=").append(AppConfigManager.getInstance().getDataConfig().getUserTelephone());

		str.append("&auth_product_type=");

		str.append("&telphone=").append(AppConfigManager.getInstance().getDataConfig().getUserTelephone());

		return str.toString();
	}

	/**
	 * 根据投票项生成界面
	 * 
	 * @param list
	 */
	private void createLayout(List<Map.Entry<String, VoteMotionInfo>> list) {
		// Rebuilds choiceGroups from scratch while adding views. It does not empty netVoteLayout
		// itself; it relies on the item loaders having done so before the request.
		boolean hasChoice = false;
		choiceGroups.clear();
		for (Map.Entry<String, VoteMotionInfo> entry : list) {
			VoteMotionInfo voteInfo = entry.getValue();
			// vote_type "0" produces a choice group, which is also registered for select-all.
			// Every other type gets a text-entry group.
			if (voteInfo.voteType.equals("0")) {
				hasChoice = true;
				StockNetVoteChoiceGroup choiceGroup = new StockNetVoteChoiceGroup(StockNetVote.this);
				choiceGroup.setData(voteInfo);
				netVoteLayout.addView(choiceGroup);
				choiceGroups.add(choiceGroup);
			} else {
				StockNetVoteEditTextGroup editTextGroup = new StockNetVoteEditTextGroup(StockNetVote.this);
				editTextGroup.setData(voteInfo);
				netVoteLayout.addView(editTextGroup);
			}
		}

		// 如果有选择项的话则出现全选
		if (hasChoice) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout allLayout = (LinearLayout) inflater.inflate(R.layout.stock_net_vote_choice_all, null);
			RadioGroup rg = (RadioGroup) allLayout.findViewById(R.id.net_vote_radiogroup);
			RadioButton r1 = (RadioButton) allLayout.findViewById(R.id.all_r1);
			RadioButton r2 = (RadioButton) allLayout.findViewById(R.id.all_r2);
			RadioButton r3 = (RadioButton) allLayout.findViewById(R.id.all_r3);
			r1.setOnClickListener(selectAllListener);
			r2.setOnClickListener(selectAllListener);
			r3.setOnClickListener(selectAllListener);

			netVoteLayout.addView(allLayout);
			for (int j = 0; j < choiceGroups.size(); j++) {
				choiceGroups.get(j).setPGroup(rg);
			}
		}

	}

	/**
	 * Choice groups of the current form, filled by createLayout and walked by selectAllListener.
	 */
	private ArrayList<StockNetVoteChoiceGroup> choiceGroups = new ArrayList<StockNetVoteChoiceGroup>();

	/**
	 * Maps the three select-all buttons onto the matching button of every choice group: all_r1 to
	 * performClickBtn1, all_r2 to performClickBtn2, all_r3 to performClickBtn3.
	 */
	private View.OnClickListener selectAllListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.all_r1) {
				for (StockNetVoteChoiceGroup group : choiceGroups) {
					group.performClickBtn1();
				}
			} else if (view.getId() == R.id.all_r2) {
				for (StockNetVoteChoiceGroup group : choiceGroups) {
					group.performClickBtn2();
				}
			} else if (view.getId() == R.id.all_r3) {
				for (StockNetVoteChoiceGroup group : choiceGroups) {
					group.performClickBtn3();
				}
			}
		}
	};

	/**
	 * Sends the answer string as batch_info along with the meeting and the spinner's selected
	 * code. Uses the same "label:code" split as the spinner listener.
	 */
	private void submit(String meetingSeq, String map) {
		ExchangeListRequest packet = new ExchangeListRequest();
		packet.setStringValue("meeting_seq", meetingSeq);
		if (codeSpinner.getSelectedItem() != null) {
			//  获取选中的
			String selectStr = codeSpinner.getSelectedItem().toString();
			String[] strings = selectStr.split(":");
			packet.setStringValue("stock_code", strings[1]);
		}
		// markey_type is written first as exchange_type. The exchangeType check below overwrites
		// it when a function-217 reply supplied a value.
		packet.setStringValue("exchange_type", markey_type);

		packet.setStringValue("batch_info", map);

		// 市场类型
		if (!CommonUtils.isEmptyText(exchangeType)) {
			packet.setStringValue("exchange_type", exchangeType);
		}
		// 股东代码
		if (!CommonUtils.isEmptyText(stockAccount)) {
			packet.setStringValue("stock_account", stockAccount);
		}
		MacsRequests.sendBusiness(packet, mHandler);
	}

	/**
	 * Turns a vote reply into motion groups. Each row also updates meetingSeq, so the last row's
	 * value is the one kept.
	 */
	private void doPacket(INetworkEvent netevent) {
		linkedHashMap.clear();

		tradePacket = new EntrustRequest(netevent.getMessageBody());
		for (int i = 0; i < tradePacket.getRowCount(); i++) {
			tradePacket.setRowIndex(i);
			meetingSeq = tradePacket.getStringValue("meeting_seq");
			String codeKey = tradePacket.getStringValue("vote_motion");// 议案编号
			if (CommonUtils.isEmptyText(codeKey)) {
				continue;
			}

			try {
				// The motion number is read as a float and truncated. For example, "1.01" and
				// "1.02" both give group 1, so the first becomes the head and the second one of
				// its subMotions. A value that does not parse throws, and the catch below skips
				// that row.
				int code = (int) Float.valueOf(codeKey).floatValue();

				VoteMotionInfo info = new VoteMotionInfo();
				info.groupNo = "" + code;
				info.voteMotion = tradePacket.getStringValue("vote_motion");// 会议议案编号
				info.initDate = tradePacket.getStringValue("init_date");// 日期
				info.voteInfo = tradePacket.getStringValue("vote_info");// 议案信息
				info.voteType = tradePacket.getStringValue("vote_type");// 议案投票类别
				info.voteNumControl = tradePacket.getStringValue("numcontrol");// 是否需要数字控制
				info.enRefcode = tradePacket.getStringValue("en_refcode");// 投票代码多值串
				info.voteRelation = tradePacket.getStringValue("vote_relation");// 投票类别的关系
				info.meetingSeq = tradePacket.getStringValue("meeting_seq"); // 会议Id
				info.meetingName = tradePacket.getStringValue("meeting_name");// 会议名称
				info.positionStr = tradePacket.getStringValue("position_str"); // 位置标识字符串

				if (linkedHashMap.containsKey("" + code)) {
					linkedHashMap.get("" + code).subMotions.add(info);
				} else {
					linkedHashMap.put("" + code, info);
				}
			} catch (Exception e) {
				// 忽略无法解析的记录
			}
		}

		sortData(linkedHashMap);

	}

	/**
	 * Same grouping as doPacket, except the group key comes from stock_code parsed as a number.
	 * Rows whose code contains non-numeric text are skipped by the catch.
	 */
	private void doPacket2(INetworkEvent netevent) {
		linkedHashMap.clear();

		tradePacket = new EntrustRequest(netevent.getMessageBody());
		for (int i = 0; i < tradePacket.getRowCount(); i++) {
			tradePacket.setRowIndex(i);

			// 会议Id
			meetingSeq = tradePacket.getStringValue("meeting_seq");
			String codeKey = tradePacket.getStringValue("stock_code");// 代码
			if (CommonUtils.isEmptyText(codeKey)) {
				continue;
			}

			try {
				// A code such as "123456" gives key "123456"; only rows with the same numeric code
				// share an entry.
				int code = (int) Float.valueOf(codeKey).floatValue();

				VoteMotionInfo info = new VoteMotionInfo();
				info.groupNo = "" + code;
				info.voteMotion = tradePacket.getStringValue("vote_motion");// 会议议案编号
				info.initDate = tradePacket.getStringValue("init_date");// 日期
				info.voteInfo = tradePacket.getStringValue("vote_info");// 议案信息
				info.voteType = tradePacket.getStringValue("vote_type");// 议案投票类别
				info.voteNumControl = tradePacket.getStringValue("numcontrol");// 是否需要数字控制
				info.enRefcode = tradePacket.getStringValue("en_refcode");// 投票代码多值串
				info.voteRelation = tradePacket.getStringValue("vote_relation");// 投票类别的关系
				info.meetingSeq = tradePacket.getStringValue("meeting_seq"); // 会议Id
				info.meetingName = tradePacket.getStringValue("meeting_name");// 会议名称
				info.positionStr = tradePacket.getStringValue("position_str"); // 位置标识字符串

				if (linkedHashMap.containsKey("" + code)) {
					linkedHashMap.get("" + code).subMotions.add(info);
				} else {
					linkedHashMap.put("" + code, info);
				}
			} catch (Exception e) {
				// 忽略无法解析的记录
			}
		}

		sortData(linkedHashMap);

	}

	/**
	 * F217处理
	 * 
	 * @param netevent
	 */
	private void processMacsStockExQuery217(INetworkEvent netevent) {
		// Handles the stock-info reply. exchangeType is stored as soon as rows exist, even when no
		// account is found below.
		StockInfoRequest packet = new StockInfoRequest(netevent.getMessageBody());
		if (packet.getRowCount() > 0) {
			// 得到交易类别
			this.exchangeType = packet.getExchangeType();
			// 得到股东代码
			String stockAccount = packet.getStringValue("stock_account");
			// The account in the reply is only checked for being non-blank. The account actually
			// kept is the first one TradeAccountUtils returns for the exchange type.
			if (stockAccount.trim().length() > 0 && exchangeType.trim().length() > 0) {
				ArrayList<String> list = TradeAccountUtils.getAccountValues(exchangeType);
				if (list.size() > 0) {
					stockAccount = list.get(0);
					this.stockAccount = stockAccount;
				} else {
					// When no local account matches the exchange type, stockAccount stays as
					// cleared, and the user is asked to pick another code.
					DialogUtils.showMessage(StockNetVote.this, "没有对应股东账号,请重新选择投票代码!");
				}
			}
		}
	}

	/**
	 * Fills the code spinner from en_refcode. Each value is a "|"-separated list, escaped because
	 * split takes a regex; "111|222" and "222|333" give three entries, 111, 222 and 333.
	 */
	private void siftCode(INetworkEvent netevent) {
		enRefcodeHashMap = new LinkedHashMap<String, String>();
		EntrustRequest codePacket = new EntrustRequest(netevent.getMessageBody());
		for (int i = 0; i < codePacket.getRowCount(); i++) {
			codePacket.setRowIndex(i);
			String enRefcodeStr = codePacket.getStringValue("en_refcode");// 投票代码多值串

			if (CommonUtils.isEmptyText(enRefcodeStr)) {
				continue;
			}
			String[] codes = enRefcodeStr.split("\\|");
			for (int j = 0; j < codes.length; j++) {
				enRefcodeHashMap.put(codes[j], "投票代码:" + codes[j]);
			}
		}

		// Spinner changes must run on the UI thread. Setting the adapter makes the spinner report
		// its first entry as selected, which starts the item load for that code.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (enRefcodeHashMap != null && enRefcodeHashMap.size() > 0) {
					// 创建投票代码适配器
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(StockNetVote.this, android.R.layout.simple_spinner_item,
							enRefcodeHashMap.values().toArray(new String[enRefcodeHashMap.size()]));
					// 设置数组适配器的布局样式
					arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 设置adapter
					codeSpinner.setAdapter(arrayAdapter);
					codeSpinner.setEnabled(true);
				} else {
					// With no codes, the spinner is made non-clickable and no item request
					// follows.
					codeSpinner.setClickable(false);
				}
			}
		});
	}

	/**
	 * Same as siftCode but reads the codes from stock_code.
	 */
	private void siftCode2(INetworkEvent netevent) {
		enRefcodeHashMap = new LinkedHashMap<String, String>();
		EntrustRequest codePacket = new EntrustRequest(netevent.getMessageBody());
		for (int i = 0; i < codePacket.getRowCount(); i++) {
			codePacket.setRowIndex(i);
			String enRefcodeStr = codePacket.getStringValue("stock_code");// 投票代码多值串

			if (CommonUtils.isEmptyText(enRefcodeStr)) {
				continue;
			}
			String[] codes = enRefcodeStr.split("\\|");
			for (int j = 0; j < codes.length; j++) {
				enRefcodeHashMap.put(codes[j], "投票代码:" + codes[j]);
			}
		}

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (enRefcodeHashMap != null && enRefcodeHashMap.size() > 0) {
					// 创建投票代码适配器
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(StockNetVote.this, android.R.layout.simple_spinner_item,
							enRefcodeHashMap.values().toArray(new String[enRefcodeHashMap.size()]));
					// 设置数组适配器的布局样式
					arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 设置adapter
					codeSpinner.setEnabled(true);
					codeSpinner.setAdapter(arrayAdapter);
				} else if (CommonUtils.isBrokerVariant6()) {
					codeSpinner.setEnabled(false);
				}
			}
		});
	}

}
