/*
 * Performs one HTTP request for a RequestHelper, which supplies the content type, file field name,
 * multipart writer and a pre-request hook. execute appends the query for GET, opens the connection
 * and applies caller headers; for any other method it builds the whole body in an in-memory buffer
 * and sends it with a Content-Length. The response text comes from the input stream, or from the
 * error stream on an error status. Set url, method and, for non-GET calls, params first; one
 * sender serves one request, since its buffer is closed after sending.
 */
package com.brarorel.core.main.items;

import android.os.Bundle;

import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

class HttpRequestSender
{	
	final RequestHelper helper;
	private Hashtable<String,String> headers;
	private Bundle params;
	private String url;
	private String method;
	private final String boundary;
	private final String newline;
	private HttpURLConnection connection;
	private final int connectTimeout;
	private final int readTimeout;
	private OutputStream outputStream;
	private ByteArrayOutputStream buffer;
	
	HttpRequestSender(RequestHelper helper)
	{
		this.helper = helper;
		this.boundary = "7fdsaASrtyofdoOTR5fauycVfsaTOftfasd5Hlpy";
		this.newline = "\r\n";
		// Both timeouts are in milliseconds, so 100000 allows 100 seconds each.
		this.connectTimeout = 100000;
		this.readTimeout = 100000;
		this.buffer = new ByteArrayOutputStream();
	}

    private void appendQueryToUrl() throws UnsupportedEncodingException
    {
		if (method.equals(RequestHelper.methodGet))
			url = params != null ? url + "?" + RequestHelper.encodeQuery(params) : url;
    }

    private void writeFileParts(Bundle bundle) throws IOException
    {
    	int left = bundle.size();
    	for (String key : bundle.keySet())
    	{
    		// Every file part uses the helper's field name and the filename "media.png", whatever
    		// the key. Each part ends with a delimiter, the last one with the closing delimiter.
    		buffer.write(("Content-Disposition: form-data; name=\"" + helper.getFieldName() + "\"; filename=\"media.png\"\r\n").getBytes());
    		buffer.write("Content-Type: application/octet-stream\r\n\r\n".getBytes());
    		buffer.write(bundle.getByteArray(key));
    		buffer.write(("\r\n--" + boundary + (--left > 0 ? "\r\n" : "--\r\n")).getBytes());
    	}
    }

    private void copyParams(Bundle bundle)
    {
    	for (String key : params.keySet())
    	{
    		// Only byte-array values are copied, so string params stay out of the file parts.
    		if (params.getByteArray(key) != null)
    			bundle.putByteArray(key, params.getByteArray(key));
    	}
    }

    private void buildBody() throws IOException
    {
    	Bundle fileBundle = new Bundle();
		copyParams(fileBundle);

    	if (!fileBundle.isEmpty())
    		writeFileParts(fileBundle);
    }
    
	private void writeBody(String contentType) throws IOException
    {
        // Text params go first; the file parts from buildBody are appended after them in the same
        // buffer.
        if (!params.isEmpty())
        {
            if (contentType.startsWith("application/x-www-form-urlencoded"))
            	buffer.write(RequestHelper.encodeQuery(params).getBytes());
            else if (contentType.startsWith("multipart/form-data"))
                helper.writeMultipartPart(buffer, params, boundary, newline);
        }
    }

    private void writePostHeaders() throws IOException
    {
        connection.setRequestMethod("POST");
        String contentType = helper.getContentType(params);
        // The boundary is appended to a helper's type that ends in "boundary=". Multipart subclasses
        // must return such text, e.g. "multipart/form-data; boundary=" followed by the boundary.
        connection.setRequestProperty("Content-Type", contentType.endsWith("boundary=") ? contentType + boundary : contentType);
        writeBody(contentType);
        connection.setDoInput(true);
        // The JDK's connection refuses getOutputStream() without this (Android's allows a POST body).
        connection.setDoOutput(true);
    }

    private void openConnection() throws IOException
    {
		URL fullUrl = new URL(url);
		connection = (HttpURLConnection) fullUrl.openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));
    }

    private void sendBody() throws IOException
    {
		byte [] postBody = buffer.toByteArray();

		String s = Integer.toString(postBody.length);
	    // Content-Length must be set before connect(), after which request properties can no
	    // longer change.
	    connection.setRequestProperty("Content-Length", s);

		connection.connect();

    	outputStream = new BufferedOutputStream(connection.getOutputStream());
    	
	    outputStream.write(postBody);

	    buffer.flush();
	    buffer.close();

	    outputStream.flush();
	    outputStream.close();
    }

    private void sendPost() throws IOException
    {
    	// The hook runs before the content type and body are read from params, so a helper can
    	// still change them here.
    	helper.onBeforeRequest(params, method);
		
    	writePostHeaders();    	
    	buildBody();
    	sendBody();
    }

    private void applyHeaders()
    {
    	if (headers != null)
    	{
	    	// These run before sendPost, so for non-GET requests a caller's Content-Type is
	    	// replaced by the one writePostHeaders sets.
	    	for (String key : headers.keySet())
	    		connection.setRequestProperty(key, headers.get(key));	    	
    	}
    }
    
    private String readResponse() throws IOException
    {
    	String response = "";
		
		try
		{
			// For GET the connection opens implicitly here, since connect() is only called in
			// sendBody.
			response = AppUtils.readStream(connection.getInputStream());
		}
		catch (FileNotFoundException e) 
		{
			// An error status with a body is returned like a success body, so callers must inspect
			// the text to tell them apart.
			response = AppUtils.readStream(connection.getErrorStream());
		}
		catch (IOException e)
		{
			// The JDK's connection throws this for error statuses other than 404 and 410 (Android's
			// throws FileNotFoundException for all); their error body is returned the same way.
			if (connection.getErrorStream() == null)
				throw e;
			response = AppUtils.readStream(connection.getErrorStream());
		}
		
		return response;
    }
    
    public String execute() throws IOException
    {
		appendQueryToUrl();

		Logger.logVerbose("request to URL: " + url);

		openConnection();
		applyHeaders();
		
		if (!method.equals(RequestHelper.methodGet))
			sendPost();
		
		return readResponse();
	}

    public void setParams (Bundle params) {
		this.params = params;
	}

	public void setUrl (String url) {
		this.url = url;
	}
	public void setHeaders (Hashtable<String,String> headers) {
		this.headers = headers;
	}

	public void setMethod (String method) {
		this.method = method;
	}
}
