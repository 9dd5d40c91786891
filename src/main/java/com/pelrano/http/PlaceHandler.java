/*
 * Converts a single place and its sub-places from the server reply into a map and posts it to the
 * Handler inside a Bundle. Each SubPlaceVo is copied into a PlaceListResp.SubPlace, the type the
 * place list uses.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.PlaceVo;
import com.pelrano.vo.SubPlaceVo;
import com.pelrano.vo.request.PlaceReq;
import com.pelrano.vo.response.PlaceListResp;
import com.pelrano.vo.response.PlaceResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class PlaceHandler extends BaseHttpHandler<PlaceListResp>{

	private PlaceReq req=null;
	private ResponseBodys<PlaceResp> respBody=null;
	private Handler handler;
	
	public PlaceHandler(Context ctx,PlaceReq req,Handler handler) {
		super(ctx);
		this.req=req;
		this.handler=handler;
	}
	
	@Override
	public void handleSuccess() {	
		// respBody is typed with PlaceResp even though the class parameter is PlaceListResp; the
		// parse in init uses PlaceResp.
		PlaceVo place=this.respBody.getData().getPlaceVo();
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("placeId", place.getPlaceId());//地点ID
		map.put("placeImage", place.getPlaceImage());//地点图片
		map.put("placeName", place.getPlaceName());//地点名
		ArrayList<PlaceListResp.SubPlace> subItem=new ArrayList<PlaceListResp.SubPlace>();
		// A null sub-place list yields an empty subItem list, so receivers never get null.
		if(place.getSubPlaces()!=null){
			for(SubPlaceVo svo:place.getSubPlaces()){
				PlaceListResp.SubPlace sp=new PlaceListResp.SubPlace();
				sp.setSubPlaceId(svo.getSubPlaceId());
				sp.setSubPlaceName(svo.getSubPlaceName());
				subItem.add(sp);
			}
		}
		map.put("subItem", subItem);//该地点下的所有子地点
		Message msg=new Message();
		Bundle data=new Bundle();
		// The whole map goes under the key subPlace through putSerializable rather than msg.obj,
		// so the receiver must read it from getData().
		data.putSerializable("subPlace", map);
		msg.setData(data);
		handler.sendMessage(msg);//发送消息

	}

	@Override
	public void init(Header[] headers, String response) {
		try {
			 this.respBody=JsonUtils.toObject(response,new TypeReference<ResponseBodys<PlaceResp>>() {});
		} catch (JsonParseException e) {			
			e.printStackTrace();
		} catch (JsonMappingException e) {			
			e.printStackTrace();
		} catch (IOException e) {		
			e.printStackTrace();
		}
	}

	
}
