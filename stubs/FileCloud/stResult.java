// Stand-in for the upload SDK's FileCloud.stResult: the outcome of a cloud request (0 = success).
package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stResult extends JceStruct
{

	public stResult()
	{
	}

	public stResult(int ret, String msg)
	{
		this.ret = ret;
		this.msg = msg;
	}

	public void readFrom(JceInputStream _is)
	{
		ret = _is.read(0, 1, true);
		msg = _is.read("", 2, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(ret, 1);
		if(msg != null)
		{
			_os.write(msg, 2);
		}
	}

	public int ret = 0;
	public String msg = "";
}
