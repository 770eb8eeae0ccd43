/*
 * Builds HTTP GET requests for a Facebook Graph profile and for the label's XML feed, and hands
 * each to an HTTPRequest that reports to the given listener.
 */
package com.ixvano.earachelibrary.utilities;

import httptools.HTTPRequest;

import org.apache.http.client.methods.HttpGet;

public class EaracheRequests {
	
	private static final String TAG = EaracheRequests.class.getSimpleName();

	public static void getFacebookProfile(String profileName, HTTPRequest.HTTPRequestListener listener) {
		HttpGet profileRequest = new HttpGet("https://graph.facebook.com/" + profileName);
		HTTPRequest requestHandle = new HTTPRequest(listener);
		requestHandle.execute(profileRequest);
	}
	
	/**
	 * EaracheDataManager.synchronise uses this for its feed download.
	 */
	public static void getEaracheXMLData(HTTPRequest.HTTPRequestListener listener) {
		HttpGet xmlDataRequest = new HttpGet("http://label.example/apps/1234567/1234567.xml");
		HTTPRequest requestHandle = new HTTPRequest(listener);
		requestHandle.execute(xmlDataRequest);
	}
}
