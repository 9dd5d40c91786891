/*
 * Receives one page of feed items from the server and stores each item not yet in the local
 * database as a Feed, plus its author as a User when that user is also new. It then posts the
 * page's item count to the Handler. After each page it moves the shared request's max id down to
 * the smallest id seen and raises a stored per-query high-water mark. While pages come back full,
 * it chains another request, with a fresh handler, on the same request object. init must fill
 * respBody before handleSuccess reads it.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.pelrano.enums.FeedType;
import com.pelrano.enums.QueryFeedType;
import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.pojo.Feed;
import com.pelrano.pojo.User;
import com.pelrano.setting.Setting;
import com.pelrano.utils.DBUtils;
import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.DaynamicFeedVo;
import com.pelrano.vo.request.FeedsReq;
import com.pelrano.vo.response.FeedsResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class FeedsHandler  extends BaseHttpHandler<FeedsResp>{

	final static String TAG="FeedsHandler";
	/**
	 * Upper bound on count; once count reaches it no further page is chained, so a chain started
	 * at 0 makes at most five follow-up requests after the first.
	 */
	public final static int MAX_COUNT=5;
	/**
	 * Number of follow-up pages chained before this handler; each chained handler is built with
	 * this value plus one.
	 */
	int count=0;
	
	private FeedsReq req=null;
	private ResponseBodys<FeedsResp> respBody=null;

	Handler handler;
	
	/**
	 * Chained handlers are built with false, so their handleSuccess posts nothing and only the
	 * first page's count reaches the Handler.
	 */
	boolean sendNotify=true;//是否发消息
	public FeedsHandler(Context ctx,FeedsReq req,Handler handler,int count,boolean sendNotify) {
		super(ctx);
		this.req=req;
		this.handler=handler;
		this.count=count;
		this.sendNotify=sendNotify;
	}
	
	@Override
	public void handleFailure() {
		// Failure posts what=0 whatever sendNotify says, which is the same message an empty page
		// produces.
		super.handleFailure();
		//处理失败
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void handleSuccess() {

		Log.i(TAG,"feed count="+count);
	
		List<DaynamicFeedVo> list=this.respBody.getData().getArray();
		Log.i(TAG,"respBody.getData().getMaxId()="+respBody.getData().getMaxId());
		Log.i(TAG,"req maxId="+req.getMaxId());
		Log.i(TAG,"req minId="+req.getMinId());
		// 0 marks minId as not yet set; for ids 12, 9, 15 the loop ends with minId 9 and maxId 15,
		// and an empty page leaves both at 0.
		Integer minId=0;
		Integer maxId=0;
		for(DaynamicFeedVo vo:list){
			if(minId==0||minId>vo.getId())
				minId=vo.getId();
			if(maxId<vo.getId())
				maxId=vo.getId();
			
			Feed feed=DBUtils.getInstance(ctx).findById(vo.getId(), Feed.class);
			Log.i(TAG,"voId:"+vo.getId()+"XXXXXXXXXXXXXXXXfeed="+feed);
			//本地没有该动态
			
			if(feed==null){
				Feed newFeed=new Feed();
				newFeed.setBrand(vo.getBrand());
				newFeed.setCreateTime(vo.getCreateTime());
				if(vo.getDaynamicType()!=null)newFeed.setDaynamicType(vo.getDaynamicType().name());
				newFeed.setDescription(vo.getDescription());
				if(vo.getVoteScore()!=null)newFeed.setVoteScore(vo.getVoteScore().name());
				newFeed.setHeadImage(vo.getHeadImage());		
				newFeed.setId(vo.getId());
				newFeed.setName(vo.getName());
				newFeed.setPlaceId(vo.getPlaceId());
				newFeed.setPlaceName(vo.getPlaceName());
				newFeed.setProductId(vo.getProductId());
				newFeed.setProductImage(vo.getProductImage());
				newFeed.setSubPlaceId(vo.getSubPlaceId());
				newFeed.setSubPlaceName(vo.getSubPlaceName());
				newFeed.setFromUserId(vo.getFromUserId());
				newFeed.setToUserId(vo.getToUserId());
				// The stored feed type follows the request: a HOT query stores HOT, and every
				// other query type stores DYNAMIC.
				if(req.getQueryFeedType().equals(QueryFeedType.HOT)){
					newFeed.setFeedType(FeedType.HOT.name());
				}else{
					newFeed.setFeedType(FeedType.DYNAMIC.name());
				}				
				DBUtils.getInstance(ctx).save(newFeed);
				
				//插入用户信息				
				if(DBUtils.getInstance(ctx).findById(vo.getFromUserId(), User.class)==null){
					User user=new User();
					user.setImage(vo.getHeadImage());		
					user.setName(vo.getName());
					user.setId(vo.getFromUserId());
					user.setSex(vo.getSex());
					DBUtils.getInstance(ctx).save(user);
				}
						
				Log.i(TAG,"feedId="+newFeed.getId());
			}
		
		}
		
		Log.i(TAG,"now maxId="+maxId);
		Log.i(TAG,"now minId="+minId);
		
	
		
		if(list.size()>0){
			// The message's what field carries the number of items in this page, new or already
			// stored.
			if(sendNotify)
			handler.sendEmptyMessage(list.size());//发送消息
		}else{
			if(sendNotify)
			handler.sendEmptyMessage(0);//发送消息
		}
		
		
	    // The response maxId is applied first, but any non-empty page then overwrites it with the
	    // smallest id seen, so the next request continues below this page.
	    if(respBody.getData().getMaxId()>0)
		req.setMaxId(respBody.getData().getMaxId());//更新MAXID
	    if(minId>0)
	    req.setMaxId(minId);
	    
	    
	    //保存已加载动态的最大ID
	    Setting settings = new Setting(ctx);
	    String utext="";
	    if(req.getFromUserId()!=null){
	    	utext=utext+req.getFromUserId();
	    }	    
	    // The key is the query type, then the literal, then fromUserId if present, e.g. a HOT
	    // query for user 7 gives HOTfeeds_global_minId7. The stored value only ever grows, to the
	    // largest id seen.
	    Integer global_minId=settings.getInt(req.getQueryFeedType()+"feeds_global_minId"+utext, 0);
        if( global_minId==null|| global_minId < maxId){
        	settings.putInt(req.getQueryFeedType()+"feeds_global_minId"+utext, maxId).commit();
        }

	    
	    //如果需要加载更多动态
		if(list.size()>=req.getSize()&&req.getMaxId()!=req.getMinId()&&count<MAX_COUNT){
			count++;
			sendNotify=false;
			FeedsHandler hand=new FeedsHandler(ctx,req,handler,count,sendNotify);
			try {
				ObjectOnlyClient.feeds(req,hand,ctx);//继续获取动态
			} catch (AccountException e) {				
				e.printStackTrace();
			} catch (UnknownException e) {				
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void init(Header[] headers, String response) {
			// On a parse failure the exception is only printed, and respBody keeps its previous
			// value, which is null for a new handler.
			try {
				this.respBody=JsonUtils.toObject(response, new TypeReference<ResponseBodys<FeedsResp>>() {});
			} catch (JsonParseException e) {		
				e.printStackTrace();
			} catch (JsonMappingException e) {				
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			}
		
	}


}
