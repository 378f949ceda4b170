/*
 * Checks PrintData's fixed job table through static calls alone, with no setup. Where content
 * matters, a test turns the hex printData string back into bytes.
 */
package com.ixlavik.wxprint.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class PrintDataTest {

	@Test
	public void listsTheFourJobs() {
		Map<String, String> list = PrintData.getList("user");
		assertEquals(4, list.size());
		assertEquals("1.测试数据1k\n发送1024个00-FF数据", list.get("1"));
		assertEquals("2.测试数据4k\n发送4096个00-FF数据", list.get("2"));
		assertEquals("3.票据表单打印\n打印测试用票据表单", list.get("3"));
		assertEquals("4.标签表单打印\n打印测试用标签表单", list.get("4"));
	}

	@Test
	public void testPatternCyclesThroughAllBytes() {
		String hex = PrintData.getData("user", "1").get("printData");
		assertEquals(2048, hex.length());
		for (int i = 0; i < 1024; i++) {
			// Byte i is i mod 256, so pair 255 reads FF and pair 256 wraps to 00.
			assertEquals(i % 256, Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16));
		}
	}

	@Test
	public void ticketDecodesAsGbkCommands() throws Exception {
		String hex = PrintData.getData("user", "3").get("printData");
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Two hex digits make one byte; the cast keeps the low 8 bits, so FA gives -6.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		String commands = new String(bytes, "GBK");
		assertTrue(commands.startsWith("! 0 200 200 920 1\n"));
		assertTrue(commands.contains("阳天市交通警察记录道路停车行为报告单"));
		// The bold title and the officer's label are commands of their own lines.
		assertTrue(commands.contains("\nSETBOLD 1\nTEXT 56 0 0 40 "));
		assertTrue(commands.contains("\nTEXT 24 0 0 612 "));
		assertTrue(commands.endsWith("PRINT \n"));
	}

	@Test
	public void unknownIdGivesNull() {
		assertNull(PrintData.getData("user", "9"));
	}

	@Test
	public void byte2hexIsUppercaseAndPadded() {
		// -6 is 0xFA unsigned, and 10 must be zero-padded to 0A; an empty array gives an empty
		// string.
		assertEquals("FA0A", PrintData.byte2hex(new byte[] { -6, 10 }));
		assertEquals("", PrintData.byte2hex(new byte[0]));
	}
}
