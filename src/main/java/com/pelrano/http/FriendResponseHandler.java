/*
 * Posts a Message to the Handler once the server accepts a response to a friend request. The
 * message carries the original request object rather than the parsed reply.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.FriendResponseReq;
import com.pelrano.vo.response.FriendResponseResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class FriendResponseHandler extends BaseHttpHandler<FriendResponseResp>{

	Handler handler=null;
	
	private FriendResponseReq req=null;
	private ResponseBodys<FriendResponseResp> respBody=null;
	public FriendResponseHandler(Context ctx) {
		super(ctx);
	}
	
	/**
	 * The request kept here is what handleSuccess hands back to the Handler.
	 */
	public FriendResponseHandler(Context ctx,FriendResponseReq req,Handler handler) {
		super(ctx);
		this.req=req;
		this.handler=handler;
	}
	@Override
	public void handleSuccess() {
		Message msg=new Message();
		// The receiver gets the request it sent, so it can tell which friend request was answered.
		msg.obj=this.req;
		handler.sendMessage(msg);

	}

	@Override
	public void init(Header[] headers, String response) {
		// respBody is filled here, but handleSuccess sends req rather than respBody.
		try {
			this.respBody=JsonUtils.toObject(response, new TypeReference<ResponseBodys<FriendResponseResp>>() {});
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
