/*
 * Parses an interaction response and forwards its data object unchanged to the Handler as the
 * message's obj. init must run first, since handleSuccess reads respBody.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.InteractionReq;
import com.pelrano.vo.response.InteractionResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class InteractionHandler extends BaseHttpHandler<InteractionResp>{

	private InteractionReq req;
	private ResponseBodys<InteractionResp> respBody=null;
	private Handler handler;
	
	public InteractionHandler(Context ctx, InteractionReq req,
			Handler handler) {
		super(ctx);
		this.req=req;
		this.handler=handler;
	}
	
	@Override
	public void handleSuccess(){
		Message msg=new Message();
		// The payload is whatever getData() returns; nothing here checks or converts it.
		msg.obj=this.respBody.getData();
		this.handler.sendMessage(msg);
	}

	@Override
	public void init(Header[] headers, String response) {
		try {
			this.respBody=JsonUtils.toObject(response, new TypeReference<ResponseBodys<InteractionResp>>() {});
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {		
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

}
