/*
 * Tests FileDownloader against a local HttpServer bound to port 0, which lets the system pick a
 * free port that is read back from getAddress().getPort(). One test streams an image with no
 * declared length and checks both the decoded bitmap and its cached copy. The other sends an empty
 * body and expects onDownloadInterrupted. Each test stops its server once the result has arrived.
 */
package com.ixvano.earachelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.ixvano.earachelibrary.imagedownloader.FileDownloader;
import com.ixvano.earachelibrary.imagedownloader.ImageCache;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

public class FileDownloaderTest extends AppTestBase {

	@Test
	public void anImageSentWithNoLengthIsDownloadedAndCached() throws Exception {
		// A server that sends the image in chunks, with no Content-Length
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes HttpServer use chunked transfer encoding, so no Content-Length
			// header is sent.
			exchange.sendResponseHeaders(200, 0);
			// Closing the body stream ends the chunked response.
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(Paths.get("stubs/www/label.example/images/app.png"), out);
			}
		});
		server.start();
		ImageCache.INSTANCE.init(RuntimeEnvironment.getApplication());
		final Bitmap[] image = new Bitmap[1];
		new FileDownloader(RuntimeEnvironment.getApplication(), new FileDownloader.AsyncFileDownloadListener() {
			public void onDownloadComplete(Bitmap result) {
				image[0] = result;
			}

			public void onDownloadInterrupted(String error) {
			}
		}).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/chunked.png");
		// Polls until onDownloadComplete fills image[0].
		await(image);
		server.stop(0);

		// The stub app.png is 48 pixels wide.
		assertEquals(48, image[0].getWidth());
		// The copy is cached under the URL's file name, chunked.png, and written on ImageCache's
		// own thread, so the test waits for it.
		awaitCached("chunked.png");
		assertEquals(48, ImageCache.INSTANCE.getBitmap("chunked.png").getWidth());
	}

	@Test
	public void aBodyThatIsNoImageEndsTheDownload() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A length of -1 sends headers with no body at all.
		server.createContext("/", exchange -> exchange.sendResponseHeaders(200, -1));
		server.start();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decode no image from bytes that are none, as a device does
		final String[] error = new String[1];
		new FileDownloader(RuntimeEnvironment.getApplication(), new FileDownloader.AsyncFileDownloadListener() {
			public void onDownloadComplete(Bitmap result) {
			}

			public void onDownloadInterrupted(String message) {
				error[0] = message;
			}
		}).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/empty.png");
		await(error);
		server.stop(0);

		// Any message passes; only the interruption itself is checked.
		assertNotNull(error[0]);
	}
}
