/*
 * Loads bundled files from the classpath by absolute path, prefixing "/" to the given name,
 * returning them as bytes, as an LCDUI Image or as a DataInputStream. Each loader catches its
 * exception and returns null.
 */
package com.oblanex.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/*
 *  SSResourceManager: class to handles with resources
 */

public class SSResourceManager 
{
	
	public SSResourceManager()
	{
		
	}
	
	public byte[] getResource (String name)
	{                                    	        
		final int CHUNKS = 64;
		byte buffer[] = new byte[CHUNKS];
                
		try
		{	
			ByteArrayOutputStream baStream = new ByteArrayOutputStream();  	                       
	    	// The leading "/" makes the name absolute from the root of the classpath, whichever
	    	// class resolves it.
	    	DataInputStream drs = new DataInputStream(baStream.getClass().getResourceAsStream("/" + name));	                
	        
            int l;          
            // Copies up to 64 bytes at a time until read returns -1; writing only l bytes keeps a
            // short last chunk from being padded.
            while ((l = drs.read(buffer)) != -1) 
            {            	
            	baStream.write(buffer, 0, l);            	
            }
            byte toReturn[] = baStream.toByteArray();
            drs.close();
            baStream.close();
            
            return toReturn;
                        
		}
		catch (Exception e1)
		{
			// Any exception while opening or reading, including reading from a resource that was
			// not found, gives null.
			return null;
		}
	}
	
	public Image getImage (String name)
	{
		try
		{
			// An IOException from createImage gives null.
			return Image.createImage("/" + name);
		}
		catch (IOException e)
		{
			return null;
		}		
	}
	
	public DataInputStream getResourceAsStream (String name)
	{
		try
		{
			return new DataInputStream(getClass().getResourceAsStream("/" + name));
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
