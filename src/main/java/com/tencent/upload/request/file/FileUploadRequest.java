package com.tencent.upload.request.file;

import FileCloud.FileUploadReq;

import com.tencent.upload.common.UploadLog;
import com.tencent.upload.request.BaseRequest;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;

public class FileUploadRequest extends BaseRequest {

    public long fileSize = 0;
    public long offset = 0;
    public long chunkSize = 0;
    private long dataLength = 0;

    public String session;

    public FileUploadRequest(String filePath, InputStream stream, String session, long offset, long chunkSize) {
        super("CMD_FILE_UPLOAD");

        FileUploadReq req = new FileUploadReq();

        this.session = session;
        req.session = session;

        this.fileSize = new File(filePath).length();

        this.offset = offset;
        req.offset = offset;

        // Limit the chunk to the bytes left. With fileSize 10, offset 8 and chunkSize 4, the chunk
        // is 2. An offset past fileSize gives a negative size, and new byte[] throws.
        this.chunkSize = (this.fileSize - req.offset) < chunkSize ?
                (this.fileSize - req.offset) : chunkSize;
        req.data = readChunk(stream, offset, (int) this.chunkSize);

        dataLength = req.data != null ? req.data.length : 0;

        request = req;
    }

    @Override
    public boolean isComplete() {
        // This is true once the chunk reaches the end of the file. In the example above, 8 + 2 >=
        // 10.
        return (offset + chunkSize) >= fileSize;
    }

    public byte[] readChunk(InputStream stream, long offset, int len) {

        byte[] buffer = new byte[len];
        try {
            // One read may return fewer bytes than asked for; readFully reads until the chunk is full.
            new DataInputStream(stream).readFully(buffer);

        } catch (Exception e) {
            // A chunk that could not be read is not sent as zeros: it is null, and its length 0.
            UploadLog.error("FileUploadRequest", "read file error!", e);
            return null;
        }

        return buffer;
    }

    public long getDataLength() {

        return dataLength;
    }
}
