/*
 * Process-wide access point that lazily creates one HttpExecutor and submits requests to it. It
 * returns the request's sequence id so a caller can match the later RawResponse.
 */
package com.wellebex.common.network.center;

/**
 * http请求服务类
 */
public class HttpManager2 {

    private HttpExecutor executor;

    private static HttpManager2 instance;

    private static Object lock = new Object();

    /**
     * Double-checked locking; the same lock also guards executor creation.
     */
    public static HttpManager2 getInstance(){
        if(instance == null){
            synchronized(lock){
                if(instance == null){
                    instance = new HttpManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 启动
     */
    public void ensureStarted(){
        if(executor == null){
            synchronized(lock){
                if(executor == null){
                    executor = new HttpExecutor();
                }
            }
        }
    }

    /**
     * The id comes from the sequence drawn when the request was built, so it equals
     * RawResponse.getId for this call.
     */
    public int send(ApiResponse apiResponse,HttpNetworkListener listener){
        ensureStarted();
        if(executor!=null){
            executor.enqueue(apiResponse.getRequest(), listener);
            return apiResponse.getRequest().getSequence().getId();
        }
        return -1;
    }

}
