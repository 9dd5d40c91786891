/*
 * Turns the server's friend list into list-row maps and posts them to the Handler together with
 * the page's max id. Each friend's id is also recorded in Setting, and all of these writes are
 * committed once after the loop.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.setting.Setting;
import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.UserVo;
import com.pelrano.vo.request.FriendsReq;
import com.pelrano.vo.response.FriendsResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class FriendsHandler extends BaseHttpHandler<FriendsResp>{

	private FriendsReq req=null;
	private ResponseBodys<FriendsResp> respBody=null;
	Handler handler;
	
	public FriendsHandler(Context ctx) {
		super(ctx);
	}
	
	public FriendsHandler(Context ctx,FriendsReq req,Handler handler){
		super(ctx);
		this.req=req;
		this.handler=handler;
	}
	
	@Override
	public void handleSuccess() {		
		// This Integer is unboxed into msg.arg1 below.
		Integer maxId=this.respBody.getData().getMaxId();//最大ID
		List<UserVo> users=this.respBody.getData().getArray();
		ArrayList<HashMap<String, Object>> items=new ArrayList<HashMap<String, Object>>();
		Setting settings = new Setting(ctx);
		for(int i=0;i<users.size();i++){
			UserVo vo=users.get(i);
			// Keys itemAccount, itemImage, itemName, itemSex and itemId are what the receiving
			// list reads for each row.
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("itemAccount", vo.getAccount());
			map.put("itemImage", vo.getHeadImage());
			map.put("itemName", vo.getName());
			map.put("itemSex", vo.getSex());
			map.put("itemId", vo.getUserId());
			items.add(map);
			
			//记录好友ID
			int storedId=settings.getInt("FRIENDS" + vo.getUserId(), 0);
			if(storedId==0)
				settings.putInt("FRIENDS" + vo.getUserId(),vo.getUserId());
		}
		// A single commit after the loop writes every new FRIENDS key at once.
		settings.commit();
		Message msg=new Message();
		msg.obj=items;
		msg.arg1=maxId;
		handler.sendMessage(msg);
		
	}

	@Override
	public void init(Header[] headers, String response) {
		try {
			 this.respBody=JsonUtils.toObject(response,new TypeReference<ResponseBodys<FriendsResp>>() {});
		} catch (JsonParseException e) {			
			e.printStackTrace();
		} catch (JsonMappingException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}

	}

}
