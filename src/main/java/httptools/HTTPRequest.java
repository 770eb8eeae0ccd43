package httptools;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * An abstraction around {@link HttpClient} that executes a single
 * {@link HttpUriRequest} per instance. The {@link HttpUriRequest} will be
 * executed in a background thread.
 * <p>
 * To receive callbacks, implement {@link HTTPRequestListener} and pass
 * an instance of it to the constructor.
 * 
 */
public class HTTPRequest extends AsyncTask<HttpUriRequest, Integer, String> {


	private HTTPRequestListener m_HttpRequestListener;
	private String m_Error;

	/**
	 * A listener to get callbacks
	 * 
	 */
	
	public static interface HTTPRequestListener {

		/**
		 * Called when the request was completed successfully.
		 * 
		 * @param p_ResponseString
		 *            the response as a String
		 */
		void onRequestSucceeded(String p_ResponseString);

		/**
		 * Called when the request could not be completed.
		 * 
		 * @param p_Error
		 *            what went wrong
		 */
		void onRequestFailed(String p_Error);
	}

	/**
	 * Creates a new HTTPRequest.
	 * 
	 * @param p_HttpRequestListener
	 *            a listener to get callbacks
	 */
	public HTTPRequest(HTTPRequestListener p_HttpRequestListener) {
		m_HttpRequestListener = p_HttpRequestListener;
	}

	@Override
	protected String doInBackground(HttpUriRequest... params) {
		// We only expect one HttpUriRequest
		if (params.length != 1)
		{
			// The listener receives exactly one result, so zero requests or several are both
			// rejected.
			throw new AssertionError("Only one HttpUriRequest should be executed with each HTTPRequest instance");
		}		
		HttpUriRequest request = params[0];
		
		// Create a new default HttpClient
		HttpClient httpclient= getHackyDefaultClient();
		try {
			Log.i(HTTPRequest.class.getSimpleName(), "Sending Request : " + request.getURI());
									
			if(request.getURI().toString().contentEquals("http://www.rates-host.example/xmlfiles/rates12-13.xml"))
			{
				Log.i("TAG","Breakpoint");
			}
					
			// Execute the request
			HttpResponse response = httpclient.execute(request);
			publishProgress(0);
			// Status codes of 400 and above become an IOException, so the failure callback gets
			// the status line as its error text, e.g. "HTTP/1.1 404 Not Found".
			if (response.getStatusLine().getStatusCode() >= 400)
				throw new IOException(response.getStatusLine().toString());
			// The body is decoded as UTF-8 only when the response's content type names no charset.
			return EntityUtils.toString(response.getEntity(),"UTF-8");
		} catch (Exception ex) {
			// Any failure ends here. A null result plus a non-null m_Error is what tells
			// onPostExecute to call onRequestFailed.
			m_Error = ex.toString();
			return null;
		} finally {
			// Close the connection of this request's own client
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Wraps one request in the varargs array, which keeps callers to the single request that
	 * doInBackground requires.
	 */
	public final AsyncTask<HttpUriRequest, Integer, String> execute(HttpUriRequest httpUriRequest) {
		return super.execute(new HttpUriRequest[] {httpUriRequest});
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}

	@Override
	protected void onPostExecute(String result) {
		// A null listener is allowed, and the result is then discarded. This runs on the UI thread
		// after doInBackground returns.
		if (m_HttpRequestListener != null) {
			if (m_Error != null)
				m_HttpRequestListener.onRequestFailed(m_Error);
			else
				m_HttpRequestListener.onRequestSucceeded(result); 
		}		
	}
	
	// Builds a DefaultHttpClient with its own scheme registry and connection parameters.
	private static HttpClient getHackyDefaultClient() {
	    SchemeRegistry schemeRegistry = new SchemeRegistry();
	    schemeRegistry.register(new Scheme("http", PlainSocketFactory
	            .getSocketFactory(), 80));
	    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
	            443));
	    HttpParams params = new BasicHttpParams();
	    params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS,30);
	    
	    params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,new ConnPerRouteBean(30));
	    // With Expect: 100-continue disabled, request bodies are sent without waiting for an
	    // interim server reply.
	    params.setParameter(HttpProtocolParams.USE_EXPECT_CONTINUE, false);
	    HttpProtocolParams.setVersion(params, 
	            HttpVersion.HTTP_1_1);
	    // Each call builds a fresh client with its own manager, and doInBackground shuts that
	    // manager down after its one request.
	    ClientConnectionManager cm = new SingleClientConnManager(
	            params, schemeRegistry);
	    return new DefaultHttpClient(cm, params);
	}	
}
