package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourceArchiveTest {

	/**
	 * The index /res0 names each entry with its archive number, size and offset; the data sits in
	 * /res1, /res2 ... The archive reads both through its own class, so it is loaded here from the
	 * build output by a loader that finds /resN in a temp dir first (the game's own /res0 is left alone).
	 */
	@Test
	public void openStreamReadsAnEntryFromItsArchiveAtItsOffset() throws Exception {
		assertEquals("hi!", readB(false));
	}

	/** A resource stream may read and skip fewer bytes than asked (here one at a time). */
	@Test
	public void openStreamReadsWholeFromAStreamThatGivesOneByteAtATime() throws Exception {
		assertEquals("hi!", readB(true));
	}

	private static String readB(final boolean trickle) throws Exception {
		File dir = Files.createTempDirectory("res").toFile();
		DataOutputStream index = new DataOutputStream(new FileOutputStream(new File(dir, "res0")));
		// The index starts with a short (0 here), then a one-byte entry count.
		index.writeShort(0);
		index.writeByte(2);
		entry(index, "a.bin", 1, 3, 0);
		// b.bin sits in res2 at offset 2, past the two 9s, so its 3 bytes are "hi!".
		entry(index, "b.bin", 2, 3, 2);
		index.close();
		Files.write(new File(dir, "res1").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(dir, "res2").toPath(), new byte[] { 9, 9, 'h', 'i', '!' });

		// The null parent keeps the test classpath's copies out. The temp dir is searched first,
		// then the build output and the lcdui classes.
		URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL(),
				ResourceArchive.class.getProtectionDomain().getCodeSource().getLocation(),
				Image.class.getProtectionDomain().getCodeSource().getLocation() }, null) {
			public InputStream getResourceAsStream(String name) {
				InputStream in = super.getResourceAsStream(name);
				// With trickle set, every read and skip moves at most one byte, so reaching offset
				// 2 and filling 3 bytes both need loops.
				return !trickle ? in : new FilterInputStream(in) {
					public int read(byte[] b, int off, int len) throws IOException { return super.read(b, off, Math.min(len, 1)); }
					public long skip(long n) throws IOException { return super.skip(Math.min(n, 1)); }
				};
			}
		};
		// Reflection is needed because this class belongs to the new loader, not to the one the
		// test was compiled against.
		Object archive = loader.loadClass("unnamed.ResourceArchive").getConstructor().newInstance();
		DataInputStream in = (DataInputStream) archive.getClass().getMethod("openStream", String.class).invoke(archive, "b.bin");

		byte[] data = new byte[3];
		in.readFully(data);
		return new String(data, "US-ASCII");
	}

	private static void entry(DataOutputStream out, String name, int archive, int size, int offset) throws Exception {
		// Entry layout: a name length byte, the name bytes, an archive number byte, a size short
		// and an offset int.
		out.writeByte(name.length());
		out.writeBytes(name);
		out.writeByte(archive);
		out.writeShort(size);
		out.writeInt(offset);
	}
}
