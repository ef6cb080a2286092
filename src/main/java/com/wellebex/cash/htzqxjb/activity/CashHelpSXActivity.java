/*
 * Builds a static help page listing numbered question-and-answer rows. Two parallel static arrays
 * hold the questions and answers, and they are paired by index. When the base class calls
 * onWellebexInitPage, one item layout is inflated per question and filled with the matching
 * answer. Each row is then appended to the list container inflated earlier by onSetContentView.
 */
package com.wellebex.cash.htzqxjb.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.cash.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class CashHelpSXActivity extends AbstractTradeActivity {
	/**
	 * Order matters here: entry i is shown with answers[i]. Adding a question without adding an
	 * answer at the same index makes the loop read past the end of answers.
	 */
	private static String[] questions = new String[] { "购买规则", "收益规则", "取现规则",
			"资金保留额度设置", "主要投资范围？", "如何开通现金宝？", "购买现金宝后是否影响买卖股票和理财产品？", "是否收取费用？",
			"现金宝多久分红一次？分红收益大概什么时候到账？", "如何取消现金宝？" };
	private static String answer1 = "签约时间8:00---15:00、起购金额1元、追加金额1元、最低保留额度500元；\n"
			+ "交易日16：00后，炒股闲置资金自动转入现金宝享受收益，交易时间段内可随时用于股票交易；";
	private static String answer2 = "首次参与现金宝:基金账户确认后，T日参与，T+1日有收益；\n"
			+ "非首次参与现金宝：红利每日下发；";
	private static String answer3 = "自动取现：T日预约赎回，T+1日自动转入银行卡；取现额度以本人持仓为限；允许交易时间为交易日8:00—15:00；\n"
			+ "普通取现：T日预约赎回，T+1日到账可取；取现额度以本人持仓为限；允许交易时间为交易日8:00—15:00；";
	private static String answer4 = "保留额度的定义：便于客户小额取款；\n" + "系统默认保留额度：500元；\n"
			+ "保留额度设置调整时间：交易日8:00-15：00；";
	private static String answer5 = "本基金投资于法律法规及监管机构允许投资的金融工具，具体如下：\n"
			+ "1、现金；\n" + "2、通知存款；\n" + "3、短期融资券；\n" + "4、一年以内（含一年）的银行定期存款、大额存单；\n"
			+ "5、剩余期限在 397 天以内（含 397 天）的债券；\n" + "6、期限在一年以内（含一年）的中央银行票据；\n"
			+ "7、期限在一年以内（含一年）的债券回购；\n" + "8、剩余期限在 397 天以内（含 397 天）的中期票据；\n"
			+ "9、剩余期限在 397 天以内（含 397 天）的资产支持证券；\n"
			+ "10、中国证监会、中国人民银行认可的其他具有良好流动性的货币市场工具。";
	private static String answer6 = "首先开通3K理财账户，再做现金宝账户登记；";
	private static String answer7 = "不影响；";
	private static String answer8 = "不收费；";
	private static String answer9 = "现金宝每日分红，晚上清算完以后客户账户就会记录分红流水；";
	private static String answer10 = "现金宝账户注销。";
	/**
	 * This array must keep the same order and at least the same length as questions, since the
	 * loop is bounded by questions.length.
	 */
	private static String[] answers = new String[] { answer1, answer2, answer3,
			answer4, answer5, answer6, answer7, answer8, answer9, answer10 };

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.cash_help_sx_activity, getMainLayout());
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "帮助";
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		LinearLayout mListLayout = (LinearLayout) findViewById(R.id.cash_help_list);
		// Clearing the container first means that running the init again rebuilds the list instead
		// of appending a second copy of every row.
		mListLayout.removeAllViews();
		LinearLayout[] llArray = new LinearLayout[questions.length];
		TextView[] questionArray = new TextView[questions.length];
		TextView[] answerArray = new TextView[questions.length];
		for (int i = 0; i < llArray.length; i++) {
			// When inflating with a null parent, the item root's layout_ attributes are not
			// applied. addView then gives the row the container's default layout parameters.
			llArray[i] = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.cash_help_sx_item_layout, null);
			questionArray[i] = (TextView) llArray[i]
					.findViewById(R.id.cash_help_item_question);
			// Numbers start at one. For example, i = 0 gives "1、" followed by the first question,
			// and the last row gets 10.
			questionArray[i].setText((i + 1) + "、" + questions[i]);
			answerArray[i] = (TextView) llArray[i]
					.findViewById(R.id.cash_help_item_answer);
			answerArray[i].setText(answers[i]);
			mListLayout.addView(llArray[i]);
		}
	}
}
