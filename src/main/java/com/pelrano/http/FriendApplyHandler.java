/*
 * Parses the reply to a friend request sent by the user. It shows a toast saying whether the
 * server reported SUCCESS, and only on success posts an empty Message to the Handler.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrano.enums.ResponseStatus;
import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.FriendApplyReq;
import com.pelrano.vo.response.FriendApplyResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class FriendApplyHandler extends BaseHttpHandler<FriendApplyResp>{
	
	private FriendApplyReq req=null;
	private ResponseBodys<FriendApplyResp> respBody=null;
	private Handler handler;
	/**
	 * Leaves req and handler unset; only the three-argument constructor supplies the Handler that
	 * handleSuccess posts to.
	 */
	public FriendApplyHandler(Context ctx) {
		super(ctx);
	}
	
	public FriendApplyHandler(Context ctx,FriendApplyReq req,Handler handler) {
		super(ctx);
		this.req=req;
		this.handler=handler;
	}
	
	@Override
	public void handleSuccess() {
		// Any status other than SUCCESS only shows the retry toast and posts nothing.
		if(this.respBody.getStatus().equals(ResponseStatus.SUCCESS)){
			Toast.makeText(ctx, "申请已发送", Toast.LENGTH_SHORT).show();
			Message msg=new Message();
			handler.sendMessage(msg);
		}else{
			Toast.makeText(ctx, "请求失败,请稍后再试", Toast.LENGTH_SHORT).show();	
		}
		

	}

	@Override
	public void init(Header[] headers, String response) {

		// On a parse failure the exception is printed and respBody stays null.
		try {
			this.respBody=
				JsonUtils.toObject(response, new TypeReference<ResponseBodys<FriendApplyResp>>() {});
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
