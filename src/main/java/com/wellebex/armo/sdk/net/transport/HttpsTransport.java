/*
 * Follows the same request path as the HTTP transport but over HTTPS. connect builds an https URL
 * on the address's HTTPS port, onConnect creates the worker pool, handleObject length-prefixes
 * each packed event and queues an HttpsRequestTask, and each task posts, reads and checks the
 * framed reply. The constructor also stores the platform default trust manager and hostname
 * verifier in package-visible fields, which TrustAllManager and AcceptAllHostnameVerifier delegate
 * to. executor is null before onConnect and after stopExecutor, so sends need onConnect first.
 */
package com.wellebex.armo.sdk.net.transport;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.connection.NetworkServiceImpl;
import com.wellebex.armo.sdk.common.network.NetworkMeasurer;
import com.wellebex.armo.sdk.interfaces.error.ErrorMessages;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;
import com.wellebex.armo.sdk.interfaces.net.NetworkConnection;
import com.wellebex.armo.t2sdk.interfaces.share.event.IEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Hps Https方式连接
 * 
 */
public class HttpsTransport extends NetworkConnection {

	URL url;
	ThreadPoolExecutor executor;
	X509TrustManager trustManager;
	HostnameVerifier hostnameVerifier;

	public HttpsTransport(NetworkServiceImpl callback) {
		super(callback);
		url = null;
		executor = null;
		// 使用平台默认的证书与主机名校验
		trustManager = defaultTrustManager();
		hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		// Static URLConnection default, so it applies to every connection created afterwards in
		// the process.
		HttpsURLConnection.setDefaultRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
	}

	/**
	 * Initialising the factory with a null KeyStore selects the platform's default CA store. The
	 * first X509TrustManager it offers is returned; the result is null when there is none or when
	 * a GeneralSecurityException occurs, which is swallowed.
	 */
	private static X509TrustManager defaultTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
		}
		return null;
	}

	@Override
	public boolean checkConnection() {
		this.connected = false;
		stopExecutor();
		return true;
	}

	@Override
	public void disconnect() {
		// close() routes here too; both end by reconnecting to currentAddress and printing any
		// NetworkException.
		try {
			// 重连
			connect(currentAddress);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connect(NetworkAddress addr) throws NetworkException {
		try {
			url = new URL("https://" + addr.getHost() + ":" + addr.getHttpsPort()
					+ "/macs");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		super.connect(addr);
	}

	@Override
	public void onMessageReceived(int eventId, byte[] data) {
		// Raw data is sent without a length prefix, and requestId stays 0.
		HttpsRequestTask task = new HttpsRequestTask(data);
		executor.execute(task);
	}

	public void stopExecutor() {
		if (executor == null) {
			return;
		}
		executor.shutdownNow();
		executor = null;
	}

	@Override
	public void onConnect() {
		// Threads 4 to 6 start only after 20 tasks wait; with the queue full and 6 threads busy,
		// the oldest queued request is silently dropped.
		executor = new ThreadPoolExecutor(3, 6, 5, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(20),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		callback.onConnect(true);
	}

	@Override
	public void handleObject(Object event) {
		if (event instanceof Object) {

			// Outside the try: a non-INetworkEvent throws ClassCastException to the caller rather
			// than reaching onError.
			INetworkEvent e = INetworkEvent.class.cast(event);
			byte[] body = null;
			byte[] ret = null;
			try {
				body = (IEvent.class.cast(e)).pack();
				// A 10-byte body becomes 14 bytes: the length 10 in bytes 0 to 3 and the body from
				// offset 4.
				ret = new byte[body.length + 4];
				System.arraycopy(body, 0, ret, 4, body.length);
				System.arraycopy(
						ByteConverter
								.intToBytes(body.length), 0, ret, 0, 4);
			} catch (Exception e1) {
				e1.printStackTrace();
				// A null exception message is sent as the text "null" by String.valueOf.
				callback.onError(e.getEventId(), -1, String.valueOf(e1.getMessage()));
				return;
			}

			HttpsRequestTask task = new HttpsRequestTask(ret);
			task.setRequestId(e.getEventId());
			executor.execute(task);
		}
	}

	@Override
	public void close() {
		disconnect();
	}

	final class HttpsRequestTask implements Runnable {
		private byte[] payload = null;

		private int requestId = 0;

		public HttpsRequestTask(byte[] data) {
			this.payload = data;
		}

		public final void setRequestId(int requestId) {
			this.requestId = requestId;
		}

		@Override
		public final void run() {
			HttpsURLConnection connection = null;
			OutputStream output = null;
			InputStream data = null;

			if (!NetworkMeasurer.isNetworkConnected()) {
				callback.onError(requestId, -10400, ErrorMessages
						.getErrorMessage(-10400));
				return;
			}
			try {
				connection = (HttpsURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Length",
						String.valueOf(payload.length));
				connection.setReadTimeout(DtkConfig.getInstance().getReadTimeout());
				connection.setConnectTimeout(5000); // 设置连接超时时间

				try {
					output = connection.getOutputStream();
				} catch (SocketTimeoutException e) {
					// 连接超时：推送链接失败的事件，网络请求中直接返回。
					callback.onConnect(false);
					// Here a connect timeout is reported as -10500 after the failed-connect event.
					callback.onError(requestId, -10500, ErrorMessages
							.getErrorMessage(-10500));
					return;
				}

				output.write(payload);
				output.flush();
				callback.addSentBytes(payload.length);

				int responseCode = 0;
				try {
					responseCode = connection.getResponseCode();
				} catch (SocketTimeoutException e) {
					// A read timeout while awaiting the status code gives -10200; other
					// IOExceptions go to the outer catch as -10300.
					callback.onError(requestId, -10200, ErrorMessages
							.getErrorMessage(-10200));
					return;
				}

				if (responseCode == HttpsURLConnection.HTTP_OK) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream(
							65536);
					data = connection.getInputStream();
					byte[] b = new byte[65536];
					int readCount = 0;

					try {
						// A failure while reading the body gives -10300, after the finally closes
						// the stream.
						while ((readCount = data.read(b)) > 0) {
							baos.write(b, 0, readCount);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onError(requestId, -10300, ErrorMessages
								.getErrorMessage(-10300));
						return;
					} finally {
						data.close();
					}

					byte[] src = baos.toByteArray();
					callback.addReceivedBytes(src.length);

					// 前四个字节为报文长度
					int bodyLength = src.length < 4 ? src.length : ByteConverter
							.bytesToInt(src, 0);
					// E.g. 14 bytes whose prefix encodes 10 pass, and the body is handed over from
					// offset 4; a 2-byte reply sets bodyLength to 2 and fails since 2 != 6,
					// reporting -1.
					if (src.length == bodyLength + 4) {
						// 返回的数据不要最开头的四个字节

						callback.onResponse(src, 4);
					} else {
						callback.onError(requestId, -1, "数据内容非T2业务报文");
					}
				} else {

					String responseText = connection.getResponseMessage();

					callback.onError(requestId, responseCode, responseText);

				}

			} catch (SocketTimeoutException e) {
				callback.onError(requestId, -10200, ErrorMessages
						.getErrorMessage(-10200));
			} catch (IOException e) {
				callback.onError(requestId, -10300, ErrorMessages
						.getErrorMessage(-10300));
			} finally {
				// Runs on early returns inside the try too; a failure to close output is ignored.
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

	}

}
