// Stand-in for the upload SDK's commit request: closes an upload session and asks for the file's URL.
package com.tencent.upload.request.file;

import FileCloud.FileCommitReq;

import com.tencent.upload.common.Global;
import com.tencent.upload.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class FileCommitRequest extends BaseRequest {

	/**
	 * The session map goes from the upload session to the file's name; the cloud answers with a
	 * map from the session to the file's URL.
	 */
	public FileCommitRequest(String session, String fileName) {
		super("CMD_FILE_COMMIT");
		Map<String, String> sessions = new HashMap<String, String>();
		sessions.put(session, fileName);
		request = new FileCommitReq(Global.getAuth(), sessions);
	}
}
