/*
 * Unchecked exception that carries an error number alongside its text, so callers can read both
 * through IT2SDKBaseErrorMessage. The text-only constructor and the cause-and-text constructor set
 * the number to "0"; the others take it from the caller. The four constructors other than the
 * no-argument and text-only ones pass the text, or placeholder arguments, through
 * MessageFormatter.formatMessage together with that number. getMessage joins the two as "[number]
 * text", while getErrorMessage returns the stored text alone.
 */
package com.wellebex.armo.t2sdk.interfaces.exception;

/**
 * 自定义异常的基类
 * 
 */

public class T2SDKBaseRuntimeException extends RuntimeException implements IT2SDKBaseErrorMessage {

    //错误信息编号
    protected String errorNo;

    //错误信息
    protected String message;

    /**
     * 无参数的构造函数
     */
    public T2SDKBaseRuntimeException() {
        // Leaves errorNo and message null, so getMessage then yields "[null] null".
        super();
    }

    /**
     * 带字符串参数的构造函数
     * 
     * @param message 异常消息体
     */
    public T2SDKBaseRuntimeException(String message) {
        super(message);
        
        // The text is stored as given here, without going through MessageFormatter.
        errorNo = "0";
        this.message = message;
    }

    /**
     * 带Throwable参数的构造函数
     * 
     * @param cause 错误原因
     * @param message 异常消息体
     */
    public T2SDKBaseRuntimeException(Throwable cause, String message) {
        super(cause);
        errorNo = "0";
        this.message = MessageFormatter.formatMessage(errorNo, message);
    }

    /**
     * 错误编号和错误内容参数的构造函数
     * 
     * @param errorNo 错误编号
     * @param message 异常消息体
     */
    public T2SDKBaseRuntimeException(String errorNo, String message) {
        super(message);
        this.errorNo = errorNo;
        this.message = MessageFormatter.formatMessage(errorNo, message);
    }

    /**
     * 错误编号和错误内容参数的构造函数
     * 
     * @param errorNo 错误编号
     * @param message 异常消息体
     * @param cause 错误原因
     */
    public T2SDKBaseRuntimeException(String errorNo, String message, Throwable cause) {
        super(cause);
        this.errorNo = errorNo;
        this.message = MessageFormatter.formatMessage(errorNo, message);
    }
    
    /**
     * 错误编号和错误内容参数的构造函数
     * 
     * @param errorNo 错误编号
     * @param cause 错误原因
     * @param args 异常消息体占位符的参数
     */
    public T2SDKBaseRuntimeException(String errorNo, Throwable cause, Object... args) {
        super(cause);
        this.errorNo = errorNo;
        this.message = MessageFormatter.formatMessage(errorNo, args);
    }
    
    @Override
    public String getErrorNo() {
        return errorNo;
    }

    @Override
    public String getMessage() {
        // Built from the fields rather than from the text passed to super, so the setters change
        // what is returned.
        return "[" + errorNo + "] " + message;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }
}
