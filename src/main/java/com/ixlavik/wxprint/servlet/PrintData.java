/*
 * Builds, once at class load, a fixed catalogue of four test print jobs keyed "1" to "4", each an
 * entry map holding a display title and the job's bytes as an uppercase hex string. The static
 * initializer fills the shared map through byte2hex; getList then exposes the id-to-title pairs
 * and getData hands out a whole entry. Two jobs are byte ramps and two are printer command scripts
 * encoded as GBK.
 */
package com.ixlavik.wxprint.servlet;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrintData {

	/**
	 * Shared by every caller; filled only in the static block, then only read by getList and
	 * getData.
	 */
	private static Map<String, Map<String, String>> data = new ConcurrentHashMap<String, Map<String, String>>();
	static {
		byte printdata[] = new byte[1024];
		// Each byte is i mod 256, so the 1024 bytes run 0x00 to 0xFF four times; for example i =
		// 300 gives 44, hex 2C.
		for (int i = 0; i < 1024; i++) {
			printdata[i] = (byte) (i % 256);
		}
		Map<String, String> boundInfo = new HashMap<String, String>();
		boundInfo.put("title", "1.测试数据1k\n发送1024个00-FF数据");
		boundInfo.put("printData", byte2hex(printdata));
		data.put("1", boundInfo);

		printdata = new byte[4096];
		for (int i = 0; i < 4096; i++) {
			printdata[i] = (byte) (i % 256);
		}
		boundInfo = new HashMap<String, String>();
		boundInfo.put("title", "2.测试数据4k\n发送4096个00-FF数据");
		boundInfo.put("printData", byte2hex(printdata));
		data.put("2", boundInfo);

		// Command script kept as text, one printer instruction per line; the whole string is
		// turned into bytes below, Chinese text included.
		String prnStr3 = "! 0 200 200 920 1\n" 
				+ "PAGE-WIDTH 576\n" 
				+ ";顺丰派件存根\n" 
				+ ";SPEED 0\n" 
				+ ";LINE 0 40 544 40 1\n" 
				+ "一维条码\n" 
				+ "SETMAG 0 0\nSETBOLD 1\n"
				+ "TEXT 56 0 0 40 阳天市交通警察记录道路停车行为报告单\n" 
				+ "SETBOLD 0\nSETMAG 0 0\n" 
				+ "TEXT 24 0 8 88 编    号：\n" 
				+ "TEXT 24 0 128 88 304021484772882385672\n" 
				+ "TEXT 24 0 8 128 车辆牌号：\n" 
				+ "TEXT 24 0 128 128 阳A7920\n" 
				+ "TEXT 24 0 8 168 车身颜色：\n" 
				+ "TEXT 24 0 128 168 白\n" 
				+ "TEXT 24 0 8 208 车辆类型：\n" 
				+ "TEXT 24 0 128 208 小型汽车\n" 
				+ "TEXT 24 0 8 248 号牌颜色：\n" 
				+ "TEXT 24 0 128 248 黄色\n" 
				+ "TEXT 24 0 8 288 停放时间：\n" 
				+ "TEXT 24 0 128 288 2016年8月1日14时38分\n" 
				+ "TEXT 24 0 8 328 停放地点：\n" 
				+ "TEXT 24 0 128 328 \n" 
				+ "阳天市阳天区人民路88号（人民路与解放\n" 
				+ "路交叉口处路段）\n" 
				+ "ML 32\n" 
				+ "TEXT 24 0 0 420 \n"
				+ "    上述时间、地点，该机动车未在停车场或道路停车\n" 
				+ "泊位内停放，根据《阳天省实施（中华人民共和国道路\n" 
				+ "交通安全法）办法》第五十二条第一款的规定，对以上\n" 
				+ "事实已作出了图像记录。此告知单及图像记录，将提供\n" 
				+ "给阳天市公安局阳天交通大队审核。\n" 
				+ "ENDML\n" 
				+ "TEXT 24 0 0 612 交通警察：\n" 
				+ "TEXT 24 0 120 612 胡云帆（07JC6532）\n" 
				+ "RIGHT\n" 
				+ "TEXT 24 0 48 644 2016年8月1日\n" 
				+ "LEFT\n" 
				+ "B QR 64 708 M 2 U 4 \n" 
				+ "MA,TO: http://a.app.qq.com/o/simple.jsp?pkgname=com.ixlavik.easyprint\n" 
				+ "ENDQR\n" 
				+ "B QR 362 708 M 2 U 4 \n" 
				+ "MA,TO: http://a.app.qq.com/o/simple.jsp?pkgname=com.ixlavik.easyprint\n" 
				+ "ENDQR\n" 
				+ "TEXT 24 0 0 848 关注“阳天公安”“阳天交警”\n" 
				+ "TEXT 24 0 344 848 扫描支付宝支付\n"
				+ "PRINT \n";
		try {
			// GBK gives each Chinese character two bytes; if the charset were missing, the empty
			// catch leaves printdata holding the previous 4096-byte array.
			printdata = prnStr3.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
		}
		boundInfo = new HashMap<String, String>();
		boundInfo.put("title", "3.票据表单打印\n打印测试用票据表单");
		boundInfo.put("printData", byte2hex(printdata));
		data.put("3", boundInfo);

		String prnStr4 = "! 0 200 200 688 1\n"
				+ "PAGE-WIDTH 575\n"
				+ ";竖线\n"
				+ "SETMAG 3 3\n"
				+ "T 24 0 332 24 定时达\n"
				+ "SETMAG 0 0\n"
				+ "INVERSE-LINE 308 0 564 0 112\n"
				+ "BOX 12 120 564 648 3\n"
				+ ";横线\n"
				+ "LINE 12 200 564 200 3\n"
				+ "LINE 12 280 564 280 3\n"
				+ "LINE 12 360 564 360 3\n"
				+ "LINE 12 440 404 440 3\n"
				+ "LINE 12 520 564 520 3\n"
				+ ";竖线\n"
				+ "LINE 92 200 92 520 3\n"
				+ "LINE 404 200 404 648 3\n"
				+ ";文字\n"
				+ "T 24 0 444 224 第一件\n"
				+ "T 24 0 460 304 14\n"
				+ "TEXT 24 0 440 408 5木6纸\n"
				+ "TEXT 24 0 454 440 3裸\n"
				+ "ENDML\n"
				+ "SETMAG 2 2\n"
				+ "SETSP 2\n"
				+ "SETBOLD 1\n"
				+ "T 24 0 92 136 100023053713\n"
				+ "SETMAG 0 0\n"
				+ "SETSP 0\n"
				+ "SETBOLD 0\n"
				+ "ML 24\n"
				+ "TEXT 24 0 32 216\n"
				+ "目的\n"
				+ "分拨\n"
				+ "ENDML\n"
				+ "ML 24\n"
				+ "TEXT 24 0 32 296\n"
				+ "到达\n"
				+ "网点\n"
				+ "ENDML\n"
				+ "ML 24\n"
				+ "TEXT 24 0 32 376\n"
				+ "出发\n"
				+ "网点\n"
				+ "ENDML\n"
				+ "ML 24\n"
				+ "TEXT 24 0 32 456\n"
				+ "详细\n"
				+ "地址\n"
				+ "ENDML\n"
				+ "SETMAG 2 2\n"
				+ "T 24 0 96 216 上海浦西中心\n"
				+ "T 24 0 96 296 青浦一部\n"
				+ "T 24 0 444 560 派送\n"
				+ "SETMAG 0 0\n"
				+ "T 24 0 96 368 济南一部\n"
				+ "T 24 0 96 400 （2014-08-21 21:20:45）\n"
				+ "ML 32\n"
				+ "TEXT 24 0 96 452\n"
				+ "浙江省杭州市萧山区通惠北\n"
				+ "路恒源国际财富中心\n"
				+ "ENDML\n"
				+ "B 128 2 2 80 60 532 100023053713\n"
				+ "T 24 0 64 616 100023053713 5712300 0001\n" + "PRINT \n";
		try {
			printdata = prnStr4.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
		}
		boundInfo = new HashMap<String, String>();
		boundInfo.put("title", "4.标签表单打印\n打印测试用标签表单");
		boundInfo.put("printData", byte2hex(printdata));
		data.put("4", boundInfo);
	}

	public static Map<String, String> getList(String fromUser) {
		// A fresh map is built on each call, so callers get a snapshot of id to title and cannot
		// alter the catalogue through it.
		Map<String, String> list = new HashMap<String, String>();
		for (String id : data.keySet()) {
			list.put(id, data.get(id).get("title"));
		}
		return list;
	}

	public static Map<String, String> getData(String fromUser, String id) {
		// Returns the stored entry itself, not a copy, or null for an unknown id; a null id throws
		// from the concurrent map.
		return data.get(id);
	}

	public static String byte2hex(byte[] b)// 二进制转字符串
	{
		String hs = "";
		String tmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "ff"
			// rather than eight f digits.
			tmp = Integer.toHexString(b[n] & 0xFF);
			// Single-digit values are zero-padded so every byte takes exactly two characters: 10
			// gives "a", stored as "0a", later "0A"; an empty array yields an empty string.
			if (tmp.length() == 1) {
				hs = hs + "0" + tmp;
			} else {
				hs = hs + tmp;
			}
		}
		tmp = null;
		return hs.toUpperCase();
	}
}
