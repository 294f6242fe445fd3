package com.oblanex.utils;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/*
 *  SSSMS: a class for sending text and binary SMS on J2ME
 */

public class SSSMS 
{
	public static boolean sendText(String number, int port, String text) 
	{
	    String address = "sms://" + number;
	    if (port != 0) 
	    {
	        address = address + ":" + port;
	    }
	    MessageConnection conn = null;	  

	    try 
	    {
	        conn = (MessageConnection) Connector.open(address);
	        TextMessage textMsg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
	        // The same address string is used as the message destination.
	        textMsg.setAddress(address);
	        textMsg.setPayloadText(text);
	        conn.send(textMsg);
	    } catch (IOException e) 
	    {
	        System.out.println("Send text SMS message caught: ");
	        e.printStackTrace();
	        // On a send failure the connection is closed quietly before returning false, so it is
	        // not left open.
	        if (conn != null) try { conn.close(); } catch (IOException ce) { }
	        return false;
	    }
	    if (conn != null) 
	    {
	        try 
	        {
	            conn.close();
	        } catch (IOException e) 
	        {
	            System.out.println("Closing text SMS connection caught: ");
	            e.printStackTrace();
	            // Returns false even though conn.send has already completed.
	            return false;
	        }
	    }
	    return true;
	}

	public static boolean sendBinary(String number, int port, byte[] data) {
	    String address = "sms://" + number;
	    if (port != 0) {
	        address = address + ":" + port;
	    }
	    MessageConnection conn = null;
	    try {
	        // Unlike sendText, this catches Throwable, so runtime errors such as a failed cast
	        // also return false.
	        conn = (MessageConnection) Connector.open(address);
	        BinaryMessage binMsg =
	            (BinaryMessage)conn.newMessage(MessageConnection.BINARY_MESSAGE);
	        binMsg.setAddress(address);
	        binMsg.setPayloadData(data);
	        conn.send(binMsg);
	    } catch (Throwable t) 
	    {
	        System.out.println("Send binary SMS message caught: ");
	        t.printStackTrace();
	        if (conn != null) try { conn.close(); } catch (IOException ce) { }
	        return false;
	    }
	    if (conn != null) 
	    {
	        try 
	        {
	            conn.close();
	        } catch (IOException e) 
	        {
	            System.out.println("Closing binary SMS connection caught: ");
	            e.printStackTrace();
	            return false;
	        }
	    }
	    return true;
	}
	
	//CRC32 (Cyclic Redundancy Checksum)
	public static long getCRC32(byte buf[]) 
	{
		// Same algorithm as SSMath.getCRC32, so both give the same value for the same bytes; the
		// table is rebuilt on each call.
		int off = 0;
	    int len = buf.length;

	    int crc = 0xFFFFFFFF;    
	    
	    int CRC_table[] = new int[256];
	    for (int i = 0; i < 256; i++) 
	    {
	      int c = i;
	      for (int k = 8; --k >= 0;) 
	      {  	        
	        if ((c & 1) != 0)
	        	c = 0xedb88320 ^ (c >>> 1);
	        else
	        	c = c >>> 1;	            	      
	      }
	      CRC_table[i] = c;
	    }	    	   
	    
	    while (--len >= 0)
	    { 	    	
	    	crc = CRC_table[(crc ^ buf[off++]) & 0xff] ^ (crc >>> 8);	    	
	    }

	    // Masking yields the unsigned 32-bit value in a long.
	    return (~crc & 0xFFFFFFFFL);
	 }
	
	public static long getCRC32(String text)
	{
		// getBytes uses the platform default encoding.
		return getCRC32(text.getBytes());
	}	
}
