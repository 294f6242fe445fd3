package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceArchive {

	/** Alle çocuk maddeler. */
	public int entryCount;

	/** Alle kaynak isimleri. */
	public String[] names;

	/** This files' index. */
	public byte[] archiveIds;

	/** Alle kaynak boyutu. */
	public short[] sizes;

	/** Alle kaynak konumu. */
	public int[] offsets;
	
	
	/**
	 * Konstruktör. 
	 */
	public ResourceArchive() {
		// The index is read once, here; every later lookup works from these arrays, and no file is
		// reread.
		loadIndex();
	}
	
	
	/**
	 * İndex dosyasını yükle
	 */
	private void loadIndex() {
		// Any read failure is dropped silently. The arrays may then be missing or partly filled,
		// and entryCount keeps whatever was read.
		try {
			DataInputStream stream;
			stream = new DataInputStream(getClass().getResourceAsStream("/res0"));
			byte[] buf = new byte[256];
			
			// başlık
			stream.readShort();
			entryCount = stream.readUnsignedByte();
			names = new String[entryCount];
			archiveIds = new byte[entryCount];
			sizes = new short[entryCount];
			offsets = new int[entryCount];
			
			for (int i = 0; i < entryCount; i++) {
				int length = stream.readUnsignedByte();
				// Names are at most 255 bytes, since the length is an unsigned byte, so the
				// 256-byte buffer always holds one.
				stream.readFully(buf, 0, length);
				names[i] = new String(buf, 0, length);
				archiveIds[i] = (byte) stream.readUnsignedByte();
				sizes[i] = stream.readShort();
				offsets[i] = stream.readInt();
			}
	
			stream.close();
		} catch (Exception e) { } // EMPTY
	}
	
	/**
	 * Bir giriş bul.
	 */
	private int findEntry(String name) {
		for (int i = 0; i < entryCount; i++) {
			if (names[i].equals(name))
				return i;
		}	
		// -1 makes the archiveIds[i] lookup in the callers throw, so an unknown name ends in their
		// catch and returns null.
		return -1;
	}

	/**
	 * Herhangi bir kaynaktan ham bir bayt dizisi yükleyin.
	 */
	private byte[] loadBytes(String name) {
		byte[] arr = null;
		try {
			int i = findEntry(name);
			
			DataInputStream stream;
			// The data sits in file "/res" plus the archive number, starting offsets[i] bytes in.
			// For example, archive 2 means "/res2".
			stream = new DataInputStream(getClass().getResourceAsStream("/res" + archiveIds[i]));
			stream.skipBytes(offsets[i]);
			// Sizes are signed shorts, so one entry holds at most 32767 bytes.
			arr = new byte[sizes[i]];
			stream.readFully(arr);
			stream.close();
			com.oblanex.DM.RaceCanvas.collectGarbage();
		} catch (Exception e) { 
			return null;
		}
		
		return arr;
	}

	/**
	 * Kaynak dosyadan bir akış açmaya çalışır.
	 *
	 * @param name Kaynak adı
	 */
	public final DataInputStream openStream(String name) {
		DataInputStream stream = null;
		try {
			int i = findEntry(name);
			
			// The stream is left open and positioned at the entry's first byte. Closing it is up
			// to the caller.
			stream = new DataInputStream(getClass().getResourceAsStream("/res" + archiveIds[i]));
			stream.skipBytes(offsets[i]);
		} catch (Exception e) {
			return null;
		}
		
		return stream;
	}

	/**
	 * Kaynaktaki baytlardan yeni bir görüntü oluşturun.
	 *
	 * @param name Kaynak adı
	 */
	public final Image loadImage(String name) {
		byte[] arr = loadBytes(name);
		return Image.createImage(arr, 0, arr.length);
	}
}
