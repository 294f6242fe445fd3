package com.oblanex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import sms.SmsStandIn;

public class SSSMSTest {

	@BeforeClass
	public static void useTheStandIn() {
		SmsStandIn.register();
	}

	@Test
	public void sendTextSendsTheTextToTheNumberAndPort() {
		assertTrue(SSSMS.sendText("5550100", 5000, "Hola"));
		assertEquals("text sms://5550100:5000 port 5000: Hola", SmsStandIn.log.lastElement());
	}

	@Test
	public void sendBinarySendsTheBytesToTheNumberWithoutPort() {
		assertTrue(SSSMS.sendBinary("5550100", 0, new byte[] { 1, (byte) 0xab }));
		assertEquals("binary sms://5550100 port 0: 01ab", SmsStandIn.log.lastElement());
	}

	@Test
	public void getCRC32IsTheStandardCrc32() {
		assertEquals(0xCBF43926L, SSSMS.getCRC32("123456789"));
	}
}
