/*
 * Sends a place deletion and parses the server's reply into respBody. Success triggers no action
 * beyond that parsing, because handleSuccess has an empty body.
 */
package com.pelrano.http;

import android.content.Context;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.PlaceDeleteReq;
import com.pelrano.vo.response.PlaceDeleteResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class PlaceDeleteHandler extends BaseHttpHandler<PlaceDeleteResp>{

	private PlaceDeleteReq req=null;
	private ResponseBodys<PlaceDeleteResp> respBody=null;
	
	public PlaceDeleteHandler(Context ctx) {
		super(ctx);
	}
	
	public PlaceDeleteHandler(Context ctx,PlaceDeleteReq req){
		super(ctx);
		this.req=req;
	}
	
	/**
	 * Nothing is posted on success, so callers learn of the outcome only through the base handler.
	 */
	@Override
	public void handleSuccess(){

	}

	@Override
	public void init(Header[] headers, String response) {
		// On a parse failure the exception is printed and respBody stays null.
		try {
			 this.respBody=JsonUtils.toObject(response,new TypeReference<ResponseBodys<PlaceDeleteResp>>() {});
		} catch (JsonParseException e) {			
			e.printStackTrace();
		} catch (JsonMappingException e) {			
			e.printStackTrace();
		} catch (IOException e) {		
			e.printStackTrace();
		}
	}

	
}
