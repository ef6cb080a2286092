/*
 * Shows one help answer on a trade-styled screen, picked by the string extras of the Intent that
 * opened it. The base class calls onSetContentView to inflate the layout into its main layout,
 * then onWellebexInitPage, which finds the text view and fills it. The title comes from the
 * "help_title" extra, and the body text from a fixed string chosen by the "question" extra.
 */
package com.wellebex.cash.htzqxjb.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.cash.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class CashHelpDetailActivity extends AbstractTradeActivity {

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.cash_help_detail_activity, getMainLayout());
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title is whatever the caller passed as "help_title". If that extra is absent,
		// getStringExtra returns null.
		return getIntent().getStringExtra("help_title");
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The view must be looked up before initData runs, because initData writes straight into
		// detailText. That is why the lookup comes after super.onWellebexInitPage() and not in the
		// field declaration.
		detailText = (TextView) findViewById(R.id.help_detail_text);
		initData();
	}

	private void initData() {
		// The Intent must carry a "question" extra. If it is missing, getStringExtra returns null
		// and the equals call below throws a NullPointerException.
		String questionTag = getIntent().getStringExtra("question");
		// Only the tags "question1" to "question5" match. Any other value leaves the text view
		// with whatever the layout gives it.
		if (questionTag.equals("question1")) {
			detailText
					.setText("现金宝是示例券商头派账户提供的证券保证金货币基金服务。\n"
							+ "每天证券市场收盘后，自动将您股票账户内的剩余闲置资金申购货币基金（示例券商旗下新华壹诺宝货币基金000434），为您赚取更多收益。下一个交易日开盘前资金回到账户，不影响股票交易。您的资金可以白天炒股，收盘后自动做理财，24小时赚钱“不打烊”。\n"
							+ "现金宝亮点：\n" + "a.\t资金不打烊：开市炒股，盘后自动理财\n"
							+ "b.\t每日分红，天天有进账，收益看得见\n"
							+ "c.\t无申购费和赎回费，参与退出0成本\n"
							+ "d.\t预约可以取现，T日预约，T+1日资金可取\n");
		} else if (questionTag.equals("question2")) {
			detailText
					.setText("新华壹诺宝货币市场证券投资基金(000434)是由示例券商全资子公司新华基金管理有限公司管理的货币市场证券投资基金，本基金投资于法律法规及监管机构允许投资的金融工具，包括：1、现金；2、期限在1年以内（含1年）的银行存款、债券回购、中央银行票据、同业存 单；3、剩余期限在397 天以内（含397 天）的债券、非金融企业债务融资工具、资产支持证券；4、中国证监会、中国人民银行认可的其他具有良好流动性的货币市场工具。 对于法律法规或监管机构以后允许货币市场基金投资的其他金融工具，基金管理人在履行适当程序后，可以将其纳入投资范围。");
		} else if (questionTag.equals("question3")) {
			detailText
					.setText("在现金宝管理页面，在预约取现中进行操作。\n"
							+ "T日交易时间预约，仅T+1日可取。T+1日您可通过证银转账将预约的取现额度资金转出至银行卡。\n"
							+ "逾期未取需要重新预约，预约及取现需要在交易时间进行。");
		} else if (questionTag.equals("question4")) {
			detailText
					.setText("T日15点前投入的资金，T+1日开始享受收益；\n"
							+ "新签约客户T+3日享受收益；\n\n"
							+ "资金投入时间:周一15:00--周二15:00\n"
							+ "收益开始日期:周三\n"
							+ "新签约客户:周五\n\n"
							+ "资金投入时间:周二15:00--周三15:00\n"
							+ "收益开始日期:周四\n"
							+ "新签约客户:下周一\n\n"
							+ "资金投入时间:周三15:00--周四15:00\n"
							+ "收益开始日期:周五\n"
							+ "新签约客户:下周二\n\n"
							+ "资金投入时间:周四15:00--周五15:00\n"
							+ "收益开始日期:周一\n"
							+ "新签约客户:下周三\n\n"
							+ "资金投入时间:周五15:00--周一15:00\n"
							+ "收益开始日期:周二\n"
							+ "新签约客户:下周四\n");
		} else if (questionTag.equals("question5")) {
			detailText
					.setText("您可进入现金宝设置页面，在页面中设置现金宝的开通、关闭状态。T日15点前设置，T+1日生效。\n"
							+ "开通状态：您股票账户内的资金将全部参与现金宝的夜间理财，白天资金实时可用，收盘后自动理财，若取现需提前预约；（T日15点前开通，T+1日开享收益）\n"
							+ "关闭状态：您股票账户内的资金不再参与现金宝理财。（T日15点前关闭，资金T+1日可用可取）");
		}
	}

	/**
	 * This field is set once in onWellebexInitPage and read only by initData.
	 */
	private TextView detailText;
}
