/*
 * Shows a string in a TextView with each keyword turned into a coloured, clickable span that
 * reports the keyword's index in the array to a listener. The constructor only stores its inputs,
 * and nothing reaches the TextView until applySpans is called. Each TextClick span reads the outer
 * instance's textColor and listener when it is drawn or clicked, so changing those fields changes
 * every span.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 类说明：显示一段文字，对其中一些字体设置字体颜色以及点击，可以设置对应的监听
 */
public class ClickTextUtil {

    private TextView textView;
    private String text;
    private String[] keywords;
    private int textColor;
    private TextClickListener listener;

    /**
     *
     * @param textView
     * 要显示在哪个TextView
     *
     * @param text
     * TextView中要显示的文本
     *
     * @param keywords
     * 需要在显示的文字中挑选出来进行特殊处理的字段
     *
     * @param textColor
     * 需要特殊处理的字段的字体颜色
     *
     * @param listener
     * 点击事件监听
     */
    public ClickTextUtil(TextView textView, String text, String[] keywords, int textColor, TextClickListener listener) {
        this.textView = textView;
        this.text = text;
        this.keywords = keywords;
        this.textColor = textColor;
        this.listener = listener;
    }

    public void applySpans() {
        textView.setText(text);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (int i = 0; i < keywords.length; i++) {
            // Only the first occurrence of each keyword gets a span; for text "xabab" and keyword
            // "ab", start is 1 and end is 3.
            int start = text.indexOf(keywords[i]);
            int end = start + keywords[i].length();
            // The loop index becomes the span's position, so keywords[0] reports 0, keywords[1]
            // reports 1, and so on.
            TextClick tc = new TextClick(i);
            ssb.setSpan(tc, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Taps on ClickableSpan regions are only passed to onClick when LinkMovementMethod is the
        // TextView's movement method.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);
    }

    public class TextClick extends ClickableSpan {

        private int position;

        public TextClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget, position);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so the span keeps the paint's usual
            // underline setting.
            ds.setColor(textColor);
        }
    }

    /**
     * 类说明：对某些指定的字段设置点击事件监听 详情见{@link ClickTextUtil}
     */
    public interface TextClickListener {
        /**
         * 点击事件监听的触发方法
         *
         * @param v
         * 点击的view
         *
         * @param position
         * {@link ClickTextUtil}传入的keywords是一个String数组，
         * position就是被点击的字段在数组中的位置，从0
         * 开始增加，可以通过这个参数区分点击的是哪个文字
         */
        void onClick(View v, int position);
    }

}
