/*
 * Maps statistic codes, menu ids and trade actions to fixed numeric event ids and reports each one
 * through TalkingDataSdk. Each method is a static chain of exact, case-sensitive string
 * comparisons that sends at most one event per call and does nothing when no branch matches. Some
 * branches choose the id from more than the code: the account selected in AppConfigManager, a
 * passed-in AccountInfo2, or a market number and buy flag. No state is kept between calls. The
 * code arguments must be non-null because equals is called on them.
 */
package com.wellebex.winner.business.statistic;

import android.content.Context;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.hundusn.statistic.TalkingDataSdk;

public class TdEventReporter {
	/**
	 * Most codes map to exactly one id, sent as a literal string, so leading zeros such as those
	 * in 000250 are kept. TD100001 and TD300001 send the same id, so the SDK cannot tell those two
	 * apart.
	 */
	public static void logTdEvent(Context context,String TDCode){
		if(TDCode.equals("TD000001")){
			// TD000001 to TD000016 map to the consecutive ids 100105 to 100120, so each id is
			// 100104 plus the code's number; for example, TD000010 gives 100114.
			TalkingDataSdk.onEvent(context, "100105");
		}else if(TDCode.equals("TD000002")){
			TalkingDataSdk.onEvent(context, "100106");
		}else if(TDCode.equals("TD000003")){
			TalkingDataSdk.onEvent(context, "100107");
		}else if(TDCode.equals("TD000004")){
			TalkingDataSdk.onEvent(context, "100108");
		}
		else if(TDCode.equals("TD000005")){
			TalkingDataSdk.onEvent(context, "100109");
		}else if(TDCode.equals("TD000006")){
			TalkingDataSdk.onEvent(context, "100110");
		}else if(TDCode.equals("TD000007")){
			TalkingDataSdk.onEvent(context, "100111");
		}else if(TDCode.equals("TD000008")){
			TalkingDataSdk.onEvent(context, "100112");
		}else if(TDCode.equals("TD000009")){
			TalkingDataSdk.onEvent(context, "100113");
		}
		else if(TDCode.equals("TD000010")){
			TalkingDataSdk.onEvent(context, "100114");
		}
		else if(TDCode.equals("TD000011")){
			TalkingDataSdk.onEvent(context, "100115");
		}
		else if(TDCode.equals("TD000012")){
			TalkingDataSdk.onEvent(context, "100116");
		}
		else if(TDCode.equals("TD000013")){
			TalkingDataSdk.onEvent(context, "100117");
		}else if(TDCode.equals("TD000014")){
			TalkingDataSdk.onEvent(context, "100118");
		}else if(TDCode.equals("TD000015")){
			TalkingDataSdk.onEvent(context, "100119");
		}else if(TDCode.equals("TD000016")){
			TalkingDataSdk.onEvent(context, "100120");
		}else if(TDCode.equals("TD000017")){
			// The id depends on the account currently selected in the trade login config, read at
			// call time. Primary is tested before futures, so an account reporting both sends
			// 000387. With no selected account, or one that is neither, nothing is sent.
			AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if(accountInfo != null && accountInfo.getAccountInfo2().isPrimary()){
				TalkingDataSdk.onEvent(context, "000387");
			}else if(accountInfo != null && accountInfo.getAccountInfo2().isFuturesAccount()){
				TalkingDataSdk.onEvent(context, "000437");
			}
		}else if(TDCode.equals("TD000018")){
			// Uses the same selection rule as TD000017 with its own ids: primary gives 000388,
			// futures alone gives 000438, and anything else sends nothing.
			AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if(accountInfo != null && accountInfo.getAccountInfo2().isPrimary()){
				TalkingDataSdk.onEvent(context, "000388");
			}else if(accountInfo != null && accountInfo.getAccountInfo2().isFuturesAccount()){
				TalkingDataSdk.onEvent(context, "000438");
			}
		}
		else if(TDCode.equals("TD100001")){
			TalkingDataSdk.onEvent(context, "000250");
		}
		else if(TDCode.equals("TD100002")){
			TalkingDataSdk.onEvent(context, "100445");
		}
		else if(TDCode.equals("TD100003")){
			TalkingDataSdk.onEvent(context, "100446");
		}
		else if(TDCode.equals("TD100004")){
			TalkingDataSdk.onEvent(context, "100447");
		}
		else if(TDCode.equals("TD100005")){
			TalkingDataSdk.onEvent(context, "100448");
		}
		else if(TDCode.equals("TD100006")){
			// TD100006 to TD100010 send 201001 to 201005 in order, and TD100016 and TD100017
			// continue that run with 201006 and 201007.
			TalkingDataSdk.onEvent(context, "201001");
		}
		else if(TDCode.equals("TD100007")){
			TalkingDataSdk.onEvent(context, "201002");
		}
		else if(TDCode.equals("TD100008")){
			TalkingDataSdk.onEvent(context, "201003");
		}
		else if(TDCode.equals("TD100009")){
			TalkingDataSdk.onEvent(context, "201004");
		}
		else if(TDCode.equals("TD100010")){
			TalkingDataSdk.onEvent(context, "201005");
		}
		else if(TDCode.equals("TD100011")){
			// TD100011 sends 100450. This sits beside 100445 to 100448, used by TD100002 to
			// TD100005, and 100449, used by TD200001.
			TalkingDataSdk.onEvent(context, "100450");
		}
		else if(TDCode.equals("TD100012")){
			TalkingDataSdk.onEvent(context, "000471");
		}
		else if(TDCode.equals("TD100013")){
			TalkingDataSdk.onEvent(context, "101013");
		}
		else if(TDCode.equals("TD100014")){
			TalkingDataSdk.onEvent(context, "101014");
		}
		else if(TDCode.equals("TD100015")){
			TalkingDataSdk.onEvent(context, "101016");
		}
		else if(TDCode.equals("TD100016")){
			TalkingDataSdk.onEvent(context, "201006");
		}
		else if(TDCode.equals("TD100017")){
			TalkingDataSdk.onEvent(context, "201007");
		}else if(TDCode.equals("TD200001")){
			TalkingDataSdk.onEvent(context, "100449");
		}
		else if(TDCode.equals("TD200002")){
			TalkingDataSdk.onEvent(context, "000470");
		}
		else if(TDCode.equals("TD200003")){
			TalkingDataSdk.onEvent(context, "101006");
		}
		else if(TDCode.equals("TD200004")){
			TalkingDataSdk.onEvent(context, "101007");
		}
		else if(TDCode.equals("TD200005")){
			TalkingDataSdk.onEvent(context, "101008");
		}
		else if(TDCode.equals("TD200006")){
			TalkingDataSdk.onEvent(context, "101009");
		}
		else if(TDCode.equals("TD200007")){
			TalkingDataSdk.onEvent(context, "101010");
		}
		else if(TDCode.equals("TD200008")){
			// TD200008 to TD200013 map one-to-one onto 200001 to 200006.
			TalkingDataSdk.onEvent(context, "200001");
		}
		else if(TDCode.equals("TD200009")){
			TalkingDataSdk.onEvent(context, "200002");
		}
		else if(TDCode.equals("TD200010")){
			TalkingDataSdk.onEvent(context, "200003");
		}
		else if(TDCode.equals("TD200011")){
			TalkingDataSdk.onEvent(context, "200004");
		}
		else if(TDCode.equals("TD200012")){
			TalkingDataSdk.onEvent(context, "200005");
		}
		else if(TDCode.equals("TD200013")){
			TalkingDataSdk.onEvent(context, "200006");
		}
		else if(TDCode.equals("TD300001")){
			TalkingDataSdk.onEvent(context, "000250");
		}
		else if(TDCode.equals("TD300002")){
			// TD300002 to TD300009 map onto 202001 to 202008 in order.
			TalkingDataSdk.onEvent(context, "202001");
		}
		else if(TDCode.equals("TD300003")){
			TalkingDataSdk.onEvent(context, "202002");
		}
		else if(TDCode.equals("TD300004")){
			TalkingDataSdk.onEvent(context, "202003");
		}
		else if(TDCode.equals("TD300005")){
			TalkingDataSdk.onEvent(context, "202004");
		}
		else if(TDCode.equals("TD300006")){
			TalkingDataSdk.onEvent(context, "202005");
		}
		else if(TDCode.equals("TD300007")){
			TalkingDataSdk.onEvent(context, "202006");
		}
		else if(TDCode.equals("TD300008")){
			TalkingDataSdk.onEvent(context, "202007");
		}
		else if(TDCode.equals("TD300009")){
			TalkingDataSdk.onEvent(context, "202008");
		}
	}
	
	/**
	 * Unlike TD000017, the account comes from the caller rather than from the config, so
	 * accountInfo2 must be non-null whenever TDCode matches one of the seven codes. For each code,
	 * isPrimary is checked before isSecondary, so an account answering true to both reports the
	 * primary id. An account answering false to both reports nothing. For example, TD400003 with a
	 * secondary account sends 205003.
	 */
	public static void logTdEventWithUser(Context context,String TDCode,AccountInfo2 accountInfo2){
		// Each TD400001 to TD400007 code has a primary id and a secondary id. The secondary ids
		// run from 205001 to 205007 in code order.
		if(TDCode.equals("TD400001")){
			if(accountInfo2.isPrimary()){
				TalkingDataSdk.onEvent(context, "204001");
			}
			else if(accountInfo2.isSecondary()){
				TalkingDataSdk.onEvent(context, "205001");
			}
		}
		else if(TDCode.equals("TD400002")){
			if(accountInfo2.isPrimary()){
				TalkingDataSdk.onEvent(context, "100670");
			}
			else if(accountInfo2.isSecondary()){
				TalkingDataSdk.onEvent(context, "205002");
			}
		}
		else if(TDCode.equals("TD400003")){
			if(accountInfo2.isPrimary()){
				TalkingDataSdk.onEvent(context, "100671");
			}
			else if(accountInfo2.isSecondary()){
				TalkingDataSdk.onEvent(context, "205003");
			}
		}
		else if(TDCode.equals("TD400004")){
			if(accountInfo2.isPrimary()){
				TalkingDataSdk.onEvent(context, "100672");
			}
			else if(accountInfo2.isSecondary()){
				TalkingDataSdk.onEvent(context, "205004");
			}
		}
		else if(TDCode.equals("TD400005")){
			if(accountInfo2.isPrimary()){
				TalkingDataSdk.onEvent(context, "100674");
			}
			else if(accountInfo2.isSecondary()){
				TalkingDataSdk.onEvent(context, "205005");
			}
		}
		else if(TDCode.equals("TD400006")){
			if(accountInfo2.isPrimary()){
				TalkingDataSdk.onEvent(context, "204002");
			}
			else if(accountInfo2.isSecondary()){
				TalkingDataSdk.onEvent(context, "205006");
			}
		}
		else if(TDCode.equals("TD400007")){
			if(accountInfo2.isPrimary()){
				TalkingDataSdk.onEvent(context, "204003");
			}
			else if(accountInfo2.isSecondary()){
				TalkingDataSdk.onEvent(context, "205007");
			}
		}
	
	}
	
	/**
	 * Keys are compared as whole strings, so a prefix such as 1-21 does not match 1-21-31 and
	 * sends nothing. The one non-numeric key, trade, is matched the same way.
	 */
	public static void logMenuEvent(Context context,String menuId){
		if (menuId.equals("1-71")) {
			TalkingDataSdk.onEvent(context, "100100");
		}else if(menuId.equals("1-72")){
			TalkingDataSdk.onEvent(context, "100101");
		}else if(menuId.equals("trade")){
			TalkingDataSdk.onEvent(context, "100102");
		}else if(menuId.equals("1-73")){
			TalkingDataSdk.onEvent(context, "100103");
		}else if(menuId.equals("1-55")){
			TalkingDataSdk.onEvent(context, "100104");
		}
		else if(menuId.equals("1-18")){
			TalkingDataSdk.onEvent(context, "000004");
		}
		else if(menuId.equals("1-21-31")){
			TalkingDataSdk.onEvent(context, "000002");
		}
		else if(menuId.equals("1-7")){
			TalkingDataSdk.onEvent(context, "000001");
		}
		else if(menuId.equals("1-4")){
			TalkingDataSdk.onEvent(context, "000000");
		}
	}
	
	/**
	 * Covers TD600001 to TD600019 and sends through onTd600Event rather than onEvent. Ids are
	 * passed exactly as written, including the trailing plus on the ids for TD600012 and TD600013.
	 */
	public static void logTd600Event(Context context,String TdEventId){
		if (TdEventId.equals("TD600001")) {
			// This method and logTd600AltEvent share the TD600 codes, and neither calls the other.
			// A code reaches both SDK methods only if a caller invokes both.
			TalkingDataSdk.onTd600Event(context, "000101");
		}
		else if (TdEventId.equals("TD600002")) {
			TalkingDataSdk.onTd600Event(context, "000102");
		}
		else if (TdEventId.equals("TD600003")) {
			TalkingDataSdk.onTd600Event(context, "000103");
		}
		else if (TdEventId.equals("TD600004")) {
			TalkingDataSdk.onTd600Event(context, "000104");
		}
		else if (TdEventId.equals("TD600005")) {
			TalkingDataSdk.onTd600Event(context, "000105");
		}
		else if (TdEventId.equals("TD600006")) {
			TalkingDataSdk.onTd600Event(context, "000201");
		}
		else if (TdEventId.equals("TD600007")) {
			TalkingDataSdk.onTd600Event(context, "000202");
		}
		else if (TdEventId.equals("TD600008")) {
			TalkingDataSdk.onTd600Event(context, "000203");
		}
		else if (TdEventId.equals("TD600009")) {
			TalkingDataSdk.onTd600Event(context, "000204");
		}
		else if (TdEventId.equals("TD600010")) {
			TalkingDataSdk.onTd600Event(context, "000205");
		}
		else if (TdEventId.equals("TD600011")) {
			TalkingDataSdk.onTd600Event(context, "000206");
		}
		else if (TdEventId.equals("TD600012")) {
			TalkingDataSdk.onTd600Event(context, "000207+");
		}
		else if (TdEventId.equals("TD600013")) {
			TalkingDataSdk.onTd600Event(context, "000231+");
		}
		else if (TdEventId.equals("TD600014")) {
			TalkingDataSdk.onTd600Event(context, "000250");
		}
		else if (TdEventId.equals("TD600015")) {
			TalkingDataSdk.onTd600Event(context, "000251");
		}
		else if (TdEventId.equals("TD600016")) {
			TalkingDataSdk.onTd600Event(context, "000253");
		}
		else if (TdEventId.equals("TD600017")) {
			TalkingDataSdk.onTd600Event(context, "000254");
		}
		else if (TdEventId.equals("TD600018")) {
			TalkingDataSdk.onTd600Event(context, "000256");
		}
		else if (TdEventId.equals("TD600019")) {
			TalkingDataSdk.onTd600Event(context, "000257");
		}
	}
	
	/**
	 * Uses the same code-to-id table as logTd600Event but sends through onTd600AltEvent. A change
	 * to one table has to be copied to the other to keep the two reports aligned.
	 */
	public static void logTd600AltEvent(Context context,String TdEventId){
		if (TdEventId.equals("TD600001")) {
			TalkingDataSdk.onTd600AltEvent(context, "000101");
		}
		else if (TdEventId.equals("TD600002")) {
			TalkingDataSdk.onTd600AltEvent(context, "000102");
		}
		else if (TdEventId.equals("TD600003")) {
			TalkingDataSdk.onTd600AltEvent(context, "000103");
		}
		else if (TdEventId.equals("TD600004")) {
			TalkingDataSdk.onTd600AltEvent(context, "000104");
		}
		else if (TdEventId.equals("TD600005")) {
			TalkingDataSdk.onTd600AltEvent(context, "000105");
		}
		else if (TdEventId.equals("TD600006")) {
			TalkingDataSdk.onTd600AltEvent(context, "000201");
		}
		else if (TdEventId.equals("TD600007")) {
			TalkingDataSdk.onTd600AltEvent(context, "000202");
		}
		else if (TdEventId.equals("TD600008")) {
			TalkingDataSdk.onTd600AltEvent(context, "000203");
		}
		else if (TdEventId.equals("TD600009")) {
			TalkingDataSdk.onTd600AltEvent(context, "000204");
		}
		else if (TdEventId.equals("TD600010")) {
			TalkingDataSdk.onTd600AltEvent(context, "000205");
		}
		else if (TdEventId.equals("TD600011")) {
			TalkingDataSdk.onTd600AltEvent(context, "000206");
		}
		else if (TdEventId.equals("TD600012")) {
			TalkingDataSdk.onTd600AltEvent(context, "000207+");
		}
		else if (TdEventId.equals("TD600013")) {
			TalkingDataSdk.onTd600AltEvent(context, "000231+");
		}
		else if (TdEventId.equals("TD600014")) {
			TalkingDataSdk.onTd600AltEvent(context, "000250");
		}
		else if (TdEventId.equals("TD600015")) {
			TalkingDataSdk.onTd600AltEvent(context, "000251");
		}
		else if (TdEventId.equals("TD600016")) {
			TalkingDataSdk.onTd600AltEvent(context, "000253");
		}
		else if (TdEventId.equals("TD600017")) {
			TalkingDataSdk.onTd600AltEvent(context, "000254");
		}
		else if (TdEventId.equals("TD600018")) {
			TalkingDataSdk.onTd600AltEvent(context, "000256");
		}
		else if (TdEventId.equals("TD600019")) {
			TalkingDataSdk.onTd600AltEvent(context, "000257");
		}
	}

	/**
	 * Chooses the id from three inputs: marketCode selects the group, market selects between the
	 * two supported values 1 and 3, and isBuy selects within that. Any other market value sends
	 * nothing, even for a known code. For example, TD500002 with market 3 and isBuy false reaches
	 * the inner else and sends 100910.
	 */
	public static void logTd500Event(Context context,String marketCode,boolean isBuy,int market){
		if (marketCode.equals("TD500002")) {
			// In market 1, the sell id for each code from TD500002 to TD500008 is its buy id plus
			// 20, for example 100681 and 100701 here. TD500014's 100708 falls in the same sell
			// range, while TD500009's 100688 falls in the buy range.
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100681");
				}
				else {
					TalkingDataSdk.onEvent(context, "100701");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100889");
				}
				else {
					TalkingDataSdk.onEvent(context, "100910");
				}
			}
		}
		else if (marketCode.equals("TD500003")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100689");
				}
				else {
					TalkingDataSdk.onEvent(context, "100709");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100898");
				}
				else {
					TalkingDataSdk.onEvent(context, "100919");
				}
			}
		}
		else if (marketCode.equals("TD500004")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100683");
				}
				else {
					TalkingDataSdk.onEvent(context, "100703");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100892");
				}
				else {
					TalkingDataSdk.onEvent(context, "100913");
				}
			}
		}
		else if (marketCode.equals("TD500005")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100687");
				}
				else {
					TalkingDataSdk.onEvent(context, "100707");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100896");
				}
				else {
					TalkingDataSdk.onEvent(context, "100917");
				}
			}
		}
		else if (marketCode.equals("TD500006")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100686");
				}
				else {
					TalkingDataSdk.onEvent(context, "100706");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100895");
				}
				else {
					TalkingDataSdk.onEvent(context, "100916");
				}
			}
		}
		else if (marketCode.equals("TD500007")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100685");
				}
				else {
					TalkingDataSdk.onEvent(context, "100705");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100894");
				}
				else {
					TalkingDataSdk.onEvent(context, "100915");
				}
			}
		}
		else if (marketCode.equals("TD500008")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100684");
				}
				else {
					TalkingDataSdk.onEvent(context, "100704");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "100893");
				}
				else {
					TalkingDataSdk.onEvent(context, "100914");
				}
			}
		}
		else if (marketCode.equals("TD500009")) {
			// TD500009 ignores isBuy and sends one id per market, as do TD500014, TD500013 and
			// TD500015.
			if (market == 1) {
				TalkingDataSdk.onEvent(context, "100688");
			}
			else if (market == 3) {
				TalkingDataSdk.onEvent(context, "100897");
			}
		}
		else if (marketCode.equals("TD500014")) {
			if (market == 1) {
				TalkingDataSdk.onEvent(context, "100708");
			}
			else if (market == 3) {
				TalkingDataSdk.onEvent(context, "100918");
			}
		}else if (marketCode.equals("TD500010")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "206001");
				}
				else {
					TalkingDataSdk.onEvent(context, "207001");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "208001");
				}
				else {
					TalkingDataSdk.onEvent(context, "209001");
				}
			}
		}else if (marketCode.equals("TD500011")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "206002");
				}
				else {
					TalkingDataSdk.onEvent(context, "207002");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "208002");
				}
				else {
					TalkingDataSdk.onEvent(context, "209002");
				}
			}
		}else if (marketCode.equals("TD500012")) {
			if (market == 1) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "206003");
				}
				else {
					TalkingDataSdk.onEvent(context, "207003");
				}
			}
			else if (market == 3) {
				if (isBuy) {
					TalkingDataSdk.onEvent(context, "208003");
				}
				else {
					TalkingDataSdk.onEvent(context, "209003");
				}
			}
		}else if (marketCode.equals("TD500013")) {
			// Sends the 206 or 208 series ids that the codes above use for buys, without reading
			// isBuy: market 1 gives 206004 and market 3 gives 208004.
			if (market == 1) {
				TalkingDataSdk.onEvent(context, "206004");
			}
			else if (market == 3) {
				TalkingDataSdk.onEvent(context, "208004");
			}
		}else if (marketCode.equals("TD500015")) {
			// Counterpart of TD500013 on the 207 and 209 series that the codes above use for
			// sells. Like TD500013, it ignores isBuy.
			if (market == 1) {
				TalkingDataSdk.onEvent(context, "207004");
			}
			else if (market == 3) {
				TalkingDataSdk.onEvent(context, "209004");
			}
		}
	}
}
