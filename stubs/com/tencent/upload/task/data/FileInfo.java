// Stand-in for the upload SDK's FileInfo (com.tencent.upload.task.data): what the cloud says about an uploaded file.
package com.tencent.upload.task.data;

public class FileInfo {

	/** The URL the uploaded file is served at. */
	public String url;
}
