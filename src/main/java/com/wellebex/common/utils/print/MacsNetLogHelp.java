/*
 * Builds text records of outgoing network requests and their replies and hands them to the
 * on-screen debug window held by PrintLogManager. logSendRequest writes the send record and, while
 * logging is active, wraps the caller's handler in a MacsNetLogHandler. The caller must then use
 * the returned handler so that replies pass through the wrapper. The wrapper formats the reply
 * record on its own looper and then forwards a copy of the message to the original handler. Both
 * paths format with appendEventInfo and appendMessageBody and deliver through postToUiThread, and
 * nothing is recorded unless initPrintWindow has run first.
 */
package com.wellebex.common.utils.print;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.manager.ActivityStack;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MacsNetLogHelp {

    /**
     * Labels and separators shared by both record formats; they are public and not final, so any
     * caller can change the text of every later record.
     */
    public static String eventIdLabel = "eventId:";
    public static String newline = "\n";
    public static String separator = "---";
    public static String colon = ":";
    public static String subSystemNoLabel = "SubSystemNo:";
    public static String functionIdLabel = "FunctionId:";

    public static String returnCodeLabel = "ReturnCode:";
    public static String errorInfoLabel = "ErrorInfo:";
    public static String errorNoLabel = "ErrorNo:";
    public static String keyLabel = "key:";
    public static String valueLabel = "value:";

    public static String sendHeader = "Send:\n";
    public static String returnHeader = "Return:\n";

    /**
     * 初始化打開调试窗口
     */
    public static void initPrintWindow() {
        // Builds a new window on each call and marks the manager active, so log calls start
        // recording from this point on.
        PrintLogManager.getInstance().showWindow();
    }

    /**
     * 在UI线程中把日志内容追加到调试窗口
     * @param handler 属于主线程时通过它投递，否则通过当前Activity投递
     * @param buf 待打印的日志内容
     * @param isSend 是否为发送日志
     */
    private static void postToUiThread(Handler handler, StringBuffer buf, boolean isSend) {
        // The two newlines leave a blank line between records; they are appended to the caller's
        // own buffer.
        buf.append(newline);
        buf.append(newline);

        final String s = buf.toString();

        // A missing handler, or one on a background looper, cannot touch views, so the current
        // activity's UI thread is used instead; if no activity is current, the record is dropped
        // without notice.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            if (ActivityStack.getInstance().getCurrentActivity() != null) {
                ActivityStack.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PrintLogManager.getInstance().appendText(s, isSend);
                    }
                });
            }
        } else {
            // Posting a Runnable runs it directly on the main looper, so the wrapper's
            // handleMessage is not involved on this path.
            Handler uiHandler = new MacsNetLogHandler(handler, (handler).getLooper());

            uiHandler.post(new Runnable() {
                public void run() {
                    PrintLogManager.getInstance().appendText(s, isSend);
                }
            });
        }
    }

    private static String getCurrentTime() {
        // The pattern gives year, month, day, hour, minute and second joined by hyphens; a new
        // formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        Date curDate = Calendar.getInstance().getTime();
        return format.format(curDate);
    }

    /**
     * send请求发送机制已调用的日志
     * @param event 日志记录的对象
     * @param handler 指定负责处理消息的实例
     * @return 封装过原始handler的hander
     */
    public static Handler logSendRequest(INetworkEvent event, Handler handler) {
        // If the window was never opened, nothing is formatted and the handler comes back
        // unchanged, so replies are not logged either.
        if (PrintLogManager.getInstance().isActive()) {
            StringBuffer buf = new StringBuffer();
            buf.append(sendHeader);
            buf.append(getCurrentTime());

            buf.append(newline);
            appendEventInfo(event, buf, true);

            // Send records read the business packet, so they carry no return code or error fields.
            appendMessageBody(event, buf, true);

            if (handler != null) {
                // The wrapper keeps the original looper, so replies are still handled on the
                // thread the caller chose.
                handler = new MacsNetLogHandler(handler, handler.getLooper());
            }

            postToUiThread(handler, buf, true);
        }
        return handler;
    }

    /**
     * 记录事件的基础信息(无消息内容)
     * @param event 待记录的事件
     * @param buf 结果buf
     * @param isEventFromBizPacket 为true时从event的业务包中读取子系统号和功能号
     */
    public static StringBuffer appendEventInfo(INetworkEvent event, StringBuffer buf, boolean isEventFromBizPacket) {
        if (buf == null)
            buf = new StringBuffer();

        // id
        buf.append(eventIdLabel);
        buf.append(event.getEventId());
        buf.append(newline);

        // subsystem
        buf.append(subSystemNoLabel);
        // Worked example: event id 5, subsystem 18, function 300 on the return path gives
        // "eventId:5\nSubSystemNo:18---FunctionId:300---ReturnCode:0\nErrorNo:0---ErrorInfo:...\n".
        // The send path stops after FunctionId:300.
        if (isEventFromBizPacket) {
            buf.append(event.getBizPacket().getSubSystemNo());
        } else {
            buf.append(event.getSubSystemNo());
        }

        buf.append(separator);
        // funcid
        buf.append(functionIdLabel);
        if (isEventFromBizPacket) {
            buf.append(event.getBizPacket().getFunctionId());
        } else {
            buf.append(event.getFunctionId());
            // 返回数据部分
            buf.append(separator);
            // returncode
            buf.append(returnCodeLabel);
            buf.append(event.getReturnCode());

            buf.append(newline);
            // errorno
            buf.append(errorNoLabel);
            buf.append(event.getErrorNo());

            buf.append(separator);
            // errorinfo
            buf.append(errorInfoLabel);
            buf.append(event.getErrorInfo());
        }

        buf.append(newline);

        return buf;
    }

    /**
     * 记录消息内容
     * @param event 待记录的事件
     * @param b 结果内容
     * @param isEventFromBizPacket 为true时从event的业务包中读取
     */
    public static StringBuffer appendMessageBody(INetworkEvent event, 
    		StringBuffer b, boolean isEventFromBizPacket) {
        // 消息体
        DatasetBizPacket bizPacket = null; // 业务结构包体
        // Only subsystems accepted by useDatasetBizPacket get a body; the send side casts the
        // event's packet, while the return side builds a new DatasetBizPacket from the raw message
        // body.
        if (isEventFromBizPacket) {
            if (useDatasetBizPacket(event.getBizPacket().getSubSystemNo()))
                bizPacket = (DatasetBizPacket) event.getBizPacket();
        } else {
            if (useDatasetBizPacket(event.getSubSystemNo()))
                bizPacket = new DatasetBizPacket(event.getMessageBody());
        }

        if (bizPacket != null) {
            // Any exception during JSON conversion leaves the body out but keeps the header lines
            // already in the buffer.
            try {
                b.append(bizPacket.getDataset().toJSON().toString());
            } catch (Exception e) {
                // ignore
            }
        }

        return b;
    }

    /**
     * 判断子系统是否使用业务包结构（103/18/112/5003）
     */
    private static boolean useDatasetBizPacket(int subSystemNo) {
        // A fixed list of subsystem numbers; any other number, including 0, produces no body in
        // the log.
        if (subSystemNo == 103 || subSystemNo == 18 || subSystemNo == 112 || subSystemNo == 5003)
            return true;
        return false;
    }

    /**
     * 用于消息处理结束后，继续交给原始业务的回调处理
     */
    public static class MacsNetLogHandler extends Handler {

        /**
         * Weak, so the wrapper does not keep the caller's handler alive; once that handler is
         * collected, replies are still logged but no longer delivered.
         */
        private WeakReference<Handler> mHandler;

        public MacsNetLogHandler(Handler originalHandler, Looper looper) {
            super(looper);
            mHandler = new WeakReference<>(originalHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without an INetworkEvent payload are neither logged nor forwarded to the
            // original handler.
            if (msg == null || msg.obj == null || !(msg.obj instanceof INetworkEvent)) {
                return;
            }

            INetworkEvent calledEvent = (INetworkEvent) msg.obj;
            // 打印数据
            StringBuffer buf = new StringBuffer();
            buf.append(returnHeader);
            buf.append(getCurrentTime());

            buf.append(newline);
            appendEventInfo(calledEvent, buf, false);

            // A non-zero return code means only the header and error fields are shown.
            if (calledEvent.getReturnCode() == 0) {// 记录成功返回的消息内容
                appendMessageBody(calledEvent, buf, false);
            }

            // Passing this handler selects the direct-post branch when the wrapper runs on the
            // main looper; otherwise the current activity is used.
            MacsNetLogHelp.postToUiThread(this, buf, false);

            if (null != mHandler && null != mHandler.get()) {
                // The looper recycles the incoming Message once handleMessage returns, so a copy
                // obtained from the original handler is sent instead of msg itself.
                Message m = mHandler.get().obtainMessage();
                m.copyFrom(msg);
                if (mHandler.get() != null) {
                    mHandler.get().sendMessage(m);
                }
            }
        }
    }

}
