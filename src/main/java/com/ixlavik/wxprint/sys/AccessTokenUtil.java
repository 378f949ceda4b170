/*
 * Caches one WeChat access token in static fields and fetches a new one over HTTP once the last
 * fetch is over a minute old; the lock on refreshAndGetToken keeps threads from fetching at once.
 */
package com.ixlavik.wxprint.sys;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

public class AccessTokenUtil {
	public static String accessToken = "";
	public static String timeStamp = "";
	public static long time = 0;

	public static synchronized String refreshAndGetToken() {
		// time starts at 0, so the first call always fetches; with time = T, a call at T+30s
		// reuses the token and one at T+61s fetches again.
		if (System.currentTimeMillis() > time + 60 * 1000) {
			accessToken = getAccessToken();
		}
		return accessToken;
	}

	private static String getAccessToken() {
		String appid = WxConfig.APPID; // 第三方用户唯一凭证
		String appsecret = WxConfig.APPSECRET;// 第三方用户唯一凭证密钥
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		timeStamp = df.format(new Date());
		time = System.currentTimeMillis();

		String GetAccessTokenUrl = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=APP_ID&secret=APP_SECRET"; // 获取access_token的接口地址（GET）

		String rs = HttpUtilWithAccessToken.executeGet(GetAccessTokenUrl.replace("APP_ID", appid).replace("APP_SECRET", appsecret));
		JSONObject json = JSONObject.fromObject(rs);
		return json.getString("access_token");
	}
}
