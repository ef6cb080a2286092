/*
 * Compound input view that inflates a layout with minus and plus buttons, an editable number field
 * and a caption. The buttons read the current number, shift it by the step offset and write it
 * back through the formatter; setValue writes a number the same way. A text watcher on the field
 * compares each non-empty text with the last one seen and reports real changes to the registered
 * listener, so button presses, setValue and typing all notify through one path. The caption comes
 * from the XML attribute text or from setText.
 */
package com.wellebex.quote.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.NumberSpinnerValueChangeListener;

import java.text.DecimalFormat;

public class NumberSpinner extends LinearLayout{

	private EditText valueEditText;
	private TextView textTextView;
	private float offset;
	private DecimalFormat formatter;
	private OnClickListener btnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			// Minus only acts while the value is above 2: with the default step of 1, 3 becomes 2
			// and further presses do nothing.
			if(id==R.id.number_spinner_delete){
				if(getValue()>2){
					offsetValue(-1 * offset);
				}
			}else if(id==R.id.number_spinner_add){
					offsetValue(offset);
			}
		}
	};
	private TextWatcher valueWatcher = new TextWatcher() {
		// Last non-empty text seen; it starts null, so the first text written into the field is
		// recorded without notifying.
		String before;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String now = s.toString().trim();
			// Empty text is ignored and not recorded, so clearing the field and retyping the same
			// number reports no change.
			if(now.length() == 0){
				return;
			}
			if(before!=null&&!before.equals(now)){
				if(valueChangeListener==null){
					return;
				}
				valueChangeListener.onChanged(NumberSpinner.this);
			}
			before=now;
		}
	};

	private NumberSpinnerValueChangeListener valueChangeListener;
	
	public NumberSpinner(Context context) {
		super(context);
		initViews(context);
	}

	public NumberSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.NumberSpinner);
		CharSequence text =typedArray.getText(R.styleable.NumberSpinner_text);
		textTextView.setText(text);
		typedArray.recycle();
	}
	
	private void initViews(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.winner_number_spinner_view, this);
		view.findViewById(R.id.number_spinner_delete).setOnClickListener(btnClickListener);
		view.findViewById(R.id.number_spinner_add).setOnClickListener(btnClickListener);
		valueEditText=(EditText)view.findViewById(R.id.number_spinner_value);
		textTextView=(TextView)view.findViewById(R.id.number_spinner_text);
		offset = 1.0f;
		formatter=new DecimalFormat("0");
		valueEditText.addTextChangedListener(valueWatcher);
	}
	
	public void setOffset(float offset){
		this.offset = offset;
		formatter=new DecimalFormat(String.valueOf(offset));
	}
	
	private void offsetValue(float offset){
		float value = getValue();
		value += offset;
		valueEditText.setText(formatter.format(value));
	}
	
	public void setValue(float value){
		valueEditText.setText(formatter.format(value));
	}
	
	public float getValue(){
		String text=valueEditText.getText().toString();
		if(text==null){
			text="0";
		}
		// Text that does not parse as a float, including an empty field, reads as 0.
		float value=0;
		try {
			value = Float.parseFloat(text);
		} catch (Exception e) {
		}
		return value;
	}
	
	public void setText(CharSequence text){
		textTextView.setText(text);
	}
	
	public void setText(int resId){
		textTextView.setText(resId);
	}

	public void setNumberSpinnerValueChangeListener(NumberSpinnerValueChangeListener listener){
		valueChangeListener = listener;
	}
}
