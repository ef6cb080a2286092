/*
 * Turns a dataset packet into readable text, with one name = value line per column for each row,
 * then writes it to the Android debug log and returns it. Request dumps start with the tag, the
 * subsystem-function pair and a timestamp. Response dumps instead start with a row count line and
 * end with a dashed rule.
 */
package com.wellebex.armo.sdk.log;

import android.util.Log;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PacketDumper {
    public static String dump(String tag, DatasetBizPacket packet, boolean reqPack) {
        String dumpContent = "";
        if (packet == null || packet.getDataset() == null) {
            return dumpContent;
        }
        IDataset dataset = packet.getDataset();
        StringBuffer strBuff = new StringBuffer();
        if (true == reqPack) {
            strBuff.append(tag + ":  *******" + packet.getSubSystemNo() + "-" + packet.getFunctionId() + "******\r\n");
            strBuff.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime()) + "\r\n");
            strBuff.append("------------------------\r\n");
        }
        if (!reqPack) {
            strBuff.append("数据条数:" + packet.getRowCount() + "\r\n");
        }
        ArrayList<String> colsName = new ArrayList<>();
        // Dataset columns are numbered from 1, so the names of columns 1 to count go into list
        // positions 0 to count-1.
        for (int i = 1; i < dataset.getColumnCount() + 1; i++) {
            colsName.add(dataset.getColumnName(i));
        }
        dataset.beforeFirst();
        while (dataset.hasNext()) {
            dataset.next();
            ArrayList<String> rowName = new ArrayList<>();
            for (int col = 1; col < dataset.getColumnCount() + 1; col++) {
                rowName.add(dataset.getString(col));
            }
            // Row headings are 1-based: the row at index 0 prints as row 1.
            strBuff.append("*****第" + (dataset.getIndex() + 1) + "行******\r\n");
            if (colsName.size() > 0 && rowName.size() > 0) {
                for (int j = 0; j < dataset.getColumnCount(); j++) {
                    strBuff.append(colsName.get(j) + " = " + rowName.get(j) + "\r\n");
                }
            }
        }
        // The cursor is left before the first row, so any position the caller had is lost.
        dataset.beforeFirst();
        if (!reqPack) {
            strBuff.append("------------------------\r\n");
        }
        dumpContent = strBuff.toString();
        Log.d("", dumpContent);
        // Only makes sure the log file exists; the dump itself is not written to it here.
        LogFile.getInstance();
        return dumpContent;
    }
}
