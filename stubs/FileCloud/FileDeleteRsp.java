// Stand-in for the upload SDK's FileCloud.FileDeleteRsp: the outcome of a file delete.
package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FileDeleteRsp extends JceStruct
{

	public FileDeleteRsp()
	{
	}

	public FileDeleteRsp(stResult result)
	{
		this.result = result;
	}

	public void readFrom(JceInputStream _is)
	{
		if(cache_result == null)
		{
			cache_result = new stResult();
		}
		result = (stResult)_is.read(cache_result, 1, true);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(result, 1);
	}

	public stResult result = null;
	static stResult cache_result;
}
