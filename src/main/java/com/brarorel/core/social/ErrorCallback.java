package com.brarorel.core.social;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Receives the outcome of a server request. onResponse receives the successful reply's body;
 * the other methods each receive one kind of failure.
 */
public interface ErrorCallback {

	void onResponse(String response);

	void onApiError(ApiException exception);

	void onFileNotFound(FileNotFoundException exception);

	void onIoError(IOException exception);

	void onMalformedUrl(MalformedURLException exception);

	void onJsonError(JSONException exception);
}
