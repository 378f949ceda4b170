// A stand-in for WeChat's token server (api.weixin.qq.com/cgi-bin/token), for tests and the example only.
// Run: java stubs/WxApiStub.java PORT APPID SECRET (PORT 0 picks a free port). It listens on loopback as an
// https proxy: it answers CONNECT, then speaks TLS as api.weixin.qq.com with a self-signed key that it makes
// once in target/wx-stub.p12 (password changeit), and answers the token GET with JSON. On stdout it prints one
// line once it listens, then one line for each token it issues.
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class WxApiStub {
	static final char[] PASSWORD = "changeit".toCharArray();

	public static void main(String[] args) throws Exception {
		File store = new File("target/wx-stub.p12");
		if (!store.exists()) {
			store.getParentFile().mkdirs();
			String keytool = System.getProperty("java.home") + "/bin/keytool";
			int rc = new ProcessBuilder(keytool, "-genkeypair", "-alias", "wx", "-keyalg", "RSA", "-validity", "3650",
					"-dname", "CN=api.weixin.qq.com", "-ext", "san=dns:api.weixin.qq.com", "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", "changeit").redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.INHERIT).start().waitFor();
			if (rc != 0) {
				throw new IllegalStateException("keytool failed: " + rc);
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("WxApiStub listening on 127.0.0.1:" + server.getLocalPort());
		while (true) {
			try (Socket raw = server.accept()) {
				raw.setSoTimeout(10000);
				readHead(raw.getInputStream()); // the client's CONNECT
				raw.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes("UTF-8"));
				// The key is self-signed and trusted here only through target/wx-stub.p12, unlike
				// the real api.weixin.qq.com, whose certificate is CA-issued.
				try (SSLSocket tlsSocket = (SSLSocket) tls.getSocketFactory().createSocket(raw, "api.weixin.qq.com", 443, false)) {
					tlsSocket.setUseClientMode(false);
					String target = readHead(tlsSocket.getInputStream()).split(" ")[1];
					// Only the query after '?' is read and the path is ignored, so any path gets a
					// token answer, unlike api.weixin.qq.com, which serves each endpoint by its
					// own path.
					byte[] bytes = answer(target.substring(target.indexOf('?') + 1), args[1], args[2]).getBytes("UTF-8");
					OutputStream out = tlsSocket.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
							+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
					out.write(bytes);
					out.flush();
				}
			} catch (Exception e) {
				System.err.println("WxApiStub: " + e);
			}
		}
	}

	static String answer(String query, String appid, String secret) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		if (!"client_credential".equals(params.get("grant_type"))) {
			return "{\"errcode\":40002,\"errmsg\":\"invalid grant_type\"}";
		}
		if (!appid.equals(params.get("appid"))) {
			return "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}";
		}
		if (!secret.equals(params.get("secret"))) {
			return "{\"errcode\":40125,\"errmsg\":\"invalid appsecret\"}";
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		System.out.println("issued " + token);
		return "{\"access_token\":\"" + token + "\",\"expires_in\":7200}";
	}

	// Reads a request line and its headers, byte by byte so that nothing after the blank line is taken.
	static String readHead(InputStream in) throws Exception {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1;) {
			head.write(c);
			if (head.size() >= 4 && head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
				break;
			}
		}
		return head.toString("ISO-8859-1");
	}
}
