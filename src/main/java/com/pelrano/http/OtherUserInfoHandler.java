/*
 * Fetches another user's profile, saves it to the local User table and opens OtherInfoActivity for
 * that user. If the reply has no userId, it shows a "user does not exist" toast instead.
 */
package com.pelrano.http;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelrano.OtherInfoActivity;
import com.pelrano.pojo.User;
import com.pelrano.utils.DBUtils;
import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.OtherUserInfoReq;
import com.pelrano.vo.response.OtherUserInfoResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class OtherUserInfoHandler extends BaseHttpHandler<OtherUserInfoResp> {

	private OtherUserInfoReq req=null;
	
	private ResponseBodys<OtherUserInfoResp> respBody=null;
	
	public OtherUserInfoHandler(Context ctx,OtherUserInfoReq req) {
		super(ctx);
		this.req=req;
	}
	
	@Override
	public void handleSuccess(){
		// A null userId in the reply is treated as the user not existing.
		if(respBody.getData().getUserId()!=null){
			User user=DBUtils.getInstance(ctx).findById(respBody.getData().getUserId(), User.class);
			if(user==null){
				//插入用户数据到本地数据库
				user=new User();
				user.setAccount(respBody.getData().getAccount());
				user.setName(respBody.getData().getName());
				user.setId(respBody.getData().getUserId());
				user.setImage(respBody.getData().getImage());
				user.setSex(respBody.getData().getSex());
				DBUtils.getInstance(ctx).save(user);
			}else{
				//更新本地数据库中的用户数据
				user.setAccount(respBody.getData().getAccount());
				user.setName(respBody.getData().getName());
				user.setImage(respBody.getData().getImage());
				user.setSex(respBody.getData().getSex());
				DBUtils.getInstance(ctx).update(user);
			}
			Intent intent=new Intent(ctx,OtherInfoActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("user", user);
			// The response flag is false when the request carried no userId and true otherwise;
			// OtherInfoActivity reads it from the extras.
			if(req.getUserId()==null){
				bundle.putBoolean("response", false);
			}else{
				bundle.putBoolean("response", true);
			}
			intent.putExtras(bundle);//传递数据
			// The activity is started from ctx, which is whatever Context the handler was built
			// with.
			ctx.startActivity(intent);
		}else{
			Toast.makeText(ctx, "该用户不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void init(Header[] headers, String response) {
		try {
			this.respBody=JsonUtils.toObject(response, new TypeReference<ResponseBodys<OtherUserInfoResp>>() {});
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
