// Stand-in for the upload SDK's FileCloud.FileUploadRsp: the answer to one uploaded chunk.
package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FileUploadRsp extends JceStruct
{

	public FileUploadRsp()
	{
	}

	public FileUploadRsp(stResult result, String session, long offset)
	{
		this.result = result;
		this.session = session;
		this.offset = offset;
	}

	public void readFrom(JceInputStream _is)
	{
		if(cache_result == null)
		{
			cache_result = new stResult();
		}
		result = (stResult)_is.read(cache_result, 1, true);
		session = _is.read("", 2, false);
		// The number of bytes the cloud holds for the session after this chunk.
		offset = _is.read(0L, 3, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(result, 1);
		if(session != null)
		{
			_os.write(session, 2);
		}
		_os.write(offset, 3);
	}

	public stResult result = null;
	public String session = "";
	public long offset = 0L;
	static stResult cache_result;
}
