/*
 * Reads bit fields of a stock's special_marker value through small boolean tests and uses them to
 * fill badge views. setMarkerLabels writes text badges into three TextViews, with later checks
 * overwriting earlier ones. setMarkerIcons places drawable badges into three Views, each badge
 * taking the first free slot in a fixed order. setMarketLabel picks a single category label from
 * the code type and the flags. setMarkerLabels and setMarkerIcons hide all their views first, so
 * only badges for the current stock stay visible. The last two helpers supply a rise/fall color
 * from SkinManager and the session times for a code.
 */
package com.wellebex.winner.business.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.List;

/**
 * 股票角标显示UI逻辑
 *
 */

public class StockMarkerUtils {


    /**
     * 是否是科创板
     * @param flag
     * @return
     */
    public static boolean isScienceBoard(long flag){
        // Keeps bits 48–51 and requires them to equal 2, so 0x2000000000004 passes and
        // 0x3000000000000 fails. The UK value 0x1000000000000 has 1 in this nibble, so this test
        // and isUkMarket never both hold.
        return (flag & 0xf000000000000L) == 0x2000000000000L;
    }

    /**
     * Q股标识
     * @param flag
     * @return
     */
    public static boolean isQFlag(long flag) {
        // Clears the low 28 bits and requires the rest to equal exactly 0x40000000. That means bit
        // 30 is set and every other bit from 28 upward is clear. For example, 0x40000004 passes,
        // but a value that also has a science-board bit set fails.
        return (flag & ~0xfffffffL) == 0x40000000;
    }

    /**
     * O股标识
     * @param flag
     * @return
     */
    public static boolean isOFlag(long flag) {
        // This is the same test as isQFlag but for bit 31 alone. The L suffix matters: the int
        // literal 0x80000000 is negative and would widen to 0xFFFFFFFF80000000, which the masked
        // value could never equal. Because of these exact-match tests, Q and O exclude each other.
        return (flag & ~0xfffffffL) == 0x80000000L;
    }

    /**
     * 是否为两融标的。
     * @param flag
     * @return
     */
    public static boolean isMarginFlag(long flag) {
        // Tests bit 2 (value 4) on its own. No other bit affects the result.
        return (flag & 0x4) != 0;
    }

    /*港股通代码标记*/
    public static boolean isTongBit(long flag) {
        // Tests bit 4 (value 0x10) on its own.
        return (flag & 0x10) != 0;
    }

    /**
     * 沪港通
     */
    public static boolean isHuGang(long flag) {
        // Tests bit 5 (value 0x20) on its own.
        return (flag & 0x20) != 0;
    }



    /**
     * 港股通识别标识
     */
    public static boolean isHkConnect(long flag){
        // Bits 24–27 must equal exactly 1. A value of 3 in that nibble fails even though its low
        // bit is set.
        return (flag & 0xf000000) == 0x1000000;
    }

    /**
     * 深港通
     */
    public static boolean isShenGang(long flag) {
        // Bits 20–23 must equal exactly 1.
        return (flag & 0xf00000) == 0x100000;
    }

    /**
     * 是否是港股通标的
     */
    public static boolean isTong(long flag) {
        // True when bits 24–27 hold 1 or bit 4 is set. Both badge methods use this combined test
        // rather than either part alone.
        return isHkConnect(flag) || isTongBit(flag);
    }

    /**
     * 是否深股通与沪股通都属于的股票
     */
    public static boolean isHuShenGang(long flag) {
        // Needs both tests to pass, for example 0x100020 (bit 5 plus a 1 in bits 20–23).
        return isHuGang(flag) && isShenGang(flag);
    }

    /**
     * 是否是UK标识
     */
    public static boolean isUkMarket(long flag) {
        // Uses exact equality rather than a mask, so any extra bit, such as the margin bit 4,
        // makes this false.
        return flag == 0x1000000000000L;
    }

    /**
     * 设置股票角标文字标签
     */
    public static void setMarkerLabels(Stock stock, Context context, TextView label3, TextView label2, TextView label1) {
        // All three labels are hidden before any check, so none keeps a badge from an earlier
        // call. A null stock therefore leaves every label hidden.
        label3.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);
        label1.setVisibility(View.GONE);
        if (null == stock)
            return;
        // hasLabel2 turns true exactly when a branch below fills label3: UK, science board,
        // innovation or margin. The 通 and 沪港 branches read it so they do not overwrite label3.
        boolean hasLabel2 = false;
        // label1 only ever holds Q or O. Since isQFlag and isOFlag cannot both hold, the O block
        // never overwrites a Q.
        if (StockMarkerUtils.isQFlag(stock.getSpecial_marker())) {
            label1.setVisibility(View.VISIBLE);
            label1.setText("Q");
            Drawable drawable = label1.getBackground();
            // A GradientDrawable background is recolored in place, so its shape survives. Any
            // other background is replaced by a flat color resource. Every badge in these methods
            // follows this pattern.
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._f99708));
            } else {
                label1.setBackgroundResource(R.color._f99708);
            }
        }

        if (StockMarkerUtils.isOFlag(stock.getSpecial_marker())) {
            label1.setVisibility(View.VISIBLE);
            label1.setText("O");
            Drawable drawable = label1.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._f99708));
            } else {
                label1.setBackgroundResource(R.color._f99708);
            }
        }
        // A UK stock fills label3 with UK and label2 with CDR. Because isUkMarket needs one exact
        // value, a UK stock matches none of the later flag tests.
        if (StockMarkerUtils.isUkMarket(stock.getSpecial_marker())) {
            hasLabel2 = true;
            Drawable drawable = label3.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._7157FD));
            } else {
                label3.setBackgroundResource(R.color._7157FD);
            }
            label3.setVisibility(View.VISIBLE);
            label3.setText("UK");
            drawable = label2.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._3985f3));
            } else {
                label2.setBackgroundResource(R.color._3985f3);
            }
            label2.setVisibility(View.VISIBLE);
            label2.setText("CDR");
        }

        // A science-board flag can appear together with other bits, so later branches may change
        // these labels. Margin replaces label3's text and color, and 通 or 深港 replace the CDR in
        // label2.
        if (StockMarkerUtils.isScienceBoard(stock.getSpecial_marker())) {
            hasLabel2 = true;
            Drawable drawable = label3.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._7157FD));
            } else {
                label3.setBackgroundResource(R.color._7157FD);
            }
            label3.setVisibility(View.VISIBLE);
            label3.setText("科");
            drawable = label2.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._3985f3));
            } else {
                label2.setBackgroundResource(R.color._3985f3);
            }
            label2.setVisibility(View.VISIBLE);
            label2.setText("CDR");
        }

        // CDR writes only label2 and leaves hasLabel2 unchanged. So a CDR stock that also has 通
        // shows 通 in label3 and keeps CDR in label2.
        if (StockMarkerUtils.isCdrMarket(stock.getSpecial_marker())) {
            Drawable drawable = label2.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._3985f3));
            } else {
                label2.setBackgroundResource(R.color._3985f3);
            }
            label2.setVisibility(View.VISIBLE);
            label2.setText("CDR");
        }

        // Innovation writes 创新 into label3 without touching label2. The margin check that follows
        // can still replace it.
        if (StockMarkerUtils.isInnovation(stock.getSpecial_marker())) {
            Drawable drawable = label3.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._7157FD));
            } else {
                label3.setBackgroundResource(R.color._7157FD);
            }
            label3.setVisibility(View.VISIBLE);
            label3.setText("创新");
            hasLabel2 = true;
        }

        // Margin is checked after every other label3 writer, so 融 takes label3 whenever bit 2 is
        // set. For example, an innovation stock with bit 2 shows 融, not 创新.
        if (StockMarkerUtils.isMarginFlag(stock.getSpecial_marker())) {
            label3.setVisibility(View.VISIBLE);
            Drawable drawable = label3.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.stock_margin));
            } else {
                label3.setBackgroundResource(R.color.stock_margin);
            }
            label3.setText("融");
            hasLabel2 = true;
        }


        // If label3 is already taken, 通 goes to label2, replacing any CDR there; otherwise it
        // takes label3. When this branch runs, the 沪港 and 深港 checks are skipped entirely.
        if (StockMarkerUtils.isTong(stock.getSpecial_marker())) {
            if (hasLabel2) {
                Drawable drawable = label2.getBackground();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.stock_hkandA));
                } else {
                    label2.setBackgroundResource(R.color.stock_hkandA);
                }
                label2.setVisibility(View.VISIBLE);
                label2.setText("通");
            } else {
                Drawable drawable = label3.getBackground();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color.stock_hkandA));
                } else {
                    label3.setBackgroundResource(R.color.stock_hkandA);
                }
                label3.setVisibility(View.VISIBLE);
                label3.setText("通");
            }
        } else {


            // 沪港 is shown only while label3 is free, whereas 深港 below always takes label2.
            // Example: flag 0x100024 (bit 2, bit 5 and a 1 in bits 20–23) gives label3 融 and
            // label2 深港, and 沪港 is not shown.
            if (StockMarkerUtils.isHuGang(stock.getSpecial_marker())) {
                if (!hasLabel2) {
                    Drawable drawable = label3.getBackground();
                    if (drawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._cd8bea));
                    } else {
                        label3.setBackgroundResource(R.color._cd8bea);
                    }
                    label3.setVisibility(View.VISIBLE);
                    label3.setText("沪港");
                }
            }


            // Overwrites label2 unconditionally, including a CDR badge set earlier.
            if (StockMarkerUtils.isShenGang(stock.getSpecial_marker())) {
                Drawable drawable = label2.getBackground();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(context.getResources().getColor(R.color._cd8bea));
                } else {
                    label2.setBackgroundResource(R.color._cd8bea);
                }
                label2.setVisibility(View.VISIBLE);
                label2.setText("深港");
            }


        }

    }


    /**
     * 设置股票标签
     *
     * @param stock
     * @param iconQ
     * @param iconO
     * @param iconUk
     * Q股O股
     */
    public static void setMarkerIcons(Stock stock, View iconQ, View iconO, View iconUk) {
        //q股 o股
        iconQ.setVisibility(View.GONE);
        iconO.setVisibility(View.GONE);
        iconUk.setVisibility(View.GONE);
        // A null stock returns with all three views hidden.
        if (stock == null) {
            return;
        }
        // The three views act as ordered slots, first iconQ, then iconO, then iconUk, whatever
        // their names. These flags record which slots are taken. A badge found after all three are
        // taken is dropped.
        boolean hasLabel1 = false;
        boolean hasLabel2 = false;
        boolean hasLabel3 = false;

        // Q and O go straight into the third slot (iconUk) and record which one through the view's
        // tag. Only one of them can match.
        if (StockMarkerUtils.isQFlag(stock.getSpecial_marker())) {
            hasLabel3 = true;
            iconUk.setVisibility(View.VISIBLE);
            iconUk.setTag("Q");
            iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_q);
        }

        if (StockMarkerUtils.isOFlag(stock.getSpecial_marker())) {
            hasLabel3 = true;
            iconUk.setVisibility(View.VISIBLE);
            iconUk.setTag("O");
            iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_o);
        }

        // This check depends on the code type, not the flag. isKcbStock reads getCodeInfo without
        // a null check, so the stock must carry a CodeInfo here.
        if (StockMarkerUtils.isKcbStock(stock)) {
            hasLabel1 = true;
            iconQ.setVisibility(View.VISIBLE);
            iconQ.setBackgroundResource(R.drawable.icon_flag_portrait_kcb);
        }
        // A UK stock takes the first two slots. If isKcbStock also held, the UK drawable replaces
        // the kcb one in iconQ. No later flag test matches a UK value, so nothing else is placed.
        if (StockMarkerUtils.isUkMarket(stock.getSpecial_marker())) {
            hasLabel1 = true;
            hasLabel2 = true;
            iconQ.setVisibility(View.VISIBLE);
            iconQ.setBackgroundResource(R.drawable.flag_uk_icon_portrait);
            iconO.setVisibility(View.VISIBLE);
            iconO.setBackgroundResource(R.drawable.icon_flag_portrait_cdr);
        }

        /**
         * 第一位显示position
         * 如果positin==N position=iconQ
         * 如果positin==Q position=iconO
         * 如果positin==O position=iconUk
         *
         * */
        if (StockMarkerUtils.isCdrMarket(stock.getSpecial_marker())) {
            // From here on, each badge takes the first free slot. Example: with no Q, O, kcb or
            // UK, a stock with CDR, innovation and margin fills iconQ, iconO and iconUk in that
            // order, and a 通 flag then finds no slot and is skipped.
            if (!hasLabel1) {
                hasLabel1 = true;
                iconQ.setVisibility(View.VISIBLE);
                iconQ.setBackgroundResource(R.drawable.icon_flag_portrait_cdr);
            } else if (!hasLabel2) {
                hasLabel2 = true;
                iconO.setVisibility(View.VISIBLE);
                iconO.setBackgroundResource(R.drawable.icon_flag_portrait_cdr);
            } else if (!hasLabel3) {
                hasLabel3 = true;
                iconUk.setVisibility(View.VISIBLE);
                iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_cdr);
            }
        }

        if (StockMarkerUtils.isInnovation(stock.getSpecial_marker())) {
            if (!hasLabel1) {
                hasLabel1 = true;
                iconQ.setVisibility(View.VISIBLE);
                iconQ.setBackgroundResource(R.drawable.icon_flag_portrait_eis);
            } else if (!hasLabel2) {
                hasLabel2 = true;
                iconO.setVisibility(View.VISIBLE);
                iconO.setBackgroundResource(R.drawable.icon_flag_portrait_eis);
            } else if (!hasLabel3) {
                hasLabel3 = true;
                iconUk.setVisibility(View.VISIBLE);
                iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_eis);
            }
        }

        if (StockMarkerUtils.isMarginFlag(stock.getSpecial_marker())) {
            if (!hasLabel1) {
                hasLabel1 = true;
                iconQ.setVisibility(View.VISIBLE);
                iconQ.setBackgroundResource(R.drawable.icon_flag_portrait_rong);
            } else if (!hasLabel2) {
                hasLabel2 = true;
                iconO.setVisibility(View.VISIBLE);
                iconO.setBackgroundResource(R.drawable.icon_flag_portrait_rong);
            } else if (!hasLabel3) {
                hasLabel3 = true;
                iconUk.setVisibility(View.VISIBLE);
                iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_rong);
            }
        }

        // The science-board badge uses the same drawable as the CDR badge.
        if (StockMarkerUtils.isScienceBoard(stock.getSpecial_marker())) {
            if (!hasLabel1) {
                hasLabel1 = true;
                iconQ.setVisibility(View.VISIBLE);
                iconQ.setBackgroundResource(R.drawable.icon_flag_portrait_cdr);
            } else if (!hasLabel2) {
                hasLabel2 = true;
                iconO.setVisibility(View.VISIBLE);
                iconO.setBackgroundResource(R.drawable.icon_flag_portrait_cdr);
            } else if (!hasLabel3) {
                hasLabel3 = true;
                iconUk.setVisibility(View.VISIBLE);
                iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_cdr);
            }
        }

        // Unlike setMarkerLabels, 通 does not suppress the 沪港 and 深港 badges here. All three compete
        // for the remaining slots in this order, so the later ones are the first to be dropped.
        if (StockMarkerUtils.isTong(stock.getSpecial_marker())) {
            if (!hasLabel1) {
                hasLabel1 = true;
                iconQ.setVisibility(View.VISIBLE);
                iconQ.setBackgroundResource(R.drawable.icon_flag_portrait_tong);
            } else if (!hasLabel2) {
                hasLabel2 = true;
                iconO.setVisibility(View.VISIBLE);
                iconO.setBackgroundResource(R.drawable.icon_flag_portrait_tong);
            } else if (!hasLabel3) {
                hasLabel3 = true;
                iconUk.setVisibility(View.VISIBLE);
                iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_tong);
            }
        }

        if (StockMarkerUtils.isHuGang(stock.getSpecial_marker())) {
            if (!hasLabel1) {
                hasLabel1 = true;
                iconQ.setVisibility(View.VISIBLE);
                iconQ.setBackgroundResource(R.drawable.icon_flag_portrait_hu_gang);
            } else if (!hasLabel2) {
                hasLabel2 = true;
                iconO.setVisibility(View.VISIBLE);
                iconO.setBackgroundResource(R.drawable.icon_flag_portrait_hu_gang);
            } else if (!hasLabel3) {
                hasLabel3 = true;
                iconUk.setVisibility(View.VISIBLE);
                iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_hu_gang);
            }
        }

        // This is the last check, so the slot flags are not updated after placing this badge.
        if (StockMarkerUtils.isShenGang(stock.getSpecial_marker())) {
            if (!hasLabel1) {
                iconQ.setVisibility(View.VISIBLE);
                iconQ.setBackgroundResource(R.drawable.icon_flag_portrait_shen_gang);
            } else if (!hasLabel2) {
                iconO.setVisibility(View.VISIBLE);
                iconO.setBackgroundResource(R.drawable.icon_flag_portrait_shen_gang);
            } else if (!hasLabel3) {
                iconUk.setVisibility(View.VISIBLE);
                iconUk.setBackgroundResource(R.drawable.icon_flag_portrait_shen_gang);
            }
        }


    }

    /**
     * 是否是CDR
     *
     * @param flag
     * @return
     */
    public static boolean isCdrMarket(long flag) {
        // Bits 40–43 must equal 8. For example, 0x80000000004 is CDR plus margin, while
        // 0xc0000000000 is not CDR.
        return (flag & 0xf0000000000L) == 0x80000000000L;
    }

    /**
     * 是否是kcb板的股票
     *
     * @param stock
     * @return
     */
    public static boolean isKcbStock(Stock stock) {
        // Matches one fixed code type. The stock's CodeInfo must be non-null.
        return stock.getCodeInfo().getCodeType() == 4358;
    }


    /**
     * 是否是创新标识
     *
     * @param flag
     * @return
     */
    public static boolean isInnovation(long flag) {
        // Bits 12–15 must equal exactly 8, so a value of 0xC000 in that nibble fails.
        return (flag & 0xf000) == 0x8000;
    }

    /**
     * 市场标识
     *
     * @param stock
     * @param label
     */
    public static void setMarketLabel(Stock stock, TextView label) {
        // Resources come from the AppConfigManager context rather than from the label itself.
        // Branches are tried in order and only the first match sets the text and color. The
        // label's visibility is never changed here.
        Context context = AppConfigManager.getInstance().getContext();
        Resources resources = context.getResources();
        CodeInfo codeInfo = stock.getCodeInfo();
        if (CommonUtils.isSpecialType(codeInfo.getCodeType())) {//指数
            label.setText("指数");
            Drawable drawable = label.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(resources.getColor(R.color.stock_index));
            } else {
                label.setBackgroundResource(R.color.stock_index);
            }
        } else if (StockMarkerUtils.isHuGang(stock.getSpecial_marker()) || StockMarkerUtils.isShenGang(stock.getSpecial_marker())) {
            /*港股*/
            Drawable drawable = label.getBackground();
            // Flags take priority over the code type. Within this branch, a stock with both 沪港 and
            // 深港 flags is labelled 沪港. Both labels use the stock_hk color.
            if (StockMarkerUtils.isHuGang(stock.getSpecial_marker())) {
                label.setText("沪港");
            } else if (StockMarkerUtils.isShenGang(stock.getSpecial_marker())) {
                label.setText("深港");
            }
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(resources.getColor(R.color.stock_hk));
            } else {
                label.setBackgroundResource(R.color.stock_hk);
            }
        } else if (CommonUtils.isHkCategory(codeInfo.getCodeType())) {
            /*港股*/
            Drawable drawable = label.getBackground();
            // Reached only when neither flag is set. The code-type category then chooses between
            // 沪港, 深港 and a plain HK label.
            if (CommonUtils.isCategory9728(codeInfo.getCodeType())) {
                label.setText("沪港");
            } else if (CommonUtils.isCategory9984(codeInfo.getCodeType())) {
                label.setText("深港");
            } else {
                label.setText("HK");
            }
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(resources.getColor(R.color.stock_hk));
            } else {
                label.setBackgroundResource(R.color.stock_hk);
            }
        } else if (CommonUtils.isBondCode(codeInfo)) {
            /*基金*/
            label.setText("基金");
            // Each remaining branch tests the CodeInfo with a different CommonUtils helper. A code
            // that satisfies several helpers gets the label of the earliest matching branch.
            Drawable drawable = label.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(resources.getColor(R.color.stock_fund));
            } else {
                label.setBackgroundResource(R.color.stock_fund);
            }
        } else if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
            /*期权*/
            label.setText("期权");
            Drawable drawable = label.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(resources.getColor(R.color.stock_option));
            } else {
                label.setBackgroundResource(R.color.stock_option);
            }
        } else if (CommonUtils.isFundMarket(codeInfo)) {
            /*债券*/
            label.setText("债券");
            Drawable drawable = label.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(resources.getColor(R.color.stock_boud));
            } else {
                label.setBackgroundResource(R.color.stock_boud);
            }
        } else if(CommonUtils.hasMarket16384(codeInfo)) {
            /*期货*/
            label.setText("期货");
            Drawable drawable = label.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(resources.getColor(R.color.stock_future));
            } else {
                label.setBackgroundResource(R.color.stock_future);
            }
        } else {
            // No category matched, so the text is cleared and the background made transparent. A
            // label that showed a category before ends up blank.
            clearLabel(label);
        }
    }

    /**
     * 清除
     *
     * @param label
     */
    public static void clearLabel(TextView label) {
        // A GradientDrawable background keeps its shape but is tinted transparent; any other
        // background is swapped for the transparent color resource. Visibility is left unchanged.
        Context context = AppConfigManager.getInstance().getContext();
        Resources resources = context.getResources();
        label.setText(null);
        Drawable drawable = label.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(resources.getColor(R.color.transparent));
        } else {
            label.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * 根据涨跌返回行情颜色
     */
    public static int getChangeColor(float currentPrice, float preClosePrice) {
        // A current price of exactly 0 or -0.0 yields the normal color, whatever the previous
        // close. Otherwise Float.compare orders the two prices: 10.5 against 10.0 gives red, 10.0
        // against 10.0 normal, and 9.8 against 10.0 green. Float.compare ranks NaN above every
        // number, so a NaN current price gives red and a NaN previous close gives green.
        int color;
        if (currentPrice == 0) {
            color = SkinManager.getColorValue("marketListViewColorNormal");
        } else {
            if (Float.compare(currentPrice, preClosePrice) > 0) {
                color = SkinManager.getColorValue("marketListViewColorRed");
            } else if (Float.compare(currentPrice, preClosePrice) == 0) {
                color = SkinManager.getColorValue("marketListViewColorNormal");
            } else {
                color = SkinManager.getColorValue("marketListViewColorGreen");
            }
        }
        return color;
    }

    /**
     * 获取交易时间
     */
    public static List<SecuTypeTime> getTradeTimes(CodeInfo codeInfo) {
        // Returns null for a null CodeInfo. Otherwise the data config's open/close times are
        // preferred. The SecurityTypeConfig table, keyed by code type alone, is used only when
        // that lookup returns null. An empty list is returned as it is, and the result can still
        // be null.
        List<SecuTypeTime> times = null;
        if(codeInfo == null){
            return times;
        }

        times = AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(codeInfo);
        if (times == null) {
            times = SecurityTypeConfig.getInstance().getTradeTimes(codeInfo.getCodeType());
        }
        return times;
    }

}
