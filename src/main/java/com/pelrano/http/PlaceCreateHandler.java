/*
 * Turns the reply to a place creation into the same map shape used for place list rows and posts
 * it to the Handler. The uploaded image path travels separately in the message's Bundle.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.PlaceCreateReq;
import com.pelrano.vo.response.PlaceCreateResp;
import com.pelrano.vo.response.PlaceListResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class PlaceCreateHandler extends BaseHttpHandler<PlaceCreateResp>{
	private PlaceCreateReq req=null;
	private ResponseBodys<PlaceCreateResp> respBody=null;
	private Handler handler;
	/**
	 * Leaves handler unset; handleSuccess needs the three-argument constructor.
	 */
	public PlaceCreateHandler(Context ctx) {
		super(ctx);
	}
		
	public PlaceCreateHandler(Context ctx, PlaceCreateReq req, Handler handler) {
		super(ctx);
		this.req=req;
		this.handler=handler;
	}

	@Override
	public void handleSuccess() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("itemName", this.respBody.getData().getPlaceName());//地点名
		map.put("itemId", this.respBody.getData().getPlaceId());//地点ID
		// A new place has no sub-places, so subItem is an empty list that receivers can still
		// iterate.
		ArrayList<PlaceListResp.SubPlace> subPlaces=new ArrayList<PlaceListResp.SubPlace>();
		map.put("subItem", subPlaces);//该地点下的子地点，新建时为空
		Message message=new Message();
		message.obj=map;
		Bundle data=new Bundle();
		// pathImage holds the server's file path for the place image, read with getData() on the
		// receiving side.
		data.putString("pathImage", this.respBody.getData().getFilePath());
		message.setData(data);
		handler.sendMessage(message);//发送消息
	}

	@Override
	public void init(Header[] headers, String response) {
		try {
			this.respBody=JsonUtils.toObject(response, new TypeReference<ResponseBodys<PlaceCreateResp>>() {});
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
