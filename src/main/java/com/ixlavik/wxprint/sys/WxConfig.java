/*
 * The token tests start their server with these same two values, and with a changed secret to get
 * errors.
 */
package com.ixlavik.wxprint.sys;

public class WxConfig {
	// The official account's credentials: placeholders that a deployer replaces with the account's own.
	public static final String APPID = "wx0000000000000000";
	public static final String APPSECRET = "00000000000000000000000000000000";
}
