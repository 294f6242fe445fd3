package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class Utils {
	
	// ----------------------------------------------------------------------------
	//	Sabitler
	// ----------------------------------------------------------------------------
	
	/** PNG CRC tablosu, ilk kullanımda oluşturulur. */
	public static int[] crcTable;
	
	/** <b>Sinüs tablosu</b><br>
	 * 0 ile 90 derece arasındaki değerleri içerir, sabit nokta
	 * Model: değer * 1024.
	 */
	public static int[] sinTable = new int[] { 
		0,18,36,54,71,89,107,125,143,160,178,195,213,230,248,265,282,299,316,333,350,367,
		384,400,416,433,449,465,481,496,512,527,543,558,573,587,602,616,630,644,658,672,
		685,698,711,724,737,749,761,773,784,796,807,818,828,839,849,859,868,878,887,896,
		904,912,920,928,935,943,949,956,962,968,974,979,984,989,994,998,1002,1005,1008,
		1011,1014,1016,1018,1020,1022,1023,1023,1024,1024
	}; 
	
	// ----------------------------------------------------------------------------
	//	Methodlar
	// ----------------------------------------------------------------------------
	
	/**
	 * PNG verisindeki PLTE paletinin girişlerini verilen renklerle değiştirir
	 * ve bölümün CRC değerini yeniden hesaplar.
	 */
	public static boolean recolorPng(byte[] bytes, int[] argbColors) { 
		// derle palette
		short[][] palette = new short[argbColors.length][4];
		for (int i = 0; i < argbColors.length; i++) {
			int argb = argbColors[i];
			// The top byte is not alpha here. It is the palette index to overwrite, and the other
			// three bytes are RGB. For example, 0x02FF0000 sets entry 2 to red.
			palette[i][0] = (short) (argb >>> 24);
			palette[i][1] = (short) ((argb >> 16) & 0xff);
			palette[i][2] = (short) ((argb >> 8)  & 0xff);
			palette[i][3] = (short) (argb & 0xff);
		}

		// PNG bölümlerinde PLTE bölümünü ara
		int i = 8;
		while (i < bytes.length) {
			int length = ((bytes[i] & 0xFF) << 24) + ((bytes[i + 1] & 0xFF) << 16) + ((bytes[i + 2] & 0xFF) << 8) + (bytes[i + 3] & 0xFF);
			if (bytes[i + 4] == 'P' && bytes[i + 5] == 'L' && bytes[i + 6] == 'T' && bytes[i + 7] == 'E') {
				// Burada bir palet adı buldu
				int paletteStart = i + 8;
				for (int entry = 0; entry < palette.length; entry++) {
					// Each palette entry takes 3 bytes (R, G, B) starting right after the chunk
					// type.
					bytes[paletteStart + palette[entry][0] * 3] = (byte) palette[entry][1];
					bytes[paletteStart + palette[entry][0] * 3 + 1] = (byte) palette[entry][2];
					bytes[paletteStart + palette[entry][0] * 3 + 2] = (byte) palette[entry][3];
				}

				// Yeniden hesaplanmış CRC kontrolü
				// CRC uses ID string and data bytes. Length not used!

				int crcOffset = i + 4;
				// The CRC covers the 4 type bytes plus the data, but not the length field.
				int crcLength = length + 4;
				int t;
				int n;
				int c;
				int k;
				// The standard CRC-32 table with the reflected polynomial 0xEDB88320. It is built
				// once and reused on later calls.
				if (crcTable == null) {
					crcTable = new int[256];
					for (n = 0; n < 256; n++) {
						c = n;
						k = 8;
						while (--k >= 0) {
							if ((c & 1) != 0)
								c = 0xedb88320 ^ (c >>> 1);
							else
								c = c >>> 1;
						}

						crcTable[n] = c;
					}
				}
				
				// The register starts at all ones and is inverted at the end, as PNG's CRC-32
				// requires.
				t = -1;

				while (--crcLength >= 0)
					t = crcTable[(t ^ bytes[crcOffset++]) & 0xff] ^ (t >>> 8);

				t = ~t; // xor ffffffff
				int crc = t;
				// PLTE girdinin ötesine bakalım!
				int crcField = i + 8 + length;

				long l = (long) crc & 0xFFFFFFFFL;

				bytes[crcField] = (byte) (((int) (l & 0xFF000000)) >> 24);
				bytes[crcField + 1] = (byte) (((int) (l & 0xFF0000)) >> 16);
				bytes[crcField + 2] = (byte) (((int) (l & 0xFFF00)) >> 8);
				bytes[crcField + 3] = (byte) (((int) (l & 0xFF)));

				return true;
			}

			i += 8 + length + 4;
		}

		// Hiçbir palette bulamadı?! Çıkıyoruz!
		return false;
	}
	
	/**
	 * Aşağıdaki adla bilinen bir kaynaktan bir giriş akışı açmaya çalışır.
	 */
	public static DataInputStream openResource(String name) {
		DataInputStream stream = null;
				
		try {
			// Returns null when opening fails instead of throwing.
			java.io.InputStream in = name.getClass().getResourceAsStream(name);
			stream = (in == null) ? null : new DataInputStream(in);
		} catch (Exception e) { } // EMPTY
		
		return stream;
	}
	
	/**
	 * Sinüs hesapla (derece). Sonuç 1024 ile çarpılmıştır,
	 * yani 1.0 değeri 1024 olur. Bu yüzden sabit nokta aritmetiği.
	 */
	public static int sin(int degrees) {
		degrees = degrees % 360 + 360;
		if (degrees >= 360)
			degrees = degrees % 360;

		if (degrees <= 90) {
			return sinTable[degrees];
		}
		
		else if (degrees > 90 && degrees <= 180) {
			return sinTable[90 - (degrees - 90)];
		}
		
		else if (degrees > 180 && degrees <= 270) {
			return -sinTable[(degrees - 180)];
		}
		
		else {
			return -sinTable[360 - degrees];
		}
	}

	/**
	 * Hesapla cosinüs.
	 *
	 * @see: sin (int)
	 */
	public static int cos(int degrees) {
		degrees = Math.abs(degrees);
		
		if (degrees >= 360)
			degrees = degrees % 360;

		if (degrees <= 90) {
			return sin(90 - degrees);
		}
		
		else if (degrees > 90 && degrees <= 180) {
			return -sin(degrees - 90);
		}
		
		else if (degrees > 180 && degrees <= 270) {
			return sin(270 - (degrees - 180));
		}
		
		else {
			return -sin(360 - (degrees - 270));
		}
	}

	/**
	 * Bir kaç kelime oku.
	 */
	public static final String[] readStrings(DataInputStream stream, int count) {
		String[] strings = new String[count];
		try {
			for (int i = 0; i < count; i++) {
				strings[i] = replace(stream.readUTF(), "\ufffd", "\n");
			}
			stream.close();

		} catch (IOException e) {
			e.printStackTrace();
			try { stream.close(); } catch (IOException e2) { }
		}
		
		return strings;
	}

	/**
	 * {ByteArrayOutputStream} verilen 'outstream' akışı bir kayda yazmaya çalışır.
	 */
	public static void writeRecordStore(String name, ByteArrayOutputStream outstream) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			
			// Önceki kayıtları temizleyin
			for (RecordEnumeration en = store.enumerateRecords(null, null, false); en.hasNextElement(); ) {
				// All old records are removed, so the store always ends up with exactly one record
				// holding the new data.
				store.deleteRecord(en.nextRecordId());
			}

			// Yeni veri ekle
			byte[] bytes = outstream.toByteArray();
			store.addRecord(bytes, 0, bytes.length);

			// kapat ve kaydet
			store.closeRecordStore();
			outstream.close();
		} catch (Exception e) { 
			e.printStackTrace();
			try { store.closeRecordStore(); } catch (Exception e2) { }
		}
	}
	
	/**
	 * RecordStore'u aynı adla bir giriş akışına okumaya çalışır.
	 */
	public static DataInputStream readRecordStore(String name) {
		// Kaydı okumaya çalışın!
		DataInputStream stream = null;
		
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			RecordEnumeration en = store.enumerateRecords(null, null, false);
			// Only the first enumerated record is read; a missing store gives null.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(en.nextRecord());
			stream = new DataInputStream(inputStream);
			store.closeRecordStore();
		} catch (Exception e) {
				/* EMPTY */
		}
		
		return stream;
	}
	
	
	/**
	 * Bu, belli bir dize için {String.replaceAll} işlevinin bir yer tutucusıdır.
	 */
	public static String replace(String str, String substr, String with) {
		// An empty input or an empty search string returns the input unchanged, which also stops
		// an endless loop.
		if (str.length() == 0)
			return str;
		
		int substrLength = substr.length();
		if (substrLength == 0)
			return str;

		StringBuffer result = new StringBuffer();
		int lastPos = 0;
		int position;
		do {
			// The search runs on the remaining tail, so text inserted from "with" is never
			// searched again.
			position = str.indexOf(substr);
			if (position != -1) {
				if (position != 0) {
					result.append(str.substring(0, position - substrLength + substr.length())
														  .concat(with));
				} else {
					result.append(with);
				}
				lastPos = position + substrLength;
				str = str.substring(lastPos);
			}
		} while (position != -1);
		
		result.append(str);
		str = result.toString();
		
		return str;
	}
}
