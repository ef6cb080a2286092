/*
 * Makes keywords in a TextView clickable. applyLinks wraps each keyword's last occurrence in a
 * colored TextClick span, and a click passes that keyword's array index to the TextClickListener.
 */
package com.wellebex.winner.business.center;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ClickTextUtil {

	private TextView textView;
	private String[] keywords;
	private TextClickListener listener;
	private String text;
	private int linkColor;

	public ClickTextUtil(TextView tv, String text, String[] keywords, int color, final TextClickListener listener) {
		this.textView = tv;
		this.text = text;
		this.keywords = keywords;
		this.linkColor = color;
		this.listener = listener;
	}

	public void applyLinks() {
		textView.setText(text);
		SpannableStringBuilder spanableInfo = new SpannableStringBuilder(text);
		int offset;
		for (int i = 0; i < keywords.length; i++) {
			// lastIndexOf links only the final occurrence of a repeated keyword. A keyword that
			// isn't found gets no span, but positions still match array indexes.
			offset = text.lastIndexOf(keywords[i]);

			if (offset != -1) {
				int end = offset + keywords[i].length();
				TextClick clickableSpan = new TextClick(i);
				spanableInfo.setSpan(clickableSpan, offset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Span clicks need LinkMovementMethod, and it replaces any movement method the caller set
		// before.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(spanableInfo);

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
			// Sets only the color without calling super, so the link is not underlined.
			ds.setColor(linkColor);
		}
	}

	public interface TextClickListener {

		void onClick(View v, int position);

	}
}
