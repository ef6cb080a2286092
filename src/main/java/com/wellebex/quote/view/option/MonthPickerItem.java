/*
 * Holds one month choice for a picker wheel as a code, a raw date string and a name, and builds
 * the wheel's label by parsing that date and reformatting it as a year and month.
 */
package com.wellebex.quote.view.option;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.pickerview.IPickerViewData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MonthPickerItem implements IPickerViewData {

    private String code;
    private String date;
    private String name;
    public String getCode(){
        return code;
    }
    public String getDate(){
        return date;
    }
    public String getName(){
        return name;
    }

    public MonthPickerItem(String code,String date,String name){
        this.code=code;
        this.date=date;
        this.name=name;
    }

    /**
     * 返回的月份
     */
    @Override
    public String getPickerViewText() {
        // Both formats are built on every call, so the label is recomputed each time the wheel
        // asks for it. Only the first eight characters must match the year, month, day pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        String d="";
        try {
            Date date1 = simpleDateFormat.parse(date);
            d = sdf.format(date1);
        } catch (ParseException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return d;

    }
}
