// Stand-in for the upload SDK's FileCloud.FileStatReq: asks the cloud to describe the file at a URL.
package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FileStatReq extends JceStruct
{

	public FileStatReq()
	{
	}

	public void readFrom(JceInputStream _is)
	{
		if(cache_auth == null)
		{
			cache_auth = new stAuth();
		}
		auth = (stAuth)_is.read(cache_auth, 1, true);
		url = _is.read("", 2, true);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(auth, 1);
		_os.write(url, 2);
	}

	public stAuth auth = null;
	public String url = "";
	static stAuth cache_auth;
}
