/*
 * Runs AccessTokenUtil against two local token servers started as child processes, one with the
 * configured secret and one with a different secret. It picks between them by pointing the JVM's
 * https proxy port at one or the other. The class setup waits for both ports and sets the trust
 * store that accepts the servers' self-signed key, all before any test runs. The good server's
 * stdout stays open so that tests can read its one line per issued token.
 */
package com.ixlavik.wxprint.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.sf.json.JSONException;

public class AccessTokenUtilTest {
	static Process stub;
	static Process otherSecretStub;
	/**
	 * Shared across tests, because the good server's "issued" lines must be read in order from
	 * this one stream.
	 */
	static BufferedReader stubOut;
	static String stubPort;
	static String otherSecretPort;

	// Starts stubs/WxApiStub.java on a free port with WxConfig's appid and the given secret.
	static Process start(String secret) throws Exception {
		// Runs the stub as a single-file source program with this JVM's own java launcher.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "stubs/WxApiStub.java", "0", WxConfig.APPID, secret)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	// Waits for the stand-in's first line and takes the port from it.
	static String port(BufferedReader out) throws Exception {
		String line = out.readLine();
		// The listening line ends in ":PORT", so "...127.0.0.1:53012" gives "53012".
		return line.substring(line.lastIndexOf(':') + 1);
	}

	@BeforeClass
	public static void startStubs() throws Exception {
		stub = start(WxConfig.APPSECRET);
		stubOut = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8"));
		// port blocks until the stub prints, which happens only after it has written
		// target/wx-stub.p12, so the trust store set below already exists.
		stubPort = port(stubOut);
		otherSecretStub = start("another" + WxConfig.APPSECRET);
		otherSecretPort = port(new BufferedReader(new InputStreamReader(otherSecretStub.getInputStream(), "UTF-8")));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", stubPort);
		System.setProperty("javax.net.ssl.trustStore", "target/wx-stub.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	@AfterClass
	public static void stopStubs() {
		stub.destroy();
		otherSecretStub.destroy();
	}

	@Test
	public void tokenIsFetchedAgainOnlyAfterAMinute() throws Exception {
		// JUnit sets no test order, so each test picks its server again.
		System.setProperty("https.proxyPort", stubPort);
		AccessTokenUtil.time = 0;
		String token = AccessTokenUtil.refreshAndGetToken();
		// Only a real fetch prints an "issued" line. Had the second call fetched, its line would
		// be read next below and fail that check.
		assertEquals("issued " + token, stubOut.readLine());
		assertEquals(token, AccessTokenUtil.refreshAndGetToken());

		// 61 seconds back is just past the one-minute window named by the test.
		AccessTokenUtil.time = System.currentTimeMillis() - 61 * 1000;
		String newToken = AccessTokenUtil.refreshAndGetToken();
		assertEquals("issued " + newToken, stubOut.readLine());
		assertNotEquals(token, newToken);
	}

	@Test
	public void wrongSecretThrows() {
		System.setProperty("https.proxyPort", otherSecretPort);
		AccessTokenUtil.time = 0;
		try {
			AccessTokenUtil.refreshAndGetToken();
			fail("no JSONException");
		} catch (JSONException e) {
			// The stand-in answered with its error form, which holds no access_token.
			assertTrue(e.getMessage(), e.getMessage().contains("access_token"));
		}
	}
}
