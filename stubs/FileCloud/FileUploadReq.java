// Stand-in for the upload SDK's FileCloud.FileUploadReq: one chunk of a file upload session.
package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FileUploadReq extends JceStruct
{

	public FileUploadReq()
	{
	}

	public void readFrom(JceInputStream _is)
	{
		session = _is.read("", 1, true);
		offset = _is.read(offset, 2, true);
		if(cache_data == null)
		{
			cache_data = new byte[1];
		}
		data = _is.read(cache_data, 3, true);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(session, 1);
		_os.write(offset, 2);
		_os.write(data, 3);
	}

	public String session = "";
	public long offset = 0L;
	public byte data[] = null;
	static byte cache_data[];
}
