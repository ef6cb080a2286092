/*
 * Holds public static int values grouped as numeric codes 10082 to 10120, two small values, and a
 * range from 80000 to 80999 with eight offsets counted from its start. Each CodeNNNNN and ValueN
 * field holds the number in its own name. The fields are not final, so any caller can reassign
 * them at run time.
 */
package com.wellebex.armo.quote.tabular;

public class QuoteConstants {
	public static int Code10082 = 10082;
	public static int Code10083 = 10083;
	public static int Code10084 = 10084;
	public static int Code10085 = 10085;
	public static int Code10086 = 10086;
	public static int Code10087 = 10087;
	public static int Code10088 = 10088;
	public static int Code10089 = 10089;
	public static int Code10090 = 10090;
	public static int Code10091 = 10091;
	public static int Code10092 = 10092;
	public static int Code10093 = 10093;
	public static int Code10094 = 10094;
	public static int Code10095 = 10095;
	public static int Code10096 = 10096;
	public static int Code10097 = 10097;
	public static int Code10098 = 10098;
	public static int Code10099 = 10099;
	public static int Code10100 = 10100;
	public static int Code10101 = 10101;
	public static int Code10102 = 10102;
	public static int Code10103 = 10103;
	public static int Code10104 = 10104;
	public static int Code10105 = 10105;
	public static int Code10106 = 10106;
	public static int Code10107 = 10107;
	public static int Code10108 = 10108;
	public static int Code10109 = 10109;
	public static int Code10110 = 10110;
	public static int Code10111 = 10111;
	public static int Code10112 = 10112;
	public static int Code10113 = 10113;
	public static int Code10114 = 10114;
	public static int Code10115 = 10115;
	public static int Code10116 = 10116;
	public static int Code10117 = 10117;
	public static int Code10119 = 10119;
	public static int Code10118 = 10118;
	public static int Code10120 = 10120;

	public static int Value6 = 6;
	public static int Value9 = 9;

	public static int RangeStart = 80000;
	public static int RangeEnd = 80999;
	/**
	 * Static fields initialise in textual order, so RangeStart must be declared above these. The
	 * offsets are computed once at class load and do not follow a later change to RangeStart: with
	 * 80000 they are 80001 to 80008.
	 */
	public static int RangeOffset1 =RangeStart+1;
	public static int RangeOffset2 =RangeStart+2;
	public static int RangeOffset3 =RangeStart+3;
	public static int RangeOffset4 =RangeStart+4;
	public static int RangeOffset5 =RangeStart+5;
	public static int RangeOffset6 =RangeStart+6;
	public static int RangeOffset7 =RangeStart+7;
	public static int RangeOffset8 =RangeStart+8;
}
