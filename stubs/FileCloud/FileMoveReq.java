// Stand-in for the upload SDK's FileCloud.FileMoveReq: asks the cloud to move a file to a directory.
package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FileMoveReq extends JceStruct
{

	public FileMoveReq()
	{
	}

	public void readFrom(JceInputStream _is)
	{
		if(cache_auth == null)
		{
			cache_auth = new stAuth();
		}
		auth = (stAuth)_is.read(cache_auth, 1, true);
		src_url = _is.read("", 2, true);
		dst_directory = _is.read("", 3, true);
		delete_src = _is.read(delete_src, 4, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(auth, 1);
		_os.write(src_url, 2);
		_os.write(dst_directory, 3);
		_os.write(delete_src, 4);
	}

	public stAuth auth = null;
	public String src_url = "";
	public String dst_directory = "";
	public int delete_src = 0;
	static stAuth cache_auth;
}
