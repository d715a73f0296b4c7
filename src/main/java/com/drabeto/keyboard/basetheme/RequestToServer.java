package com.drabeto.keyboard.basetheme;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestToServer {

	/**
	 * Fetches the URL with a plain GET and returns the body. Any failure or an answer other than
	 * 200 gives null, which callers read as "no answer".
	 */
	public static String requestServer(Context context, String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// getResponseCode sends the request. A status other than 200 returns before any body
			// is read, and the finally block still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				body.write(buffer, 0, read);
			in.close();
			// The bytes are decoded only after all reads finish, so a UTF-8 character split across
			// two 4096-byte reads stays whole.
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.d("RequestToServer", "request failed " + e.getMessage());
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
