package com.ixvano.earachelibrary;

import static org.junit.Assert.assertEquals;

import com.ixvano.earachelibrary.utilities.EaracheRequests;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import stubs.WebServer;

public class EaracheRequestsTest extends AppTestBase {

	@Test
	public void facebookProfileComesFromTheGraphApi() throws Exception {
		WebServer.start();
		final String[] profile = new String[1];
		EaracheRequests.getFacebookProfile("earache", response -> profile[0] = response);
		for (int i = 0; profile[0] == null && i < 200; i++) {
			Thread.sleep(50);
			idle();
		}

		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/www/graph.facebook.com/earache"))), profile[0]);
	}
}
