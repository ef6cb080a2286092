/*
 * Translates the app's statistic codes into fixed numeric event ids and forwards them to
 * TalkingDataSdk. logSxEvent handles codes that report a bare event. logSxEventWithParam handles
 * codes that also carry a name string. No code is matched by both methods, so calling the wrong
 * method for a code sends nothing. Neither method keeps state, so calls may come in any order.
 */
package com.wellebex.winner.business.statistic;

import android.content.Context;

import com.hundusn.statistic.TalkingDataSdk;

public class SxEventReporter {

	/**
	 * Compares sxCode against each literal with equals, so matching is exact and case-sensitive,
	 * and sxCode must not be null. At most one event is sent per call. A code with no branch here,
	 * such as TDSX0016 or an unknown value, falls through and sends nothing.
	 */
	public static void logSxEvent(Context context,String sxCode){
	
		if(sxCode.equals("TDSX0001")){
			   TalkingDataSdk.onEvent(context, "100028");
		} else if(sxCode.equals("TDSX0002")){
			   TalkingDataSdk.onEvent(context, "100029");
		} else if(sxCode.equals("TDSX0003")){
			   TalkingDataSdk.onEvent(context, "100030");
		} else if(sxCode.equals("TDSX0004")){
			   TalkingDataSdk.onEvent(context, "100031");
		} else if(sxCode.equals("TDSX0005")){
			   TalkingDataSdk.onEvent(context, "100032");
		} else if(sxCode.equals("TDSX0006")){
			   TalkingDataSdk.onEvent(context, "100033");
		} else if(sxCode.equals("TDSX0007")){
			   TalkingDataSdk.onEvent(context, "100034");
		} else if(sxCode.equals("TDSX0008")){
			   TalkingDataSdk.onEvent(context, "100035");
		} else if(sxCode.equals("TDSX0009")){
			   TalkingDataSdk.onEvent(context, "100036");
		} else if(sxCode.equals("TDSX0010")){
			   TalkingDataSdk.onEvent(context, "100037");
		} else if(sxCode.equals("TDSX0011")){
			   TalkingDataSdk.onEvent(context, "100038");
		} else if(sxCode.equals("TDSX0012")){
			   TalkingDataSdk.onEvent(context, "100039");
		} else if(sxCode.equals("TDSX0013")){
			   TalkingDataSdk.onEvent(context, "100040");
		} else if(sxCode.equals("TDSX0014")){
			   TalkingDataSdk.onEvent(context, "100041");
		} else if(sxCode.equals("TDSX0015")){
			   TalkingDataSdk.onEvent(context, "100042");
		} else if(sxCode.equals("TDSX0019")){
			   TalkingDataSdk.onEvent(context, "100046");
		} else if(sxCode.equals("TDSX0020")){
			   TalkingDataSdk.onEvent(context, "100047");
		} else if(sxCode.equals("TDSX0024")){
			   TalkingDataSdk.onEvent(context, "100059");
		} else if(sxCode.equals("TDSX0025")){
			   TalkingDataSdk.onEvent(context, "100060");
		} else if(sxCode.equals("TDSX0026")){
			   TalkingDataSdk.onEvent(context, "100061");
		} else if(sxCode.equals("TDSX0027")){
			   TalkingDataSdk.onEvent(context, "100062");
		} else if(sxCode.equals("TDSX0028")){
			   TalkingDataSdk.onEvent(context, "100063");
		} else if(sxCode.equals("TDSX0029")){
			   TalkingDataSdk.onEvent(context, "100064");
		} else if(sxCode.equals("TDSX0030")){
			   TalkingDataSdk.onEvent(context, "100065");
		} else if(sxCode.equals("TDSX0031")){
			   TalkingDataSdk.onEvent(context, "100066");
		} else if(sxCode.equals("TDSX0032")){
			   TalkingDataSdk.onEvent(context, "100067");
		} else if(sxCode.equals("TDSX0033")){
			   TalkingDataSdk.onEvent(context, "100068");
		}
	}
	
	
	
	/**
	 * Covers TDSX0016 to TDSX0018 and TDSX0021 to TDSX0023, which logSxEvent does not match.
	 * codeName is passed to onEventWithParam as given, so TDSX0021 with name X reaches the SDK as
	 * 100048 and X. codeId must be non-null because equals is called on it.
	 */
	public static void logSxEventWithParam(Context context,String codeId,String codeName){
		if(codeId.equals("TDSX0016")){
			TalkingDataSdk.onEventWithParam(context, "100043", codeName);
		} else if(codeId.equals("TDSX0017")){
			TalkingDataSdk.onEventWithParam(context, "100044", codeName);
		} else if(codeId.equals("TDSX0018")){
			TalkingDataSdk.onEventWithParam(context, "100045", codeName);
		} else if(codeId.equals("TDSX0021")){
			TalkingDataSdk.onEventWithParam(context, "100048", codeName);
		} else if(codeId.equals("TDSX0022")){
			TalkingDataSdk.onEventWithParam(context, "100054", codeName);
		} else if(codeId.equals("TDSX0023")){
			TalkingDataSdk.onEventWithParam(context, "100055", codeName);
		}
	}
}
