package com.wellebex.armo.t2sdk.interfaces.exception;

/**
 * 自定义异常的基类
 * 
 */
public class T2SDKBaseException extends Exception implements IT2SDKBaseErrorMessage {
       
    //错误信息编号
    protected String errorNo;

    //错误信息
    protected String message;

    /**
     * 无参数的构造函数
     */
    public T2SDKBaseException() {
        // Leaves errorNo and message null, so getMessage returns "[null] null".
        super();
    }

    /**
     * 带字符串参数的构造函数
     * 
     * @param message 异常消息体
     */
    public T2SDKBaseException(String message) {
        super(message);
        
        // Code "0" marks an exception without its own number. The text is kept as given and is not
        // run through formatMessage.
        errorNo = "0";
        this.message = message;
    }

    /**
     * 带Throwable参数的构造函数
     * 
     * @param cause 错误原因
     * @param message 异常消息体
     */
    public T2SDKBaseException(Throwable cause, String message) {
        // Only the cause goes to the superclass. Callers see the text through the message field.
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
    public T2SDKBaseException(String errorNo, String message) {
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
    public T2SDKBaseException(String errorNo, String message, Throwable cause) {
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
    public T2SDKBaseException(String errorNo, Throwable cause, Object... args) {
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
        // Built from the fields rather than the superclass message, so setErrorNo and
        // setErrorMessage change what callers see.
        return "[" + errorNo + "] " + message;
    }

    @Override
    public String getErrorMessage() {
        return getMessage();
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }
}
