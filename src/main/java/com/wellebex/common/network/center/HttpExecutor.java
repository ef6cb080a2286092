/*
 * Runs queued HTTP requests one at a time on a single background thread. enqueue pushes a request
 * and its listener onto a stack under lock and wakes the thread. The thread pops the newest entry,
 * fetches its bytes, wraps them with the request's sequence in a RawResponse and passes that to
 * the listener. HTTPS connections use a socket factory built from a bundled keystore when that
 * setup succeeds. Any failure to fetch becomes a response with a null body rather than an
 * exception.
 */
package com.wellebex.common.network.center;

import com.wellebex.common.network.center.HsHttpRequest.RequestMethod;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;
import java.util.Stack;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * http请求执行实例
 */
public class HttpExecutor {
	private Stack<PendingRequest> queue;
	private boolean running = true;
	private Object lock = new Object();
	private SSLSocketFactory sslSocketFactory;
	
	/**
	 * Field initializers create the worker thread before this body runs. It is started only after
	 * the queue exists, because its loop reads the queue at once.
	 */
	public HttpExecutor() {
		//初始化证书
		initSsl();
		//初始化请求队列
		queue = new Stack<PendingRequest>();
		//启动请求监听（子线程）
		worker.start();
	}
	
	/**
	 * 初始化证书
	 */
	private void initSsl(){
		// Builds a TLS context that presents the client key from the asset keystore and uses the
		// platform's default trust, since the trust managers passed are null.
		try {
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
			KeyStore keyStore = KeyStore.getInstance("BKS");
			InputStream ksIn = new ByteArrayInputStream(CommonUtils.loadAssetLicense());
			keyStore.load(ksIn, "KEYSTORE_PASSWORD".toCharArray());
			ksIn.close();
			keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
			KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagers, null, null);
			sslSocketFactory = sslContext.getSocketFactory();
		} catch (Exception e) {
			// With no factory, openConnection falls back to the default HTTPS setup.
			sslSocketFactory = null;
		}
	}
	
	/**
	 * 执行http的请求任务（内部）
	 */
	private Thread worker = new Thread(new Runnable() {

		@Override
		public void run() {
			while(running ){
				if(queue.size() == 0){
					synchronized(lock){
						if(queue.size() == 0){
							try {
								//wait 处于等待状态
								lock.wait();
							} catch (InterruptedException e) {
								LogUtils2.error("HSEXCEPTION", e.getMessage());
							}
						}
					}
				}
				if(queue.size() > 0){
					// The queue is a stack, so when several requests are waiting, the most
					// recently enqueued one runs first.
					PendingRequest request = queue.pop();
					//执行HTTP请求
					RawResponse response = execute(request.request);
					if(request.listener != null){
						try {
							request.listener.onHttpResponse(response);
						} catch (Exception e) {
							// An exception thrown by onHttpResponse is reported to the same
							// listener's onError, and the worker keeps running.
							request.listener.onError(e);
						}
					}
				}
				try {
					// Pausing after each pass caps throughput at about five requests per second.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
			}
		}
	});
	
	/**
	 * 入列新的请求
	 */
	public void enqueue(HsHttpRequest request,HttpNetworkListener listener){
		//入列和出列挂起和释放（保证处于排队）
		if(request != null){
			// Null requests are dropped. Adding and notifying under the lock wakes the worker if
			// it is waiting on an empty queue.
			synchronized(lock){
				queue.add(new PendingRequest(request,listener));
				lock.notify();
			}
			
		}
	}
	
	/**
	 * 执行HTTP请求
	 */
	private RawResponse execute(HsHttpRequest request){
		try{
			byte[] bytes = fetchBytes(request);
			// The body may be null when the server never returned 200.
			return new RawResponse(request.getSequence(), bytes);
		}catch(Exception e){
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			//请求异常
			return new RawResponse(request.getSequence(), null);
		}
	}
	
	/**
	 * 获取请求http服务的数据
	 */
	private byte[] fetchBytes(HsHttpRequest request) throws IOException {
		HttpURLConnection connection = openConnection(request);
		try {
		connection.connect();
		if(request.getMethod()== RequestMethod.POST) {
			String postContent = request.getBody();
			if (postContent != null) {
				// A literal '+' would read as a space in a form body, so it is escaped first. The
				// bytes are then written in chunks of at most 10240.
				byte[] buffer = postContent.replace("+", "%2B").getBytes("UTF-8");
				for (int i = 0; i < buffer.length; i += 10240) {
					int count = Math.min(buffer.length - i, 10240);
					connection.getOutputStream().write(buffer, i, count);
				}
			}
		}
		//响应码非200时再尝试连接两次
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.connect();
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.connect();
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}

		InputStream inputStream = connection.getInputStream();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[10240];
		int count;
		try {
		while ((count = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, count);
		}
		} finally {
		inputStream.close();
		}
		return outputStream.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 打开http和https请求
	 */
	private HttpURLConnection openConnection(HsHttpRequest request) throws IOException {
		HttpURLConnection connection;
		RequestMethod method = request.getMethod();
		String url;
		if(method == RequestMethod.GET){
			// GET takes toString, which carries the query string; POST takes getUrl, whose
			// parameters travel in the body.
			url = request.toString();
		}else{
			url = request.getUrl();
		}
		url = url.replace(" ", "%20");
		URL theUrl = new URL(url);
		//判断是http请求还是https请求
		if(theUrl.getProtocol().equals("https") && sslSocketFactory != null){
			HttpsURLConnection sslCon = (HttpsURLConnection)theUrl.openConnection();
			sslCon.setSSLSocketFactory(sslSocketFactory);
            connection = sslCon;
		}else{
			connection = (HttpURLConnection)theUrl.openConnection();
		}
		// Ten-second connect and five-second read limits; a timeout surfaces as an exception and
		// so as a null-body response.
		connection.setConnectTimeout(10 * 1000);
		connection.setReadTimeout(5 * 1000);
		connection.setDoOutput(method == RequestMethod.POST ?true:false);
		
		Map<String,String> headers = request.getHeaders();
		if(headers!=null){
			for(String key : headers.keySet()){
				connection.addRequestProperty(key, headers.get(key));
			}
		}
		return connection;
	}

}
