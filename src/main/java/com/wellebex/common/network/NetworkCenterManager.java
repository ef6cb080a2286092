package com.wellebex.common.network;

import com.wellebex.common.network.center.ApiResponse;
import com.wellebex.common.network.center.HttpExecutor;
import com.wellebex.common.network.center.HttpNetworkListener;

/**
 * 网络中心封装
 */
public class NetworkCenterManager {
    private static volatile NetworkCenterManager instance;
    private volatile HttpExecutor center;
    private static Object lock = new Object();

    /**
     * A lazily created singleton. It shares its lock with ensureCenter.
     */
    public static NetworkCenterManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NetworkCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化网络任务中心
     *
     */
    public void ensureCenter() {
        // Creates the executor once. Later calls reuse it.
        if (center == null) {
            synchronized (lock) {
                if (center == null) {
                    center = new HttpExecutor();
                }
            }
        }
    }

    /**
     * 发送请求
     *
     * @param response    请求内容
     * @param httpResuest 请求listener
     * @return sessionId 请求的sessionId，失败返回 -1
     */
    public int sendRequest(ApiResponse response, HttpNetworkListener httpResuest) {
        // The executor is created on the first send.
        ensureCenter();
        int sessionId = -1;
        if (center != null) {
            center.enqueue(response.getRequest(), httpResuest);
            // The session ID is the request sequence id, read after enqueue. -1 is returned only
            // when center is null.
            sessionId = response.getRequest().getSequence().getId();
        }
        //返回请求的id
        return sessionId;
    }

}
