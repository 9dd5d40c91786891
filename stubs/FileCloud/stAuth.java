// Stand-in for the upload SDK's FileCloud.stAuth: the credentials sent with cloud requests.
package FileCloud;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stAuth extends JceStruct
{

	public stAuth()
	{
	}

	public stAuth(String appid, String userid, String sign)
	{
		this.appid = appid;
		this.userid = userid;
		this.sign = sign;
	}

	public void readFrom(JceInputStream _is)
	{
		appid = _is.read("", 1, false);
		userid = _is.read("", 2, false);
		sign = _is.read("", 3, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		if(appid != null)
		{
			_os.write(appid, 1);
		}
		if(userid != null)
		{
			_os.write(userid, 2);
		}
		if(sign != null)
		{
			_os.write(sign, 3);
		}
	}

	public String appid = "";
	public String userid = "";
	public String sign = "";
}
