/*
 * Shows a stock's financial-analysis page: a score dial with a star rating, a top-five industry
 * ranking, and charts or tables for income indicators, main business income, revenue structure,
 * net profit, share capital structure and cash flow. setStock stores the stock and rebuilds the
 * page. init then creates one IChart per section, adds each chart's view to that section's
 * container in the inflated layout, and sends one HTTP request per section. Each response is
 * parsed into its model and handed to the matching chart through setData, and title text or
 * visibility changes are posted through View.post. The industry-ranking response also writes the
 * stock's rank into the score dial view, so those two sections share that view.
 */
package com.wellebex.winner.f10;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.winner.f10.model.BusiIncomePacket;
import com.wellebex.winner.f10.model.CapitalStructData;
import com.wellebex.winner.f10.model.CashFlowData;
import com.wellebex.winner.f10.model.F10ResultData;
import com.wellebex.winner.f10.model.FinanceScoreData;
import com.wellebex.winner.f10.model.ParallelIncomeModel;
import com.wellebex.winner.f10.model.IncomeStructureModel;
import com.wellebex.winner.f10.model.IndustryRankModel;
import com.wellebex.winner.f10.chart.BusinessIncomeChart;
import com.wellebex.winner.f10.chart.CapitalStructChart;
import com.wellebex.winner.f10.chart.CashFlowChart;
import com.wellebex.winner.f10.chart.FinanceScoreChart;
import com.wellebex.winner.f10.chart.IChart;
import com.wellebex.winner.f10.chart.IncomeStructureChart;
import com.wellebex.winner.f10.chart.NetProfitChart;
import com.wellebex.winner.f10.chart.ParallelIncomeTableChart;
import com.wellebex.winner.f10.chart.TopFiveIndustryChart;
import com.wellebex.winner.f10.data.F10CodeInfo;
import com.wellebex.winner.f10.network.HttpClientHolder;
import com.wellebex.winner.f10.utils.DateUtils;
import com.wellebex.winner.f10.utils.DisplayUtils;
import com.wellebex.winner.f10.utils.ParseUtils;
import com.wellebex.winner.f10.view.finance.FinanceScoreDialView;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 财务分析模板.
 */
public class F10StockFinanceView extends LinearLayout {

	/** 股票信息 **/
	private F10CodeInfo mStock;

	public F10StockFinanceView(Context context) {
		super(context);
	}

	public F10StockFinanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This runs on every setStock call. removeAllViews comes first so a new stock replaces the
	 * inflated page instead of stacking a second copy under it. The current skin is also applied
	 * to the view again on each call.
	 */
	private void onCreate() {
		removeAllViews();
		// init also sends every section request, so each setStock call reloads the whole page.
		init();
		SkinManager.getInstance().applySkinToView(this);
	}

	/** 评分季度 **/
	private TextView finance_score_quarter_tv;
	
	/** 评分 **/
	private RatingBar finance_rating_bar;

	/** 评分数值 **/
	private TextView finance_rating_text;

	/** 财务评分图 **/
	private IChart mScoreDialChart;

	/** 行业排名图 **/
	private IChart mIndustryRankingChart;

	/** 收益指标标题 **/
	private TextView income_spec_tv;

	/** 收益指标表图 **/
	private IChart mIncomeSpecChart;

	/** 主营收入标题 **/
	private TextView business_income_tv;

	/** 主营收入图 **/
	private IChart mBusiIncomeChart;

	/** 营业收入结构标题 **/
	private TextView income_structure_tv;

	/** 营业收入结构图 **/
	private IChart mIncomeStructureChart;

	/** 净利润标题 **/
	private TextView netprofit_tv;

	/** 净利润图 **/
	private IChart mNetProfitChart;

	/** 股本结构标题 **/
	private TextView capital_structure_tv;

	/** 股本结构图 **/
	private IChart mCapitalStructureChart;

	/** 现金流量标题 **/
	private TextView cashflow_tv;

	/** 现金流量图 **/
	private IChart mCashFlowChart;
	
	/**
	 * Only these five section containers are fields, because their parse methods hide or show
	 * them. The score, industry and income-indicator containers stay locals in init and are never
	 * hidden.
	 */
	private FrameLayout business_income_layout;
	private FrameLayout income_structure_layout;
	private FrameLayout netprofit_layout;
	private FrameLayout capital_structure_layout;
	private FrameLayout cashflow_layout;

	/**
	 * 初始化.
	 */
	private void init() {
		// Inflates with this view as parent, so the page's children become children of this
		// LinearLayout and the findViewById calls below search them.
		inflate(getContext(), R.layout.stock_f10_finance_page, this);

		finance_score_quarter_tv = (TextView) findViewById(R.id.finance_score_quarter_tv);
		FrameLayout finance_score_dial_container = (FrameLayout) findViewById(R.id.finance_score_dial_layout);
		FrameLayout finance_score_industry_layout = (FrameLayout) findViewById(R.id.finance_score_industry_top5_layout);

		finance_rating_bar = (RatingBar) findViewById(R.id.finance_rating_bar);
		finance_rating_text = (TextView) findViewById(R.id.finance_rating_text); 
		// Five stars matches getRating, whose half-star steps reach 5.0 at a score of 100.
		finance_rating_bar.setNumStars(5);

		// The charts are created before any request is sent, so a parse method can always call
		// setData on its chart.
		mScoreDialChart = new FinanceScoreChart();
		mIndustryRankingChart = new TopFiveIndustryChart();

		// Each chart supplies its own view, which is placed inside the FrameLayout the layout
		// reserves for that section.
		finance_score_dial_container.addView(mScoreDialChart.getChartView(getContext()));
		finance_score_industry_layout.addView(mIndustryRankingChart.getChartView(getContext()));

		income_spec_tv = (TextView) findViewById(R.id.income_spec_tv);
		FrameLayout income_spec_layout = (FrameLayout) findViewById(R.id.income_spec_layout);
		mIncomeSpecChart = new ParallelIncomeTableChart();
		income_spec_layout.addView(mIncomeSpecChart.getChartView(getContext()));

		business_income_tv = (TextView) findViewById(R.id.business_income_tv);
		business_income_layout = (FrameLayout) findViewById(R.id.business_income_layout);
		mBusiIncomeChart = new BusinessIncomeChart();
		business_income_layout.addView(mBusiIncomeChart.getChartView(getContext()));

		income_structure_tv = (TextView) findViewById(R.id.income_structure_tv);
		income_structure_layout = (FrameLayout) findViewById(R.id.income_structure_layout);
		mIncomeStructureChart = new IncomeStructureChart();
		income_structure_layout.addView(mIncomeStructureChart.getChartView(getContext()));

		netprofit_tv = (TextView) findViewById(R.id.net_profit_tv);
		netprofit_layout = (FrameLayout) findViewById(R.id.net_profit_layout);
		mNetProfitChart = new NetProfitChart();
		netprofit_layout.addView(mNetProfitChart.getChartView(getContext()));

		capital_structure_tv = (TextView) findViewById(R.id.capital_structure_tv);
		capital_structure_layout = (FrameLayout) findViewById(R.id.capital_structure_layout);
		mCapitalStructureChart = new CapitalStructChart();
		capital_structure_layout.addView(mCapitalStructureChart.getChartView(getContext()));

		cashflow_tv = (TextView) findViewById(R.id.cash_flow_tv);
		cashflow_layout = (FrameLayout) findViewById(R.id.cash_flow_layout);
		mCashFlowChart = new CashFlowChart();
		cashflow_layout.addView(mCashFlowChart.getChartView(getContext()));

		// 请求数据
		sendHSScoreRequest();
		// The requests are independent: each parse method touches only its own chart and widgets.
		// The ranking parse is the exception, since it also writes the rank into the score dial
		// view.
		sendIndustryRankingTop5Request();
		sendIncomeSpecRequest();
		sendBusiIncomeRequest();
		sendIncomeStructureRequest();
		sendNetProfitRequest();
		sendCapitalStruRequest();
		sendCashFlowRequest();
	}

	/**
	 * 请求股票恒生评分数据.
	 */
	private void sendHSScoreRequest() {
		FinanceScoreData request = new FinanceScoreData();

		// With no stock set, the request is still sent, just without a code or code type; the same
		// holds for every request method below.
		if (mStock != null) {
			request.setStockCode(mStock.getCode());
			request.setCodeType(DisplayUtils.getStyleCode(mStock.getCodeType()));
		}

		// Only a reply with a successful HTTP status reaches the parser. On any other status
		// nothing on screen changes, so the section keeps what the layout showed.
		HttpClientHolder.fetch(request, new HttpResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					parseHSScoreResp(response.body());
				}
				// The base callback's onResponse runs for successful and failed replies alike,
				// after any parsing.
				super.onResponse(call, response);
			}
		});
	}

	/**
	 * 解析股票恒生评分数据,并解析完成后进行更新UI.
	 */
	private void parseHSScoreResp(ResponseBody body) {
		FinanceScoreData response = new FinanceScoreData(body);
		
		// Any non-zero return code leaves the dial, the stars and the quarter title untouched.
		if (response.getReturnCode() == 0) {
			FinanceScoreData.ScoreItem[] items = response.getItems();
			// The dial gets the whole response even when items is empty. Only items[0] feeds the
			// stars and the title.
			mScoreDialChart.setData(response);
			if (items != null  && items.length > 0) {
				// An unparsable score falls back to 0, which gives a rating of 0.0. For example, a
				// score of 73 becomes ceil(7.3) * 0.5 = 4.0 stars.
				final float rating = getRating(ParseUtils.parseDouble(items[0].getScore(), 0.0F));
				final String str = DateUtils.getYearQuarter(items[0].getReportDate());

				// The widget updates are posted so they run on the view's UI thread, because this
				// method runs inside the network callback.
				post(new Runnable() {
					@Override
					public void run() {
						finance_rating_bar.setRating(rating);
						finance_rating_text.setText(String.valueOf(rating));

						finance_score_quarter_tv.setText("恒生评分(" + str + ")");
					}
				});
			}
		}
	}

	/**
	 * 请求行业排名数据的前5名.
	 */
	private void sendIndustryRankingTop5Request() {
		IndustryRankModel request = new IndustryRankModel();

		if (mStock != null) {
			request.setStockCode(mStock.getCode());
			request.setCodeType(DisplayUtils.getStyleCode(mStock.getCodeType()));
		}

		// Asks for the top five only, so the stock's own rank can be found only when it is among
		// those five.
		request.setCount("5");
		HttpClientHolder.fetch(request, new HttpResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					parseIndustryRankingTop5Resp(response.body());
				}
				super.onResponse(call, response);
			}
		});
	}

	/**
	 * 解析行业排名数据,并查询当只股票的排名,以更新UI.
	 */
	private void parseIndustryRankingTop5Resp(ResponseBody body) {
		final IndustryRankModel response = new IndustryRankModel(body);
		if (response.getReturnCode() == 0) {
			mIndustryRankingChart.setData(response);

			IndustryRankModel.Item[] items = response.getItems();
			if (items != null && items.length > 0) {
				IndustryRankModel.Item Item = null;
				// 查询当只股票的排名
				int ranking = 0;
				// Linear search by stock code: the first matching item wins, and with no stock set
				// no item matches.
				for (IndustryRankModel.Item item : items) {
					if (mStock != null && mStock.getCode().equals(item.getCode())) {
						Item = item;
						break;
					}
				}
				
				if(Item != null) {
					// An unparsable rank becomes 0.
					ranking = ParseUtils.parseInt(Item.getRank(),0);
				}

				// When the stock is not in the returned list, the dial's ranking stays as it was.
				if (Item != null) {
					final int _ranking = ranking;
					post(new Runnable() {
						@Override
						public void run() {
							// The cast requires the score chart's view to be a
							// FinanceScoreDialView. postInvalidate asks that view to redraw with
							// the new rank.
							FinanceScoreDialView view = (FinanceScoreDialView) mScoreDialChart.getChartView(getContext());
							view.setRanking(_ranking);
							view.postInvalidate();
						}
					});
				}
			}
		}
	}

	/**
	 * 请求收益指标数据.
	 */
	private void sendIncomeSpecRequest() {
		ParallelIncomeModel request = new ParallelIncomeModel();

		if (mStock != null) {
			request.setStockCode(mStock.getCode());
			request.setCodeType(DisplayUtils.getStyleCode(mStock.getCodeType()));
		}

		HttpClientHolder.fetch(request, new HttpResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					parseIncomeSpecResp(response.body());
				}
				super.onResponse(call, response);
			}
		});
	}

	/**
	 * 解析收益指标数据,并更新标题.
	 */
	private void parseIncomeSpecResp(ResponseBody body) {
		ParallelIncomeModel response = new ParallelIncomeModel(body);
		if (response.getReturnCode() == 0) {
			mIncomeSpecChart.setData(response);
			ParallelIncomeModel.Item[] items = response.getItems();
			// A dated title appears only when items exist, built from the first item's report date
			// as year and quarter. An empty list hides the title but not the table container.
			if(items != null  && items.length > 0) {
				final String str = DateUtils.getYearQuarter(items[0].getReportDate());
				post(new Runnable() {
					@Override
					public void run() {
						income_spec_tv.setVisibility(View.VISIBLE);
						income_spec_tv.setText("收益指标(" + str + ")");
					}
				});
			}else {
				post(new Runnable() {
					@Override
					public void run() {
						income_spec_tv.setVisibility(View.GONE);
					}
				});
			}
			
		}else {
			// On a non-zero return code the title is shown with whatever text it already had.
			post(new Runnable() {
				@Override
				public void run() {
					income_spec_tv.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 请求主营收入数据.
	 */
	private void sendBusiIncomeRequest() {
		BusiIncomePacket request = new BusiIncomePacket();

		if (mStock != null) {
			request.setStockCode(mStock.getCode());
			request.setCodeType(DisplayUtils.getStyleCode(mStock.getCodeType()));
		}

		HttpClientHolder.fetch(request, new HttpResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					parseBusiIncomeResp(response.body());
				}
				super.onResponse(call, response);
			}
		});
	}

	/**
	 * 解析主营收入数据.
	 */
	private void parseBusiIncomeResp(ResponseBody body) {
		final BusiIncomePacket response = new BusiIncomePacket(body);

		// This and the next four sections follow one rule. Return code 0 with items shows the
		// title and the chart. Return code 0 with no items hides both. Any other return code shows
		// both.
		if (response.getReturnCode() == 0) {
			mBusiIncomeChart.setData(response);
			BusiIncomePacket.BusiIncomeItem[] items = response.getItems();
			if(items == null || items.length == 0) {
				post(new Runnable() {
					@Override
					public void run() {
						business_income_tv.setVisibility(View.GONE);
						business_income_layout.setVisibility(View.GONE);
					}
				});
			}else {
				post(new Runnable() {
					@Override
					public void run() {
						business_income_tv.setVisibility(View.VISIBLE);
						business_income_layout.setVisibility(View.VISIBLE);
					}
				});
			}
		}else {
			post(new Runnable() {
				@Override
				public void run() {
					business_income_tv.setVisibility(View.VISIBLE);
					business_income_layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 请求营业收入结构数据.
	 */
	private void sendIncomeStructureRequest() {
		IncomeStructureModel request = new IncomeStructureModel();

		if (mStock != null) {
			request.setStockCode(mStock.getCode());
			request.setCodeType(DisplayUtils.getStyleCode(mStock.getCodeType()));
		}

		HttpClientHolder.fetch(request, new HttpResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					parseIncomeStructureResp(response.body());
				}
				super.onResponse(call, response);
			}
		});
	}

	/**
	 * 解析营业收入结构数据.
	 */
	private void parseIncomeStructureResp(ResponseBody body) {
		final IncomeStructureModel response = new IncomeStructureModel(body);

		// Same rule as main business income: only an empty list under return code 0 hides this
		// section.
		if (response.getReturnCode() == 0) {
			mIncomeStructureChart.setData(response);
			IncomeStructureModel.Item[] items = response.getItems();
			if(items == null || items.length == 0) {
				post(new Runnable() {
					@Override
					public void run() {
						income_structure_tv.setVisibility(View.GONE);
						income_structure_layout.setVisibility(View.GONE);
					}
				});
			}else {
				post(new Runnable() {
					@Override
					public void run() {
						income_structure_tv.setVisibility(View.VISIBLE);
						income_structure_layout.setVisibility(View.VISIBLE);
					}
				});
			}
		}else {
			post(new Runnable() {
				@Override
				public void run() {
					income_structure_tv.setVisibility(View.VISIBLE);
					income_structure_layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 请求净利润数据.
	 */
	private void sendNetProfitRequest() {
		F10ResultData request = new F10ResultData();

		if (mStock != null) {
			request.setStockCode(mStock.getCode());
			request.setCodeType(DisplayUtils.getStyleCode(mStock.getCodeType()));
		}

		HttpClientHolder.fetch(request, new HttpResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					parseNetProfitResp(response.body());
				}
				super.onResponse(call, response);
			}
		});
	}

	/**
	 * 解析净利润数据.
	 */
	private void parseNetProfitResp(ResponseBody body) {
		final F10ResultData response = new F10ResultData(body);

		// Same rule as main business income: only an empty list under return code 0 hides the
		// net-profit title and chart.
		if (response.getReturnCode() == 0) {
			mNetProfitChart.setData(response);
			F10ResultData.F10DataItem[] items = response.getItems();
			if(items == null || items.length == 0) {
				post(new Runnable() {
					@Override
					public void run() {
						netprofit_tv.setVisibility(View.GONE);
						netprofit_layout.setVisibility(View.GONE);
					}
				});
			}else {
				post(new Runnable() {
					@Override
					public void run() {
						netprofit_tv.setVisibility(View.VISIBLE);
						netprofit_layout.setVisibility(View.VISIBLE);
					}
				});
			}
		}else {
			post(new Runnable() {
				@Override
				public void run() {
					netprofit_tv.setVisibility(View.VISIBLE);
					netprofit_layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 请求股本结构数据.
	 */
	private void sendCapitalStruRequest() {
		CapitalStructData request = new CapitalStructData();

		if (mStock != null) {
			request.setStockCode(mStock.getCode());
			request.setCodeType(DisplayUtils.getStyleCode(mStock.getCodeType()));
		}

		HttpClientHolder.fetch(request, new HttpResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					parseCapitalStruResp(response.body());
				}

				super.onResponse(call, response);
			}
		});
	}

	/**
	 * 解析股本结构数据.
	 */
	private void parseCapitalStruResp(ResponseBody body) {
		final CapitalStructData response = new CapitalStructData(body);

		// Same rule as main business income: only an empty list under return code 0 hides the
		// capital-structure section.
		if (response.getReturnCode() == 0) {
			mCapitalStructureChart.setData(response);
			CapitalStructData.CapitalStructItem[] items = response.getItems();
			if(items == null || items.length == 0) {
				post(new Runnable() {
					@Override
					public void run() {
						capital_structure_tv.setVisibility(View.GONE);
						capital_structure_layout.setVisibility(View.GONE);
					}
				});
			}else {
				post(new Runnable() {
					@Override
					public void run() {
						capital_structure_tv.setVisibility(View.VISIBLE);
						capital_structure_layout.setVisibility(View.VISIBLE);
					}
				});
			}
		}else {
			post(new Runnable() {
				@Override
				public void run() {
					capital_structure_tv.setVisibility(View.VISIBLE);
					capital_structure_layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 请求现金流量数据.
	 */
	private void sendCashFlowRequest() {
		CashFlowData request = new CashFlowData();

		if (mStock != null) {
			request.setStockCode(mStock.getCode());
			request.setCodeType(DisplayUtils.getStyleCode(mStock.getCodeType()));
		}

		HttpClientHolder.fetch(request, new HttpResponseCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					parseCashFlowResp(response.body());
				}
				super.onResponse(call, response);
			}
		});
	}

	/**
	 * 解析现金流量数据.
	 */
	private void parseCashFlowResp(ResponseBody body) {
		CashFlowData response = new CashFlowData(body);

		// Same rule as main business income: only an empty list under return code 0 hides the
		// cash-flow section.
		if (response.getReturnCode() == 0) {
			mCashFlowChart.setData(response);
			CashFlowData.CashFlowItem[] items = response.getItems();
			if( items == null || items.length == 0) {
				post(new Runnable() {
					@Override
					public void run() {
						cashflow_tv.setVisibility(View.GONE);
						cashflow_layout.setVisibility(View.GONE);
					}
				});
			}else {
				post(new Runnable() {
					@Override
					public void run() {
						cashflow_tv.setVisibility(View.VISIBLE);
						cashflow_layout.setVisibility(View.VISIBLE);
					}
				});
			}
		}else {
			post(new Runnable() {
				@Override
				public void run() {
					cashflow_tv.setVisibility(View.VISIBLE);
					cashflow_layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 设置股票信息.
	 */
	public void setStock(F10CodeInfo info) {
		// The stock is stored before onCreate because every request method reads mStock while
		// building its request.
		mStock = info;
		onCreate();
	}

	/**
	 * 获取评分.
	 */
	private float getRating(double score) {
		// Divides the score into tenths, rounds up, and halves the result. A score of 41 gives
		// ceil(4.1) = 5, so 2.5; every score from 91 to 100 gives 5.0; 0 gives 0.0.
		return (float) (Math.ceil(score / 10) * 0.5);
	}
}
