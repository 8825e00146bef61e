/*
 * Stand-in for the game's server: serves a buoy private key (Base64 PKCS#8 RSA), made at start,
 * at /gm/callback/hw/getBuoyPrivate over HTTPS on a free loopback port, as a proxy would pass it on:
 * it answers the client's CONNECT, then speaks TLS with a certificate for api.example made at start.
 */
package com.vellalia.gameserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class GameServer {
	public static final String STORE_PASSWORD = "gameserver";
	public final String buoyPrivateKey;
	/** A PKCS#12 key store with the server's certificate: the client's trust store. */
	public final File store;
	public final int port;

	public GameServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		buoyPrivateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		store = File.createTempFile("gameserver", ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD,
				"-alias", "api.example", "-dname", "CN=api.example", "-ext", "SAN=dns:api.example",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "2").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(store);
		keyStore.load(in, STORE_PASSWORD.toCharArray());
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, STORE_PASSWORD.toCharArray());
		final SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						serve(server.accept(), tls);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(Socket socket, SSLContext tls) throws IOException {
		try {
			if (!head(socket.getInputStream()).startsWith("CONNECT api.example:443 ")) {
				return;
			}
			socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
			SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, "api.example", 443, true);
			secure.setUseClientMode(false);
			boolean found = head(secure.getInputStream()).startsWith("GET /gm/callback/hw/getBuoyPrivate ");
			byte[] body = found ? buoyPrivateKey.getBytes("UTF-8") : new byte[0];
			OutputStream out = secure.getOutputStream();
			out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: "
					+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.write(body);
			out.flush();
		} finally {
			socket.close();
		}
	}

	/** Reads a request's head, byte by byte so that nothing after it is taken. */
	private static String head(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			head.write(b);
			if (head.toString("UTF-8").endsWith("\r\n\r\n")) {
				break;
			}
		}
		return head.toString("UTF-8");
	}
}
