/*
 * Decodes K-line bars from a quote message, fills in missing prices, optionally folds bars into
 * longer periods, and keeps moving averages, EMAs and a set of indicator objects computed over the
 * same bar list. Data enters through the byte constructors or unpack, and then runs through
 * KLineData, normalizeBars, mergeByPeriod and recalculate in that order. The ex-rights and
 * dividend methods rewrite bar prices in place and finish with recalculate. The loaded flag makes
 * every adjustment after the first re-decode the raw bytes, so adjustments start from unadjusted
 * prices instead of stacking. Accessors read the bar at the inherited currentIndex or over an
 * index range, and divide the stored integer prices by priceUnit.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.kline.DateRange;
import com.wellebex.armo.quote.kline.KLineData;
import com.wellebex.armo.quote.kline.KLineItem;
import com.wellebex.armo.quote.kline.KLineRequest;
import com.wellebex.armo.sdk.common.busi.quote.indicator.AsiIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.AtrIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.BollBandIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.BiasIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.BollIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.BrarIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.CciIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.DmaIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.DmiIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.EmvIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.KdjIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.MaIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.MacdIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.ObvIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.PsyIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.RsiIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.TrixIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.TrixSignalIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.VrIndicator;
import com.wellebex.armo.sdk.common.busi.quote.indicator.WrIndicator;
import com.wellebex.armo.sdk.common.busi.quote.fields.exright.AdjustData;
import com.wellebex.armo.sdk.common.busi.quote.fields.exright.AdjustFactor;
import com.wellebex.armo.sdk.common.busi.quote.dividend.DividendData;
import com.wellebex.armo.sdk.common.busi.quote.dividend.DividendItem;
import com.wellebex.armo.sdk.common.busi.quote.dividend.DividendSource;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class KLinePacket extends BaseQuote {
    /**
     * Windows for the close-price averages in maValues, where list j is built for maPeriods[j].
     * The field is static, so setMaPeriods changes it for every instance, and each instance picks
     * up the change at its next recalculate.
     */
    private static int[] maPeriods = {5, 10, 30};

    /**
     * One list per maPeriods entry, each holding one value per bar in raw integer price units. The
     * values are not yet divided by priceUnit, and recalculate rebuilds the whole structure.
     */
    private List<List<Float>> maValues;
    /**
     * recalculate passes this array to TrixSignalIndicator.setPeriods every time it runs.
     */
    private static int[] trixPeriods = {26};

    /**
     * Maps each period in emaPeriods to its EMA series, one value per bar and already divided by
     * priceUnit. A repeated period would overwrite the same key.
     */
    private HashMap<Integer, ArrayList<Double>> emaValues;
    private static int[] emaPeriods = {5, 10, 30};

    /**
     * Number of fetched bars folded into one displayed bar, set by setPeriodType. Because it is
     * static, setting the period on one packet changes how every packet merges on its next decode.
     */
    private static int mergeCount = 1;
    /**
     * Averages of bar amount over the last 5 and 10 bars, filled by recalculate through
     * calculateAverageAmount.
     */
    protected List<Float> volumeMa5Values;
    protected List<Float> volumeMa10Values;
    private MaIndicator maIndicator;
    private BollIndicator bollIndicator;
    private KdjIndicator kdjIndicator;
    private MacdIndicator macdIndicator;
    private RsiIndicator rsiIndicator;
    private WrIndicator wrIndicator;
    private CciIndicator cciIndicator;
    private DmaIndicator dmaIndicator;
    private DmiIndicator dmiIndicator;
    private ObvIndicator obvIndicator;
    private AtrIndicator atrIndicator;
    private BrarIndicator brarIndicator;
    private PsyIndicator psyIndicator;
    private EmvIndicator emvIndicator;
    private VrIndicator vrIndicator;
    private TrixIndicator trixIndicator;
    private TrixSignalIndicator trixSignalIndicator;
    private BiasIndicator biasIndicator;
    
    
    /**
     * The working bar list. After a decode it is the list held by quoteData, so in-place price
     * edits also change quoteData's items. When mergeCount > 1, mergeByPeriod replaces it with a
     * separate list of merged bars.
     */
    protected List<KLineItem> kLines = new ArrayList<>();

    /**
     * Used only by getLatestHighText and getLatestLowText.
     */
    protected DecimalFormat priceFormat = SecurityTypeConfig.TWO_DECIMAL;
    /**
     * Request object that the request setters write to. The byte constructors and the constructor
     * called with createRequest false leave it null, so setSampleCount, setRequestType,
     * setPeriodType and setCode need an instance built with a request.
     */
    protected KLineRequest packet;

    /**
     * False until the first adjustment or dividend call. Once it is true, later calls first
     * rebuild kLines from getRawBytes(), so each adjustment starts from the decoded prices.
     * resetAdjust clears it.
     */
    private boolean loaded = false;
    /**
     * Passed as doAdjust to KLineData when unpack is called; the byte constructors take their own
     * flag instead.
     */
    private boolean adjustOnUnpack = false;
    /**
     * Records the last code given to setPeriodType, including codes the switch there does not
     * handle.
     */
    private short periodType = 16;

    /**
     * Creates the request and registers it through setRequest, so the request setters have a
     * target.
     */
    protected KLinePacket(int packetType, int businessType, int opType) {
        super(packetType, businessType, opType);
        packet = new KLineRequest();
        setRequest(packet);
    }

    /**
     * With createRequest false, packet stays null.
     */
    protected KLinePacket(int packetType, int functionType, int businessType, boolean createRequest) {
        super(packetType, functionType, businessType);
        if (createRequest) {
            packet = new KLineRequest();
            setRequest(packet);
        }
    }

    /**
     * setFunctionId runs before the decode. Decode failures are caught inside unpackBytes and
     * reported through setErrorInfo, so this constructor returns normally even for bytes that
     * cannot be parsed.
     */
    public KLinePacket(byte[] messageData, int businessType, boolean doAdjust) {
        super(messageData);
        setFunctionId(businessType);
        unpackBytes(messageData, doAdjust);
    }

    public KLinePacket() {
        this(109, 1026, 1026);
    }

    public KLinePacket(byte[] data) {
        this(data, 1026, false);
    }

    public void setAdjustOnUnpack(boolean val) {
        adjustOnUnpack = val;
    }

    /**
     * Joins this packet's bars with those of another packet for the same code and returns true. It
     * returns false without changes when either packet lacks raw bytes, either code is null, or
     * the codes differ. Both packets' KLineData objects are modified, and this packet keeps
     * oldData. The bars then go through the same normalize, merge and recalculate pipeline as a
     * fresh decode.
     */
    public boolean mergeAdjustment(KLinePacket newKLinePacket) {
        boolean ret = false;
        if (newKLinePacket == null || getRawBytes() == null || newKLinePacket.getRawBytes() == null) {
            return ret;
        }

        CodeInfo oldCode = getDataCodeInfo();
        CodeInfo newCode = newKLinePacket.getDataCodeInfo();
        if (oldCode == null || newCode == null || !oldCode.equals(newCode)) {
            return ret;
        }

        KLineData oldData = (KLineData) quoteData;
        KLineData newData = (KLineData) newKLinePacket.quoteData;

        // merge data, keep up-to-data msg
        newData.prependData(oldData.getKLines(), oldData.getDataCount());
        oldData.appendData(newData.getKLines(), newData.getDataCount());

        // update local data
        quoteData = oldData;

        // update member
        kLines = ((KLineData) quoteData).getKLines();
        // Merged-in bars may carry zero prices and must be grouped by the current mergeCount
        // before the indicators are rebuilt.
        normalizeBars();
        mergeByPeriod();
        recalculate();

        ret = true;
        return ret;
    }

    /**
     * Folds consecutive bars into groups of mergeCount, starting at index 0. In the loop, group
     * ends fall at i where i % mergeCount == mergeCount - 1. For example, mergeCount 3 with 7 bars
     * closes groups at i = 2 (bars 0–2) and i = 5 (bars 3–5), and index 6 ends no group. With
     * mergeCount 1 no grouping happens and kLines is left untouched.
     */
    protected void mergeByPeriod() {
        List<KLineItem> mergeList = new ArrayList<>();
        if (kLines.size() < mergeCount) {
            KLineItem exKLine = mergeBars(kLines.size() - 1, kLines.size());
            if (exKLine != null) {
                mergeList.add(exKLine);
            }
        } else {
            for (int i = 0; i < kLines.size(); i++) {
                KLineItem kline = kLines.get(i);
                if (i == 0) {
                    continue;
                }
                // The i == 0 skip matters only when mergeCount is 1, which this test excludes
                // anyway; for larger counts, i % mergeCount == mergeCount - 1 is never true at 0.
                if (mergeCount != 1 && i % mergeCount == mergeCount - 1) {
                    KLineItem exKLine = mergeBars(i, mergeCount);
                    if (exKLine != null) {
                        mergeList.add(exKLine);
                    }
                }
            }
        }

        // kLines is replaced only when merging is active, so with mergeCount 1 the decoded list,
        // shared with quoteData, stays in place.
        if (mergeCount > 1) {
            kLines = mergeList;
        }
    }

    /**
     * Builds the merged bar by modifying the first bar of the group in place. Open and date stay
     * those of that first bar, close comes from the last bar, high and low are the extremes, and
     * volume and amount are sums. It returns null when rightIndex is the last index or beyond,
     * because the guard needs size-1 >= rightIndex+1.
     */
    private KLineItem mergeBars(int rightIndex, int mergeCount) {
        if (kLines.size() - 1 < rightIndex + 1) {
            return null;
        }

        KLineItem mergeItem = null;
        // The subList view covers indexes rightIndex-mergeCount+1 through rightIndex.
        // mergeByPeriod calls this only at i >= mergeCount-1, so the start index is not negative.
        List<KLineItem> mergeItems = kLines.subList(rightIndex - mergeCount + 1, rightIndex + 1);
        mergeItem = mergeItems.get(0);

        // Close is copied from the group's last bar before high, low, volume and amount are
        // combined, all into the same first-bar object.
        mergeItem.setClose(mergeItems.get(mergeItems.size() - 1).getClose());

        int high = mergeItem.getHigh();
        int low = mergeItem.getLow();
        // Volume and amount are summed in long, which matches their getter types.
        long volume = mergeItem.getVolume();
        long amount = mergeItem.getAmount();

        for (int p = 1; p < mergeItems.size(); p++) {
            KLineItem kline = mergeItems.get(p);

            if (high < kline.getHigh()) {
                high = kline.getHigh();
            }
            if (low > kline.getLow()) {
                low = kline.getLow();
            }
            amount = amount + kline.getAmount();
            volume = volume + kline.getVolume();
        }

        mergeItem.setHigh(high);
        mergeItem.setLow(low);
        mergeItem.setVolume(volume);
        mergeItem.setAmount(amount);
        return mergeItem;
    }

    /**
     * Ex-rights adjustment that also rebuilds open, high and low for bars spanning a factor date,
     * using daily bars from listQuotePacket. It returns without changes when there is no factor
     * data for this code. When a re-decode fails, the stack trace is printed and the bars keep
     * their current prices. applyVolumeAdjust must run before applyAdjustFactors, because it works
     * from the prices as decoded.
     */
    public void applyAdjustWithVolumes(ExRightsQuote exRightsPacket, QuoteListRequest listQuotePacket, short adjustType) {
        if (exRightsPacket == null) {
            return;
        }

        AdjustData adjustData = null;
        if (getDataCodeInfo() != null) {
            adjustData = exRightsPacket.getItem(getDataCodeInfo());
        }
        if (adjustData == null || adjustData.factors == null) {
            return;
        }

        if (loaded) {
            try {
                // The single-argument KLineData constructor is used here, so adjustOnUnpack is not
                // applied when rebuilding.
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        loaded = true;

        applyVolumeAdjust(adjustData, listQuotePacket, adjustType);
        applyAdjustFactors(adjustData);
    }

    /**
     * Forward adjustment. For each factor, in list order, every bar dated strictly before the
     * factor's day gets p' = (p - dividend*priceUnit + allotPrice*priceUnit*ratioSum) / (1 +
     * ratioSum), truncated to int. For example, with priceUnit 1000, dividend 0.5, bonusRatio 0.1
     * and allotRatio 0, a close of 10000 becomes (10000 - 500) / 1.1 = 8636.36, stored as 8636.
     * Later factors act on the results of earlier ones.
     */
    private void applyAdjustFactors(AdjustData adjustData) {
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < adjustData.factors.size(); i++) {
            AdjustFactor factor = adjustData.factors.get(i);
            // toDateInt gives a yyyyMMdd integer in GMT+8, which is compared directly with the bar
            // dates.
            int adjustDate = toDateInt(c, factor.time, 0);

            // A factor dated before the first bar would match no bar, because none is earlier than
            // the factor. This line reads kLines.get(0), so at least one bar is required.
            if (adjustDate >= kLines.get(0).getDate()) {
                for (KLineItem kline : kLines) {
                    if (kline.getDate() < (long) adjustDate) {
                        float ratioSum = factor.bonusRatio + factor.allotRatio;
                        kline.setOpen((int) ((kline.getOpen() - (factor.dividend * priceUnit)
                                + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                        kline.setClose((int) ((kline.getClose() - (factor.dividend * priceUnit)
                                + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                        kline.setHigh((int) ((kline.getHigh() - (factor.dividend * priceUnit)
                                + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                        kline.setLow((int) ((kline.getLow() - (factor.dividend * priceUnit)
                                + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                    }
                }
            }
        }
        recalculate();
    }

    /**
     * Same lookup, re-decode and loaded handling as applyAdjustWithVolumes, but applies only the
     * forward price formula and skips the per-range open, high and low rebuild.
     */
    public void applyAdjust(ExRightsQuote exRightsPacket) {
        if (exRightsPacket == null) {
            return;
        }

        AdjustData adjustData = null;
        if (getDataCodeInfo() != null) {
            adjustData = exRightsPacket.getItem(getDataCodeInfo());
        }
        if (adjustData == null || adjustData.factors == null) {
            return;
        }

        if (loaded) {
            try {
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        loaded = true;

        applyAdjustFactors(adjustData);
    }

    /**
     * For each factor on or after the first bar, builds the week or month range around the
     * factor's day with buildDateRange. For bars inside that range, it rebuilds open, high and low
     * from the daily bars of listQuotePacket. Only daily prices before the factor day are passed
     * through the forward formula. A null range, from an adjustType other than the two that
     * buildDateRange handles, ends the whole method and skips any remaining factors.
     */
    private void applyVolumeAdjust(AdjustData data, QuoteListRequest listQuotePacket, short adjustType) {
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < data.factors.size(); i++) {
            AdjustFactor factor = data.factors.get(i);
            int adjustDate = toDateInt(c, factor.time, 0);

            if (adjustDate >= kLines.get(0).getDate()) {
                DateRange dateRange = buildDateRange(adjustDate, adjustType);
                if (dateRange == null) {
                    return;
                }

                // The break on date > end relies on kLines being in ascending date order.
                for (KLineItem kline : kLines) {
                    int date = kline.getDate();
                    if (date < dateRange.getStart()) {
                        continue;
                    } else if (date > dateRange.getEnd()) {
                        break;
                    } else {
                        float ratioSum = factor.bonusRatio + factor.allotRatio;
                        List<KLineItem> list = listQuotePacket.getKLines();
                        // Despite its name, this variable holds the bar's open price.
                        int volume = kline.getOpen();
                        int start = dateRange.getStart();
                        int high = 0;
                        // high and low start at extremes so that the first daily bar found
                        // replaces them.
                        int low = Integer.MAX_VALUE;
                        int index = -1;

                        // start is incremented as a plain integer. Across a month boundary it also
                        // visits values that are not calendar days, and those match no daily bar.
                        while (start <= dateRange.getEnd()) {
                            boolean find = false;
                            for (int j = 0; j < list.size(); j++) {
                                KLineItem item = list.get(j);
                                if (item.getDate() != start) {
                                    continue;
                                }

                                find = true;
                                int itemHigh = item.getHigh();
                                int itemLow = item.getLow();

                                // When the daily bar of the factor day is reached, high and low so
                                // far cover only earlier days, so only those are adjusted. That
                                // day's own high and low are then merged in unchanged.
                                if (item.getDate() == adjustDate) {
                                    high = (int) ((high - (factor.dividend * priceUnit)
                                            + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum));
                                    low = (int) ((low - (factor.dividend * priceUnit)
                                            + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum));

                                    index = j;
                                }

                                if (high <= itemHigh) {
                                    high = itemHigh;
                                }
                                if (low >= itemLow) {
                                    low = itemLow;
                                }

                                break;
                            }
                            // Handles the case with no daily bar on the factor day itself, when
                            // that day is not the range's first day. The running high and low are
                            // adjusted at that point, and index becomes the day offset from the
                            // range start.
                            if (!find && start != dateRange.getStart() && start == adjustDate) {

                                index = start - dateRange.getStart();

                                high = (int) ((high - (factor.dividend * priceUnit)
                                        + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum));
                                low = (int) ((low - (factor.dividend * priceUnit)
                                        + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum));
                            }
                            start++;
                        }

                        // The open is kept as it is only when index points to a daily bar dated
                        // the range's first day, meaning the factor falls on that day and the open
                        // already reflects it. Otherwise, the open comes from a day before the
                        // factor and is adjusted.
                        if (index != -1 && index < list.size() && list.get(index).getDate() == dateRange.getStart()) {
                            kline.setOpen(volume);
                        } else {
                            kline.setOpen((int) ((volume - (factor.dividend * priceUnit)
                                    + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                        }

                        kline.setHigh(high);
                        kline.setLow(low);
                    }
                }
            }
        }
    }

    /**
     * Same flow as applyAdjustWithVolumes, except that after the per-range rebuild the backward
     * formula of applyReverseAdjustFactors is used in place of the forward one.
     */
    public void applyReverseAdjustWithVolumes(ExRightsQuote exRightsPacket, QuoteListRequest listQuotePacket, short adjustType) {
        if (exRightsPacket == null) {
            return;
        }

        AdjustData adjustData = null;
        if (getDataCodeInfo() != null) {
            adjustData = exRightsPacket.getItem(getDataCodeInfo());
        }
        if (adjustData == null || adjustData.factors == null) {
            return;
        }

        if (loaded) {
            try {
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        loaded = true;

        applyVolumeAdjust(adjustData, listQuotePacket, adjustType);
        applyReverseAdjustFactors(adjustData);
    }

    /**
     * Backward-only counterpart of applyAdjust, with the same lookup and re-decode steps.
     */
    public void applyReverseAdjust(ExRightsQuote exRightsPacket) {
        if (exRightsPacket == null) {
            return;
        }

        AdjustData adjustData = null;
        if (getDataCodeInfo() != null) {
            adjustData = exRightsPacket.getItem(getDataCodeInfo());
        }
        if (adjustData == null || adjustData.factors == null) {
            return;
        }

        if (loaded) {
            try {
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        loaded = true;

        applyReverseAdjustFactors(adjustData);
    }

    /**
     * Backward adjustment. Factors are taken last to first, and every bar dated on or after a
     * factor's day gets p' = p*(1 + ratioSum) - allotPrice*priceUnit*ratioSum +
     * dividend*priceUnit, which is the algebraic inverse of the forward formula. For example, 8636
     * from the forward example becomes 8636*1.1 + 500 = 9999.6, stored as 9999, so truncation can
     * lose a unit. There is no first-bar check here, so a factor older than all bars changes every
     * bar.
     */
    private void applyReverseAdjustFactors(AdjustData adjustData) {
        Calendar c = Calendar.getInstance();

        for (int i = adjustData.factors.size() - 1; i >= 0; i--) {
            AdjustFactor factor = adjustData.factors.get(i);
            int adjustDate = toDateInt(c, factor.time, 0);

            for (KLineItem kline : kLines) {
                if (kline.getDate() < (long) adjustDate) {
                    continue;
                }
                float ratioSum = factor.bonusRatio + factor.allotRatio;
                kline.setOpen(
                        (int) (kline.getOpen() * (1 + ratioSum) - (factor.allotPrice * priceUnit) * ratioSum + factor.dividend * priceUnit));
                kline.setClose(
                        (int) (kline.getClose() * (1 + ratioSum) - (factor.allotPrice * priceUnit) * ratioSum + factor.dividend * priceUnit));
                kline.setHigh((int) (kline.getHigh() * (1 + ratioSum) - (factor.allotPrice * priceUnit) * ratioSum
                        + factor.dividend * priceUnit));
                kline.setLow((int) (kline.getLow() * (1 + ratioSum) - ratioSum * (factor.allotPrice * priceUnit)
                        + factor.dividend * priceUnit));
            }
        }
        recalculate();
    }

    /**
     * Adjusts around a pivot day, date. Bars on or after the pivot get the backward formula for
     * each factor dated on or before them. Bars before the pivot get the forward formula for each
     * factor dated after them. Other bars are left alone. For a factor after the pivot, bars
     * between the pivot and the factor day keep their decoded prices. Factors dated before the
     * first bar are skipped.
     */
    public void applyAdjustFromDate(ExRightsQuote exRightsPacket, int date) {
        if (exRightsPacket == null) {
            return;
        }

        AdjustData adjustData = null;
        if (getDataCodeInfo() != null) {
            adjustData = exRightsPacket.getItem(getDataCodeInfo());
        }
        if (adjustData == null || adjustData.factors == null) {
            return;
        }

        if (loaded) {
            try {
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        loaded = true;

        Calendar c = Calendar.getInstance();
        for (AdjustFactor factor : adjustData.factors) {
            // factor.time is in seconds, hence the factor of 1000. The day is computed here with
            // Calendar in its default time zone, not through toDateInt.
            c.setTimeInMillis(factor.time * 1000L);
            long adjustDate = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
            if (adjustDate >= kLines.get(0).getDate()) {
                for (KLineItem kline : kLines) {
                    long klineDate = kline.getDate();
                    // ratioSum is the same for every bar of a factor; it is recomputed inside the
                    // loop only for convenience.
                    float ratioSum = factor.bonusRatio + factor.allotRatio;
                    if (klineDate >= date) {
                        // 复权日之后，执行复权操作
                        if (klineDate < adjustDate) {
                            // skip
                        } else {
                            kline.setOpen((int) (kline.getOpen() * (1 + ratioSum)
                                    - (factor.allotPrice * priceUnit) * ratioSum + factor.dividend * priceUnit));
                            kline.setClose((int) (kline.getClose() * (1 + ratioSum)
                                    - (factor.allotPrice * priceUnit) * ratioSum + factor.dividend * priceUnit));
                            kline.setHigh((int) (kline.getHigh() * (1 + ratioSum)
                                    - (factor.allotPrice * priceUnit) * ratioSum + factor.dividend * priceUnit));
                            kline.setLow((int) (kline.getLow() * (1 + ratioSum)
                                    - ratioSum * (factor.allotPrice * priceUnit)
                                    + factor.dividend * priceUnit));
                        }
                    } else {
                        // 复权日之前，执行反复权操作
                        if (klineDate < adjustDate) {
                            kline.setOpen((int) ((kline.getOpen() - (factor.dividend * priceUnit)
                                    + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                            kline.setClose((int) ((kline.getClose() - (factor.dividend * priceUnit)
                                    + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                            kline.setHigh((int) ((kline.getHigh() - (factor.dividend * priceUnit)
                                    + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                            kline.setLow((int) ((kline.getLow() - (factor.dividend * priceUnit)
                                    + (factor.allotPrice * priceUnit) * ratioSum) / (1 + ratioSum)));
                        } else {
                            // skip
                        }
                    }
                }
            }
        }

        recalculate();
    }

    /**
     * Does nothing unless an adjustment has been applied. loaded is cleared before the re-decode,
     * so if decoding fails the flag is false while the bars keep their adjusted prices.
     */
    public void resetAdjust() {
        if (loaded) {
            loaded = false;
            try {
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
                recalculate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the full decode pipeline and returns true on success. refreshCodeInfo runs right after
     * the decode so that getDataCodeInfo, which the adjustment methods use for lookups, matches
     * the message. Any exception leads to a false return, sets an error message through
     * setErrorInfo and prints the stack trace.
     */
    protected boolean unpackBytes(byte[] messageData, boolean doAdjust) {
        boolean ret = false;
        try {
            quoteData = new KLineData(messageData, doAdjust);

            refreshCodeInfo();

            kLines = ((KLineData) quoteData).getKLines();

            // The fill order in normalizeBars has to happen before merging, so merged highs and
            // lows do not pick up zero values.
            normalizeBars();

            mergeByPeriod();
            recalculate();

            ret = true;
        } catch (Exception e) {
            setErrorInfo("K线报文解包失败！");
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public boolean unpack(byte[] messageData) {
        // Lets the caller decide, through setAdjustOnUnpack, whether KLineData adjusts on decode.
        return unpackBytes(messageData, adjustOnUnpack);
    }

    /**
     * Rebuilds every derived series from kLines. It is synchronized so that two threads cannot
     * rebuild the shared indicator fields at the same time. On an empty or null list it returns
     * and leaves earlier results in place. Each indicator is created once and then given the
     * current list through setData. The Bollinger-band and ASI objects returned by getBollData and
     * getAsiData are not touched here.
     */
    public synchronized void recalculate() {
        if (kLines != null && kLines.size() > 0) {
            if (maIndicator == null) {
                maIndicator = new MaIndicator(kLines);
            } else {
                maIndicator.setData(kLines);
            }
            if (bollIndicator == null) {
                bollIndicator = new BollIndicator(kLines);
            } else {
                bollIndicator.setData(kLines);
            }
            // The price unit is pushed on every call, because the Boll indicator object outlives
            // individual decodes.
            bollIndicator.setPriceUnit(getPriceUnit());

            int maNum = maPeriods.length;

            // New lists are built rather than cleared, so a list returned earlier by
            // getValuesByPeriod keeps the old values.
            maValues = new ArrayList<List<Float>>();

            for (int i = 0; i < maNum; i++) {
                maValues.add(new ArrayList<Float>());
            }

            volumeMa5Values =
                    new ArrayList<Float>();
            volumeMa10Values =
                    new ArrayList<Float>();

            // Here getDataSize() equals kLines.size(), so every list gets exactly one value per
            // bar. For bars before the window is full, the value is 0.
            for (int i = 0; i < getDataSize(); i++) {
                for (int j = 0; j < maNum; j++) {
                    int ma = maPeriods[j];
                    // calculateAverageVolume averages close prices, so maValues holds price
                    // averages in raw price units.
                    maValues.get(j).add(calculateAverageVolume(ma, i));
                }

                volumeMa5Values.add(calculateAverageAmount(5, i));
                volumeMa10Values.add(calculateAverageAmount(10, i));
            }

            calculateEmaValues();

            if (macdIndicator == null) {
                macdIndicator = new MacdIndicator(kLines);
            } else {
                macdIndicator.setData(kLines);
            }

            if (rsiIndicator == null) {
                rsiIndicator = new RsiIndicator(kLines);
            } else {
                rsiIndicator.setData(kLines);
            }

            if (kdjIndicator == null) {
                kdjIndicator = new KdjIndicator(kLines);
            } else {
                kdjIndicator.setData(kLines);
            }

            if (wrIndicator == null) {
                wrIndicator = new WrIndicator(kLines);
            } else {
                wrIndicator.setData(kLines);
            }

            if (dmiIndicator == null) {
                dmiIndicator = new DmiIndicator(kLines);
            } else {
                dmiIndicator.setData(kLines);
            }

            if (atrIndicator == null) {
                atrIndicator = new AtrIndicator(kLines);
            } else {
                atrIndicator.setData(kLines);
            }
            // As with Boll, the ATR price unit is refreshed on each rebuild.
            atrIndicator.setPriceUnit(getPriceUnit());

            if (cciIndicator == null) {
                cciIndicator = new CciIndicator(kLines);
            } else {
                cciIndicator.setData(kLines);
            }
            if (dmaIndicator == null) {
                dmaIndicator = new DmaIndicator(kLines);
            } else {
                dmaIndicator.setData(kLines);
            }
            if (obvIndicator == null) {
                obvIndicator = new ObvIndicator(kLines);
            } else {
                obvIndicator.setData(kLines);
            }

            if (psyIndicator == null) {
                psyIndicator = new PsyIndicator(kLines);
            } else {
                psyIndicator.setData(kLines);
            }

            if (brarIndicator == null) {
                brarIndicator = new BrarIndicator(kLines);
            } else {
                brarIndicator.setData(kLines);
            }

            if (emvIndicator == null) {
                emvIndicator = new EmvIndicator(kLines);
            } else {
                emvIndicator.setData(kLines);
            }
            
            if (vrIndicator == null) {
                vrIndicator = new VrIndicator(kLines);
            } else {
                vrIndicator.setData(kLines);
            }
            
            if(trixIndicator == null){
            	trixIndicator = new TrixIndicator(kLines);
            }else{
            	trixIndicator.setData(kLines);
            }
            System.out.println("-------trixData------>"+trixIndicator.toString());
            
            if(biasIndicator == null){
            	biasIndicator = new BiasIndicator(kLines);
            }else{
            	biasIndicator.setData(kLines);
            }
            
            // Resets the TRIX signal periods to trixPeriods on every rebuild, so that setting is
            // in force whenever this method runs.
            TrixSignalIndicator.setPeriods(trixPeriods);
            
            if(trixSignalIndicator == null){
            	trixSignalIndicator = new TrixSignalIndicator(kLines);
            }else{
            	trixSignalIndicator.setData(kLines);
            }
        }
    }

    public MaIndicator getMaIndicator() {
        return maIndicator;
    }

    public BollIndicator getBollIndicator() {
        return bollIndicator;
    }

    // 设置MACD值
    public static void setMacdPeriods(int[] periods) {
        // Forwards the periods to MacdIndicator's static setter, which all instances share.
        MacdIndicator.setPeriods(periods);
    }

    // 设置RSI值
    public static void setRsiPeriods(int[] periods) {
        RsiIndicator.setPeriods(periods);
    }

    // 设置KDJ值
    public static void setKdjPeriods(int[] periods) {
        KdjIndicator.setPeriods(periods);
    }

    // 设置当前指标值
    public static void setMaPeriods(int[] periods) {
        if (periods != null) {
            // The caller's array is stored, not copied, and null is ignored. maValues changes only
            // at the next recalculate; until then, lookups match the new periods against lists
            // built for the old ones.
            maPeriods = periods;
        }
    }


    // 设置BOLL值
    public static void setBollPeriods(int[] periods) {
        BollIndicator.setPeriods(periods);
    }

    // 设置当前指标值
    public static void setMaIndicatorPeriods(int[] periods) {
        MaIndicator.setPeriods(periods);
    }


    public static void setWrPeriods(int[] periods) {
        WrIndicator.setPeriods(periods);
    }

    public static void setDmiPeriods(int[] periods) {
        DmiIndicator.setPeriods(periods);
    }

    public static void setAtrPeriods(int[] periods) {
        AtrIndicator.setPeriods(periods);
    }


    public static void setDmaPeriods(int[] periods) {
        DmaIndicator.setPeriods(periods);
    }

    public static void setPsyPeriods(int[] periods) {
        PsyIndicator.setPeriods(periods);
    }

    public static void setBrarPeriods(int[] periods) {
        BrarIndicator.setPeriods(periods);
    }

    public static void setEmvPeriods(int[] periods) {
        EmvIndicator.setPeriods(periods);
    }


    /**
     * Computes EMAs of close prices in display units, with alpha = 2/(n + 1), seeded with the
     * first close. For n = 5, alpha is 1/3, and closes of 10 then 13 give 10*2/3 + 13/3 = 11 as
     * the second value. It needs at least one bar; recalculate calls it only in that case.
     */
    private void calculateEmaValues() {
        int emaNum = emaPeriods.length;

        emaValues = new HashMap<Integer, ArrayList<Double>>();

        for (int i = 0; i < emaNum; i++) {
            ArrayList<Double> values = new ArrayList<Double>();
            double alpha = 2.0 / ((double) emaPeriods[i] + 1.0);
            double lastEma = kLines.get(0).getClose() / priceUnit;
            values.add(lastEma);
            for (int j = 1; j < kLines.size(); j++) {
                double ema = lastEma * (1 - alpha) + kLines.get(j).getClose() / priceUnit * alpha;
                values.add(ema);
                lastEma = ema;
            }
            emaValues.put(emaPeriods[i], values);
        }
    }

    public MacdIndicator getMacdIndicator() {
        return macdIndicator;
    }

    public RsiIndicator getRsiIndicator() {
        return rsiIndicator;
    }

    public KdjIndicator getKdjIndicator() {
        return kdjIndicator;
    }

    public void setSampleCount(int sampleCount) {
        // Like the other request setters, this writes to packet, which exists only when a
        // constructor created a request.
        packet.setSampleCount(sampleCount);
    }

    public void setRequestType(short requestType) {
        packet.setRequestType(requestType);
    }

    // 分钟周期的组合K线按基础周期请求，再按 mergeCount 根合并
    public void setPeriodType(short periodType) {
        // Maps a display period code to the code actually requested plus the number of fetched
        // bars to fold together. For example, 113 requests 96 with mergeCount 3. A code missing
        // from the switch is still stored in periodType, but the request period and the static
        // mergeCount stay as they were.
        this.periodType = periodType;
    	switch (periodType) {
            case 16:
                mergeCount = 1;
                packet.setPeriod((short) 16);
                break;
            case 48:
                mergeCount = 1;
                packet.setPeriod((short) 48);
                break;
            case 49:
                mergeCount = 2;
                packet.setPeriod((short) 48);
                break;
            case 64:
                mergeCount = 1;
                packet.setPeriod((short) 64);
                break;
            case 80:
                mergeCount = 1;
                packet.setPeriod((short) 80);
                break;
            case 96:
                mergeCount = 1;
                packet.setPeriod((short) 96);
                break;
            case 112:
                mergeCount = 2;
                packet.setPeriod((short) 96);
                break;
            case 113:
                mergeCount = 3;
                packet.setPeriod((short) 96);
                break;
            case 114:
                mergeCount = 4;
                packet.setPeriod((short) 96);
                break;
            case 128:
                mergeCount = 1;
                packet.setPeriod((short) 128);
                break;
            case 144:
                mergeCount = 1;
                packet.setPeriod((short) 144);
                break;
            case 192:
                mergeCount = 1;
                packet.setPeriod((short) 192);
                break;
            case 193:
                mergeCount = 3;
                packet.setPeriod((short) 192);
                break;
            case 208:
                mergeCount = 1;
                packet.setPeriod((short) 208);
                break;
            case 224:
                mergeCount = 1;
                packet.setPeriod((short) 224);
                break;
            default:
                break;
        }
    }

    public void setCode(CodeInfo info) {
        // The code goes both into the request body and into the request header data held by the
        // base class.
        packet.setCodeInfo(info);
        setRequestCode(info);
    }

    @Override
    public int getDataSize() {
        // A null list counts as zero bars, so the index checks in the getters below do not throw.
        return kLines == null ? 0 : kLines.size();
    }

    public long getLatestDate() {
        // Returns the bar's getTime value, not its getDate, and 0 when currentIndex is out of
        // range.
        return getDateAt(currentIndex);
    }

    public long getDateAt(int index) {
        if (index < 0 || index >= getDataSize()) {
            return 0;
        }
        return kLines.get(index).getTime();
    }

    public float getLatestOpen() {
        // Every getLatest getter returns 0 when the inherited currentIndex is outside the bar
        // list; the price getters also divide by priceUnit.
        return currentIndex < 0 || currentIndex >= getDataSize() ? 0 : kLines.get(currentIndex).getOpen() / priceUnit;
    }

    public float getLatestHigh() {
        return currentIndex < 0 || currentIndex >= getDataSize() ? 0 : kLines.get(currentIndex).getHigh() / priceUnit;
    }

    public String getLatestHighText() {
        return priceFormat.format(getLatestHigh());
    }

    public float getLatestLow() {
        return currentIndex < 0 || currentIndex >= getDataSize() ? 0 : kLines.get(currentIndex).getLow() / priceUnit;
    }

    public String getLatestLowText() {
        return priceFormat.format(getLatestLow());
    }

    public float getLatestPrice() {
        return getPriceAt(currentIndex);
    }

    public float getPreviousPrice() {
        // Returns 0 when the current bar is the first one, since index -1 is out of range.
        return getPriceAt(currentIndex - 1);
    }

    /**
     * Although the method declares IndexOutOfBoundsException, indexes out of range return 0.
     */
    public float getPriceAt(int index) throws IndexOutOfBoundsException {
        if (index < 0 || index >= getDataSize()) {
            return 0;
        }
        return kLines.get(index).getClose() / priceUnit;
    }

    public long getLatestVolume() {
        return currentIndex < 0 || currentIndex >= getDataSize() ? 0 : kLines.get(currentIndex).getVolume();
    }

    public String getLatestVolumeText() {
        // String concatenation gives the plain decimal digits, without priceFormat.
        return "" + getLatestVolume();
    }

    public long getLatestAmount() {
        return currentIndex < 0 || currentIndex >= getDataSize() ? 0 : kLines.get(currentIndex).getAmount();
    }

    public String getLatestAmountText() {
        return "" + getLatestAmount();
    }

    public long getLatestOpenInterest() {
        return currentIndex < 0 || currentIndex >= getDataSize() ? 0 : kLines.get(currentIndex).getOpenInterest();
    }

    public long getLatestSettlement() {
        // Returns the raw getSettlement value, while getSettlementAt divides getSettlementPrice by
        // priceUnit.
        return currentIndex < 0 || currentIndex >= getDataSize() ? 0 : kLines.get(currentIndex).getSettlement();
    }

    public float getSettlementAt(int index) throws IndexOutOfBoundsException {
        if (index < 0 || index >= getDataSize()) {
            return 0;
        }
        return kLines.get(index).getSettlementPrice() / priceUnit;
    }

    /**
     * Averages the close prices of the baseCount bars ending at index, in raw units. It returns 0
     * before the window is full, so for baseCount 5, index 3 gives 0 and index 4 averages bars
     * 0–4. The sum is kept in long so that many large prices do not overflow int.
     */
    private float calculateAverageVolume(int baseCount, int index) {
        float averageVolume = 0;
        int dataSize = getDataSize();
        if (dataSize > 0 && index >= baseCount - 1) {
            long totalVolume = 0;
            for (int i = 0; i < baseCount; i++) {
                totalVolume += kLines.get(index - i).getClose();
            }
            averageVolume = (float) totalVolume / baseCount;
        }
        return averageVolume;
    }
    /**
     * 
     * @param period 表示是所计算的MA类型5日，10日，或30日
     */
    public float getMaOfPeriod(int period) {
        // Reads the MA at the inherited currentIndex.
        return getMaOfPeriodAt(period, currentIndex);
    }

    /**
     * 根据某日期获取MA值
     * @param period 表示是5日，10日，或30日类型
     * @param index K线下标
     */
    public float getMaOfPeriodAt(int period, int index) {
        // Returns 0 for a period not in maPeriods, an index outside maValues, or an index where
        // the MA is not yet defined. Otherwise it returns the value of the first matching period,
        // divided by priceUnit.
        if (maPeriods == null || maPeriods.length <= 0 ||maValues == null || maValues.size() <= 0||index<0||(index<0||maValues.get(0) == null || index >= maValues.get(0).size())) {
        		return 0;
        }else{
        	for(int i = 0 ;i<maPeriods.length && i<maValues.size();i++){
        		if(period == maPeriods[i]){
        			if(maValues.get(i) != null && index >= 0 && index < maValues.get(i).size()){
        				return maValues.get(i).get(index)/priceUnit;
        			}
        		}
        	}
        }
        return 0;
        
    }

    /**
     * Largest MA across all periods at index, in raw units and truncated to int. Since the search
     * starts from 0, it is 0 when no MA is defined there yet.
     */
    public int getMaxMaAt(int index) {
        int value = 0;
        if (maPeriods != null && maPeriods.length > 0 && maValues != null && maValues.size() > 0) {
            if (index >= 0 && maValues.get(0) != null && index < maValues.get(0).size()) {
                float maxMa = 0;
                for (int i = 0; i < maPeriods.length && i < maValues.size(); i++) {
                    if (maValues.get(i) != null && index < maValues.get(i).size()) {
                        float ma = maValues.get(i).get(index);
                        if (ma > maxMa)
                            maxMa = ma;
                    }
                }
                value = (int) (maxMa);
            }
        }
        return value;
    }

    /**
     * Smallest nonzero MA at index, in raw units. Zero entries, which stand for MAs still filling
     * their window, are skipped, so 0 means none is defined.
     */
    public int getMinMaAt(int index) {
        int value = 0;
        if (maPeriods != null && maPeriods.length > 0 && maValues != null && maValues.size() > 0) {
            if (index >= 0 && maValues.get(0) != null && index < maValues.get(0).size()) {
                float minMa = 0;
                for (int i = 0; i < maPeriods.length && i < maValues.size(); i++) {
                    if (maValues.get(i) != null && index < maValues.get(i).size()) {
                        float ma = maValues.get(i).get(index);
                        if (ma != 0 && (ma < minMa || minMa == 0))
                            minMa = ma;
                    }
                }
                value = (int) (minMa);
            }
        }

        return value;
    }

    /**
     * Peak of one MA line over the inclusive index range, divided by priceUnit. It is 0 for an
     * unknown period, a negative index or an endIndex past the data.
     */
    public float getMaxValueInRange(int maPeriod, int startIndex, int endIndex) {
        List<Float> values = getValuesByPeriod(maPeriod);
        return maxOfList(values, startIndex, endIndex);
    }

    private float maxOfList(List<Float> values, int startIndex, int endIndex) {
        float value = 0;
        if (values == null || startIndex < 0 || endIndex < 0 || endIndex > values.size() - 1) {
            return 0;
        }

        for (int i = startIndex; i <= endIndex; i++) {
            float t = values.get(i);
            // The running maximum starts at 0, so only positive values can raise it.
            if (t > value)
                value = t;
        }

        return value / priceUnit;
    }

    /**
     * Moves the start up to the first index where this MA exists, so leading zeros are not taken
     * as the minimum. For example, period 10 with startIndex 3 starts at 9.
     */
    public float getMinValueInRange(int maPeriod, int startIndex, int endIndex) {
        // 周期内数据不足时，从首个有效MA值开始
        if (startIndex < maPeriod - 1) {
            startIndex = maPeriod - 1;
        }
        List<Float> values = getValuesByPeriod(maPeriod);
        return minOfList(values, startIndex, endIndex);
    }

    private float minOfList(List<Float> values, int startIndex, int endIndex) {
        float value = 0;
        if (values == null || startIndex < 0 || endIndex < 0 || endIndex > values.size() - 1) {
            return 0;
        }

        // A start past the end, for example after the clamp in getMinValueInRange, collapses the
        // range to the single value at endIndex.
        if (startIndex > endIndex) {
            startIndex = endIndex;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            float myValue;
            // The first value in the range seeds the running minimum, so a range of one element
            // returns that value.
            if (i == startIndex) {
                myValue = values.get(i);
            } else {
                float t = values.get(i);
                myValue = t < value ? t : value;
            }
            value = myValue;
        }
        return value / priceUnit;
    }

    /**
     * Returns the live list for the first matching period, or null when none matches or the list
     * is missing.
     */
    private List<Float> getValuesByPeriod(int maPeriod) {
        if(maPeriods == null || maValues == null){
        	return null;
        }
        for (int i = 0; i < maPeriods.length; i++) {
            if (maPeriod == maPeriods[i]) {
                if (i < maValues.size()) {
                    return maValues.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same windowed average as calculateAverageVolume, but over bar amount; it is 0 until the
     * window is full.
     */
    private float calculateAverageAmount(int baseCount, int index) {
        float averageAmount = 0;
        int dataSize = getDataSize();
        if (dataSize > 0 && index >= baseCount - 1) {
            long totalAmount = 0;
            for (int i = 0; i < baseCount; i++) {
                totalAmount += kLines.get(index - i).getAmount();
            }
            averageAmount = (float) totalAmount / baseCount;
        }
        return averageAmount;
    }

    /**
     * Highest of close, high, open and the largest MA over the inclusive range, divided by
     * priceUnit, for example to scale a chart. A start or end outside the list is reset to the
     * list's first or last index. A start after the end returns 0.
     */
    public double getHighestPrice(int startIndex, int endIndex) {
        double value = 0;
        if (kLines == null || kLines.size() <= 0) {
            return 0;
        }

        if (startIndex < 0 || startIndex >= kLines.size()) {
            startIndex = 0;
        }
        if (endIndex < 0 || endIndex >= kLines.size()) {
            endIndex = kLines.size() - 1;
        }
        for (int i = startIndex; i <= endIndex; i++) {
            if (!(i < 0 || i >= getDataSize())) {
                KLineItem kline = kLines.get(i);
                if (value < kline.getClose())
                    value = kline.getClose();
                if (value < kline.getHigh())
                    value = kline.getHigh();
                if (value < kline.getOpen())
                    value = kline.getOpen();
                // MA lines count toward the peak so that a drawn average above every price still
                // fits the scale.
                if (value < getMaxMaAt(i))
                    value = getMaxMaAt(i);
            }
        }

        return value / priceUnit;
    }

    /**
     * Lowest positive value among close, low, high, open and the smallest nonzero MA over the
     * range, divided by priceUnit. Zero prices are ignored, and the low of the start bar seeds the
     * search. Out-of-range bounds are reset the same way as in getHighestPrice.
     */
    public double getLowestPrice(int startIndex, int endIndex) {
        double value = 0;

        if (getDataSize() <= 0 || kLines == null || kLines.size() <= 0) {
            return 0;
        }

        if (startIndex < 0 || startIndex >= kLines.size()) {
            startIndex = 0;
        }
        if (endIndex < 0 || endIndex >= kLines.size()) {
            endIndex = kLines.size() - 1;
        }
        value = kLines.get(startIndex).getLow();
        for (int i = startIndex; i <= endIndex; i++) {
            if (!(i < 0 || i >= getDataSize())) {
                KLineItem kline = kLines.get(i);
                if (value > kline.getClose() && kline.getClose() > 0)
                    value = kline.getClose();
                if (value > kline.getLow() && kline.getLow() > 0)
                    value = kline.getLow();
                if (value > kline.getHigh() && kline.getHigh() > 0)
                    value = kline.getHigh();
                if (value > kline.getOpen() && kline.getOpen() > 0)
                    value = kline.getOpen();
                // getMinMaAt returns 0 when no MA is defined, so the > 0 test keeps that case from
                // pulling the minimum down.
                if (getMinMaAt(i) > 0 && value > getMinMaAt(i))
                    value = getMinMaAt(i);
            }
        }

        return value / priceUnit;
    }

    /**
     * Out-of-range indexes are skipped, and the result is 0 when none are in range. The amount is
     * returned as a float of the raw value.
     */
    public float getMaxAmount(int startIndex, int endIndex) {
        float value = 0;

        for (int i = startIndex; i <= endIndex; i++) {
            if (i < 0 || i >= getDataSize()) {
                continue;
            }
            KLineItem kline = kLines.get(i);
            if (value < kline.getAmount()) {
                value = kline.getAmount();
            }
        }

        return value;
    }

    /**
     * The start is clamped into the list and the end is capped at the last bar. If the start ends
     * up past endIndex, the loop does not run and the start bar's amount is returned.
     */
    public float getMinAmount(int startIndex, int endIndex) {
        float value = 0;

        if (getDataSize() <= 0) {
            return 0;
        }

        if (startIndex < 0) {
            startIndex = 0;
        }
        if (startIndex >= getDataSize()) {
            startIndex = getDataSize() - 1;
        }
        value = kLines.get(startIndex).getAmount();
        for (int i = startIndex; i <= endIndex && i < getDataSize(); i++) {
            KLineItem kline = kLines.get(i);
            value = value > kline.getAmount() ? kline.getAmount() : value;
        }

        return value;
    }

    public WrIndicator getWrIndicator() {
        return wrIndicator;
    }

    public CciIndicator getCciIndicator() {
        return cciIndicator;
    }

    public DmaIndicator getDmaIndicator() {
        return dmaIndicator;
    }

    public DmiIndicator getDmiIndicator() {
        return dmiIndicator;
    }

    public ObvIndicator getObvIndicator() {
        return obvIndicator;
    }

    public AtrIndicator getAtrIndicator() {
        return atrIndicator;
    }

    public BrarIndicator getBrarIndicator() {
        return brarIndicator;
    }

    public PsyIndicator getPsyIndicator() {
        return psyIndicator;
    }

    public EmvIndicator getEmvIndicator() {
        return emvIndicator;
    }

    /**
     * Forward dividend adjustment from cumulative factors. Items are walked newest first, and
     * walking stops at the first item dated before the first bar. For item i, the bars dated on or
     * before its day are scaled by the previous item's factor divided by its own, with a factor of
     * 1 before the first item and any factor of 0 or less treated as 1. Both the items and the
     * bars are assumed to be in ascending date order.
     */
    public void applyDividend(DividendSource dataSource) {
        if (dataSource == null) {
            return;
        }

        DividendData data = null;
        if (getDataCodeInfo() != null) {
            data = dataSource.getDividendData(getDataCodeInfo());
        }

        if (data == null || data.items == null) {
            return;
        }

        if (loaded) {
            try {
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        loaded = true;

        int size = data.items.size();
        int length = kLines.size();
        for (int i = size - 1; i >= 0; i--) {
            DividendItem item = data.items.get(i);
            int date = item.date;

            if (date < kLines.get(0).getDate()) {
                break;
            }

            float left = item.factor;
            // The scales telescope. With factors 1.2 and 1.5, bars up to the second day are scaled
            // by 1.2/1.5 = 0.8, and bars up to the first day also by 1/1.2, so the oldest bars end
            // up at 1/1.5 of their price.
            float right = i - 1 == -1 ? 1 : data.items.get(i - 1).factor;

            if (left <= 0) {
                left = 1;
            }
            if (right <= 0) {
                right = 1;
            }
            for (int j = 0; j < length; j++) {
                KLineItem kline = kLines.get(j);

                // Unlike the ex-rights forward pass, a bar dated on the item's day is included.
                if (kline.getDate() > date) {
                    break;
                }
                kline.setOpen((int) (kline.getOpen() * right / left));
                kline.setClose((int) (kline.getClose() * right / left));
                kline.setHigh((int) (kline.getHigh() * right / left));
                kline.setLow((int) (kline.getLow() * right / left));
            }
        }

        recalculate();
    }

    /**
     * Backward dividend adjustment. For each item on or after the first bar, every bar dated on or
     * after the item's day is multiplied by its factor, with 0 or less treated as 1. Factors
     * compound, so a bar after items with factors 1.2 and 1.5 is scaled by 1.8.
     */
    public void applyDividendReverse(DividendSource dataSource) {
        if (dataSource == null) {
            return;
        }

        DividendData data = null;
        if (getDataCodeInfo() != null) {
            data = dataSource.getDividendData(getDataCodeInfo());
        }

        if (data == null || data.items == null) {
            return;
        }

        if (loaded) {
            try {
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        loaded = true;

        for (DividendItem item : data.items) {
            int date = item.date;

            if (date < kLines.get(0).getDate()) {
                // skip
            } else {
                float value = item.factor;

                if (value <= 0) {
                    value = 1;
                }
                for (KLineItem kline : kLines) {
                    if (kline.getDate() >= date) {
                        kline.setOpen((int) (kline.getOpen() * value));
                        kline.setClose((int) (kline.getClose() * value));
                        kline.setHigh((int) (kline.getHigh() * value));
                        kline.setLow((int) (kline.getLow() * value));
                    }
                }
            }
        }

        recalculate();
    }

    /**
     * Dividend adjustment around a pivot day. Bars on or after the pivot that are also on or after
     * an item's day are multiplied by that item's factor. Bars before the pivot that are also
     * before an item's day are scaled by the previous item's factor over this one, with 1 before
     * the first item. Items dated before the first bar are skipped.
     */
    public void applyDividendFromDate(DividendSource dataSource, int date) {
        if (dataSource == null) {
            return;
        }

        DividendData data = null;
        if (getDataCodeInfo() != null) {
            data = dataSource.getDividendData(getDataCodeInfo());
        }

        if (data == null || data.items == null) {
            return;
        }

        if (loaded) {
            try {
                quoteData = new KLineData(getRawBytes());
                kLines = ((KLineData) quoteData).getKLines();
                normalizeBars();
                mergeByPeriod();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        loaded = true;

        List<DividendItem> divList = data.items;
        int size = divList.size();

        for (int i = 0; i < size; i++) {
            DividendItem item = divList.get(i);
            int divDate = item.date;

            if (divDate < kLines.get(0).getDate()) {
                // skip
            } else {
                for (KLineItem kline : kLines) {
                    int klDate = kline.getDate();
                    float stockDiv = item.factor;
                    if (klDate >= date) {
                        if (klDate < divDate) {
                            // skip
                        } else {
                            kline.setOpen((int) (kline.getOpen() * stockDiv));
                            kline.setClose((int) (kline.getClose() * stockDiv));
                            kline.setHigh((int) (kline.getHigh() * stockDiv));
                            kline.setLow((int) (kline.getLow() * stockDiv));
                        }
                    } else {
                        if (klDate < divDate) {
                            float lastDiv = 1;
                            if (i > 0) {
                                DividendItem lastItem = divList.get(i - 1);
                                lastDiv = lastItem.factor;
                            }

                            kline.setOpen((int) (kline.getOpen() * lastDiv / stockDiv));
                            kline.setClose((int) (kline.getClose() * lastDiv / stockDiv));
                            kline.setHigh((int) (kline.getHigh() * lastDiv / stockDiv));
                            kline.setLow((int) (lastDiv * kline.getLow() / stockDiv));
                        } else {
                            // skip
                        }
                    }

                }
            }
        }

        recalculate();
    }


    public List<KLineItem> getKLines() {
        // Returns the live list, so changes made by callers affect the data the indicators read.
        return kLines;
    }

    /////////////////////////////////////
    // static utilities
    /////////////////////////////////////
    public static DateRange buildDateRange(int adjustDate, short type) {
        // Returns the Monday-to-Friday week containing the day for type 128, or the first-to-last
        // day of its month for type 144. Any other type, or a string that does not parse, returns
        // null. Both ends come back as yyyyMMdd integers.
        String value = String.valueOf(adjustDate);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        DateRange ret = null;
        try {
            Date date = df.parse(value);
            Calendar c = Calendar.getInstance();
            c.setTime(date);

            if (type == 128) {
                // 周K：周一到周五
                c.add(Calendar.DATE, Calendar.MONDAY - c.get(Calendar.DAY_OF_WEEK));
                int startDate = Integer.valueOf(df.format(c.getTime()));
                c.add(Calendar.DATE, 4);
                int endDate = Integer.valueOf(df.format(c.getTime()));
                ret = new DateRange(startDate, endDate);
            } else if (type == 144) {
                // 月K：月初到月末
                c.set(Calendar.DATE, 1);
                int startDate = Integer.valueOf(df.format(c.getTime()));
                // Going to the first day, adding one month and stepping back one day gives the
                // last day of any month, whatever its length.
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, -1);
                int endDate = Integer.valueOf(df.format(c.getTime()));
                ret = new DateRange(startDate, endDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Formats epoch seconds as a yyyyMMdd integer in GMT+8 and returns 0 if formatting or parsing
     * fails.
     */
    public static int toDateInt(Calendar c, long date, int timeSpan) {
        int value = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            value = Integer.parseInt(df.format(date * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Fills missing prices in order. A zero open takes the close, and then a zero high or low
     * takes the open, which may itself have just been filled. For example, open 0, close 1050,
     * high 0 and low 0 all become 1050.
     */
    protected void normalizeBars() {
        for (int i = 0; i < kLines.size(); i++) {
            if (kLines.get(i).getOpen() == 0) {
                (kLines.get(i)).setOpen(kLines.get(i).getClose());
            }

            if (kLines.get(i).getHigh() == 0) {
                (kLines.get(i)).setHigh(kLines.get(i).getOpen());
            }

            if (kLines.get(i).getLow() == 0) {
                (kLines.get(i)).setLow(kLines.get(i).getOpen());
            }
        }
    }

    // Views of the indicator lines as the K-line screen reads them (computed from kLines).
    public KdjIndicator getKdjData() { return kdjIndicator; }
    public WrIndicator getWrData() { return wrIndicator; }
    public BiasIndicator getBiasData() { return biasIndicator; }
    public CciIndicator getCci() { return cciIndicator; }
    public DmaIndicator getDmaData() { return dmaIndicator; }
    public ObvIndicator getObvData() { return obvIndicator; }
    public PsyIndicator getPsyData() { return psyIndicator; }
    public VrIndicator getVrData() { return vrIndicator; }

    /** Bollinger bands of the bars (built on first use, rebuilt when the bars change). */
    public BollBandIndicator getBollData() {
        // The cache is rebuilt only when kLines refers to a different list object. Price changes
        // made in place within the same list leave the cached bands as they are.
        if (bollBands == null || bollBandsOf != kLines) {
            bollBands = new BollBandIndicator(kLines);
            bollBands.setPriceUnit(getPriceUnit());
            bollBandsOf = kLines;
        }
        return bollBands;
    }

    /** Accumulation swing index of the bars (built on first use, rebuilt when the bars change). */
    public AsiIndicator getAsiData() {
        // Cached by list identity in the same way as getBollData.
        if (asi == null || asiOf != kLines) {
            asi = new AsiIndicator(kLines);
            asi.setPriceUnit(getPriceUnit());
            asiOf = kLines;
        }
        return asi;
    }

    private BollBandIndicator bollBands;
    /**
     * The list the bands were built from, compared by reference in getBollData.
     */
    private List<KLineItem> bollBandsOf;
    private AsiIndicator asi;
    /**
     * The list the ASI was built from, compared by reference in getAsiData.
     */
    private List<KLineItem> asiOf;

    public static void setBiasPeriods(int[] periods) {
        BiasIndicator.setPeriods(periods);
    }

    public static void setCciPeriods(int[] periods) {
        CciIndicator.setPeriods(periods);
    }

    public static void setVrPeriods(int[] periods) {
        VrIndicator.setPeriods(periods);
    }

    /** After-hours (fixed-price) volume of the current bar; the bars carry none, so 0. */
    public long getKcbPanAmount() {
        return 0;
    }

    /** After-hours turnover of the current bar; the bars carry none, so 0. */
    public long getKcbPanMoney() {
        return 0;
    }
}
