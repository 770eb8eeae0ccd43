/*
 * Tests that EaracheRequests and HTTPRequest report either a response body or a failure to an
 * HTTPRequestListener. Both callbacks write to m_Answer[0], which await polls; a failure is
 * prefixed with "Failed: ".
 */
package com.ixvano.earachelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvano.earachelibrary.utilities.EaracheRequests;

import java.nio.file.Files;
import java.nio.file.Paths;

import httptools.HTTPRequest;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

import stubs.WebServer;

public class EaracheRequestsTest extends AppTestBase {

	private final String[] m_Answer = new String[1];

	private final HTTPRequest.HTTPRequestListener m_Listener = new HTTPRequest.HTTPRequestListener() {
		public void onRequestSucceeded(String response) {
			m_Answer[0] = response;
		}

		public void onRequestFailed(String error) {
			m_Answer[0] = "Failed: " + error;
		}
	};

	@Test
	public void facebookProfileComesFromTheGraphApi() throws Exception {
		WebServer.start();
		EaracheRequests.getFacebookProfile("earache", m_Listener);
		await(m_Answer);

		// The body must equal the stub file the WebServer serves for the
		// graph.facebook.com/earache path.
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/www/graph.facebook.com/earache"))), m_Answer[0]);
	}

	@Test
	public void aFailedRequestIsReportedToTheListener() throws Exception {
		// Sent before the WebServer starts, so the unknown host fails to resolve.
		new HTTPRequest(m_Listener).execute(new HttpGet("http://unknown.example/"));
		await(m_Answer);

		assertTrue(m_Answer[0], m_Answer[0].startsWith("Failed: java.net.UnknownHostException"));

		WebServer.start();
		// Cleared so that await waits for the second answer.
		m_Answer[0] = null;
		EaracheRequests.getFacebookProfile("missing", m_Listener);
		await(m_Answer);
		// A 404 status is reported as an IOException carrying the status line.
		assertEquals("Failed: java.io.IOException: HTTP/1.1 404 Not Found", m_Answer[0]);
	}
}
