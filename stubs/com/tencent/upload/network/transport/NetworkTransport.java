// Stand-in for the upload SDK's NetworkTransport (com.tencent.upload.network.transport): sends JCE requests to the cloud by HTTP.
package com.tencent.upload.network.transport;

import com.pelrano.http.ObjectOnlyClient;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.upload.request.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTransport {

	/** Named by UploadRequest's signatures only; requests here are sent synchronously by send. */
	public interface ResultCallback {
	}

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * POSTs the request's struct, JCE-encoded, to {server}cloud/{cmd} and decodes the answer into
	 * response. Blocks; call it off the main thread.
	 */
	public static void send(BaseRequest request, JceStruct response) throws IOException {
		JceOutputStream out = new JceOutputStream();
		request.getRequest().writeTo(out);
		byte[] body = out.toByteArray();

		URL url = new URL(ObjectOnlyClient.BASE_URL + "cloud/" + request.getCmd());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("cloud answered HTTP " + code + " to " + request.getCmd());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			is.close();
			response.readFrom(new JceInputStream(bos.toByteArray()));
		} finally {
			conn.disconnect();
		}
	}
}
