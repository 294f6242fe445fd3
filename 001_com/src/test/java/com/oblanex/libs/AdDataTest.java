package com.oblanex.libs;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The ad's description and image from a local server, the way the ad stand-in serves them (README). */
public class AdDataTest {

	static HttpServer server;

	@BeforeClass
	public static void serve() throws Exception {
		GifDecoderTest.device();
		byte[] gif = GifDecoderTest.gif();
		// Port 0 lets the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Routing is by the path's ending only. Paths ending in good.gif get the GIF. Paths
			// ending in get get a description naming bad.gif. Everything else gets text that does
			// not decode as an image.
			byte[] body = path.endsWith("good.gif") ? gif : path.endsWith("get") ? "{\"i\":\"bad.gif\",\"d\":8,\"l\":\"x\"}".getBytes() : "no image".getBytes();
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// HTTP requests to any host go through this server as the proxy, so the ad's URLs reach
		// the handler.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
		// The proxy settings are cleared so later tests connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** A GIF ad that does not decode, loaded after one that did, leaves no image, not the earlier ad's. */
	@Test
	public void aGifThatFailsToDecodeLeavesNoImage() {
		AdData ad = new AdData();
		ad.imageUrl = "good.gif";
		ad.load();
		assertNotNull(ad.image);
		ad.imageUrl = "bad.gif";
		// The second load must drop the image left by the first one.
		ad.load();
		assertNull(ad.image);
	}

	/** An ad whose image fails to load is reported to the listener as not received. */
	@Test
	public void anAdWithoutItsImageIsReportedAsFailed() throws Exception {
		boolean[] failed = { false };
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe"); // a canvas without its constructor, which needs a device UI
		unsafe.setAccessible(true);
		AdCanvas canvas = (AdCanvas) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), AdCanvas.class);
		canvas.adData = new AdData();
		Field listener = AdCanvas.class.getDeclaredField("listener");
		listener.setAccessible(true);
		listener.set(canvas, Proxy.newProxyInstance(AdListener.class.getClassLoader(), new Class[] { AdListener.class },
				(p, m, a) -> failed[0] |= m.getName().equals("onFailedToReceiveAd")));
		// The description names bad.gif, which is served as text, so the image fails and the
		// listener hears of it.
		new AdFetcher(canvas).prepare("http://127.0.0.1:" + server.getAddress().getPort() + "/ads/get", canvas).run();
		assertTrue(failed[0]);
	}
}
