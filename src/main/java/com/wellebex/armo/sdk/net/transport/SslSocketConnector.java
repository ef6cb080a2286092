/*
 * Opens a TLS socket for the current address. It builds a key manager from the address's BKS
 * keystore bytes and password, pairs it with SystemTrustManager, drops cipher suites whose names
 * contain DH, connects with 10-second timeouts and runs the handshake. It returns true only when
 * the handshake completes; a missing certificate, any setup or connect exception, or a handshake
 * failure returns false.
 */
package com.wellebex.armo.sdk.net.transport;

import com.wellebex.armo.sdk.common.connection.NetworkServiceImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

public class SslSocketConnector extends SocketConnector {


	public SslSocketConnector(NetworkServiceImpl callback) {
		super(callback);
	}

	@Override
	protected boolean connectSsl() {
		this.socket = new Socket();
		try {
			// The switch to secondaryAddress is stored in currentAddress, so it persists after
			// this call.
			if (autoReconnect) {
				// 如果是自动重联的情况下，只连接备用地址
				this.currentAddress = this.secondaryAddress;
			}
			InetSocketAddress addr = new InetSocketAddress(currentAddress.getHost(),
					currentAddress.getSslPort());

			// 创建SSLContext对象，并使用我们指定的信任管理器初始化
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
			KeyStore ks = KeyStore.getInstance("BKS");
			byte[] certificateBytes = currentAddress.getCertificate();
			// With no keystore bytes no connection is attempted, and socket remains the
			// unconnected plain Socket created above.
			if (certificateBytes == null) {
				return false;
			}
			InputStream ksin = new ByteArrayInputStream(certificateBytes);
			ks.load(ksin, this.currentAddress.getKeyStorePassword().toCharArray());
			ksin.close();
			// The same password unlocks both the keystore and its private keys.
			kmf.init(ks, this.currentAddress.getKeyStorePassword().toCharArray());
			sslcontext.init(kmf.getKeyManagers(),
					new TrustManager[] { new SystemTrustManager(this) }, null);
			this.socket = (SSLSocket) sslcontext
					.getSocketFactory().createSocket();

			// 当前启用的所有加密套件
			String[] enabledCipherSuites = ((SSLSocket) this.socket)
					.getEnabledCipherSuites();
			// 过滤掉名称中含DH的加密套件
			List<String> enabledCipherSuiteList = new ArrayList<String>();
			// Any suite with DH anywhere in its name is removed, so ECDHE and DHE suites alike are
			// filtered out.
			for (int i = 0; i < enabledCipherSuites.length; i++)
			{
				if (!enabledCipherSuites[i].contains("DH")) {
					enabledCipherSuiteList.add(enabledCipherSuites[i]);
				}
			}
			String[] enabledCipherSuitesFinalString = new String[enabledCipherSuiteList.size()];
			for (int i = 0; i < enabledCipherSuiteList.size(); i++)
			{
				enabledCipherSuitesFinalString[i] = enabledCipherSuiteList
						.get(i);
			}
			((SSLSocket) this.socket)
					.setEnabledCipherSuites(enabledCipherSuitesFinalString);

			// The 10 s read timeout also bounds the handshake; the connect call has its own 10 s
			// limit.
			this.socket.setSoTimeout(10000);
			this.socket.connect(addr, 10000);
			this.socket.setTcpNoDelay(true);

			if (this.socket.isConnected()) {
				try {
					// 可手动启动握手过程，或者在首次通信时自动开始它manual hand-shaking.
					((SSLSocket) this.socket).startHandshake();
				} catch (Exception e) {
					System.out.println("SSL握手失败！---->" + e.toString());
					e.printStackTrace();
					return false;
				}
				System.out.println("SSL握手成功！---->");
				return true;
			}

		} catch (Exception e) {
			System.out.println("devuser----SSL链接失败！---->" + e.toString());
		}
		return false;
	}

}
