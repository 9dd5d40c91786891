// Stand-in for the upload SDK's file cloud: takes JCE-encoded uploads/deletes and serves the stored files.
package stubserver;

import FileCloud.FileCommitReq;
import FileCloud.FileCommitRsp;
import FileCloud.FileDeleteReq;
import FileCloud.FileDeleteRsp;
import FileCloud.FileUploadReq;
import FileCloud.FileUploadRsp;
import FileCloud.stResult;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Mounted at "/cloud/". Paths:
 * <ul>
 * <li>POST /cloud/CMD_FILE_UPLOAD: FileUploadReq, one chunk; the offset must be the number of
 * bytes already held for the session (0 starts a session). Answers FileUploadRsp with the new
 * count.</li>
 * <li>POST /cloud/CMD_FILE_COMMIT: FileCommitReq, session -> file name; stores each session's
 * bytes as a file and answers FileCommitRsp, session -> URL
 * (http://HOST/cloud/files/ID.EXT, HOST from the request's Host header).</li>
 * <li>POST /cloud/CMD_FILE_DELETE: FileDeleteReq; deletes the file its URL names.</li>
 * <li>GET /cloud/files/NAME: the stored file.</li>
 * </ul>
 * A request that cannot be decoded gets HTTP 400; an unknown path 404. State is in memory.
 */
public class CloudHandler implements HttpHandler {

	/** The offset of a chunk is not the session's size. */
	public static final int ERROR_BAD_OFFSET = -1;
	/** A commit names a session that has no data. */
	public static final int ERROR_NO_SESSION = -2;
	/** A delete names a file that is not stored. */
	public static final int ERROR_NO_FILE = -3;

	private static final String FILES = "/cloud/files/";

	private final Map<String, ByteArrayOutputStream> sessions = new HashMap<String, ByteArrayOutputStream>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if ("GET".equalsIgnoreCase(method) && path.startsWith(FILES)) {
				serveFile(exchange, path.substring(FILES.length()));
			} else if ("POST".equalsIgnoreCase(method)) {
				String cmd = path.substring(path.lastIndexOf('/') + 1);
				byte[] body = readAll(exchange.getRequestBody());
				JceStruct rsp;
				try {
					if ("CMD_FILE_UPLOAD".equals(cmd)) {
						FileUploadReq req = new FileUploadReq();
						req.readFrom(new JceInputStream(body));
						rsp = upload(req);
					} else if ("CMD_FILE_COMMIT".equals(cmd)) {
						FileCommitReq req = new FileCommitReq();
						req.readFrom(new JceInputStream(body));
						rsp = commit(req, baseUrl(exchange));
					} else if ("CMD_FILE_DELETE".equals(cmd)) {
						FileDeleteReq req = new FileDeleteReq();
						req.readFrom(new JceInputStream(body));
						rsp = delete(req);
					} else {
						send(exchange, 404, "text/plain", ("no cloud command " + cmd).getBytes("UTF-8"));
						return;
					}
				} catch (RuntimeException e) {
					send(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes("UTF-8"));
					return;
				}
				JceOutputStream out = new JceOutputStream();
				rsp.writeTo(out);
				send(exchange, 200, "application/octet-stream", out.toByteArray());
			} else {
				send(exchange, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
			}
		} finally {
			exchange.close();
		}
	}

	private synchronized FileUploadRsp upload(FileUploadReq req) {
		ByteArrayOutputStream data = sessions.get(req.session);
		long held = data == null ? 0 : data.size();
		if (req.offset != held) {
			return new FileUploadRsp(new stResult(ERROR_BAD_OFFSET, "offset " + req.offset + " but the session holds " + held
					+ " bytes"), req.session, held);
		}
		if (data == null) {
			data = new ByteArrayOutputStream();
			sessions.put(req.session, data);
		}
		data.write(req.data, 0, req.data.length);
		return new FileUploadRsp(new stResult(0, ""), req.session, data.size());
	}

	private synchronized FileCommitRsp commit(FileCommitReq req, String baseUrl) {
		Iterator<String> it = req.session.keySet().iterator();
		while (it.hasNext()) {
			String session = it.next();
			if (!sessions.containsKey(session)) {
				return new FileCommitRsp(new stResult(ERROR_NO_SESSION, "no data for session " + session), null);
			}
		}
		Map<String, String> status = new HashMap<String, String>();
		it = req.session.keySet().iterator();
		while (it.hasNext()) {
			String session = it.next();
			String name = UUID.randomUUID().toString().replace("-", "") + extension(req.session.get(session));
			files.put(name, sessions.remove(session).toByteArray());
			status.put(session, baseUrl + FILES.substring(1) + name);
		}
		return new FileCommitRsp(new stResult(0, ""), status);
	}

	private synchronized FileDeleteRsp delete(FileDeleteReq req) {
		String name = req.url.substring(req.url.lastIndexOf('/') + 1);
		if (files.remove(name) == null) {
			return new FileDeleteRsp(new stResult(ERROR_NO_FILE, "no file at " + req.url));
		}
		return new FileDeleteRsp(new stResult(0, ""));
	}

	private void serveFile(HttpExchange exchange, String name) throws IOException {
		byte[] data;
		synchronized (this) {
			data = files.get(name);
		}
		if (data == null) {
			send(exchange, 404, "text/plain", ("no file " + name).getBytes("UTF-8"));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(exchange, 200, type != null ? type : "application/octet-stream", data);
	}

	/** ".jpg" for "crop_cache_file.jpg", "" for a name without an extension. */
	private static String extension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return fileName.substring(dot);
	}

	/** "http://HOST/" as the client addressed this server. */
	private static String baseUrl(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null || host.length() == 0) {
			host = exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
		}
		return "http://" + host + "/";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		return bos.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
	}
}
