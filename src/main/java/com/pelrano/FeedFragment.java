/*
 * Shows a paged list of feed entries for one query type, reading pages from a local database table
 * and asking the server for more when the list is first shown or scrolled to an edge. onCreateView
 * wires the list, adapter and scroll listener, then posts to firstLoadHandler, which reads a local
 * page and starts a remote request whose reply arrives in getHandler. When msg.what is positive,
 * getHandler reads the database again. The handlers and scroll callbacks share three fields:
 * loacalMaxId, the smallest id shown so far and the bound for the next local page; clear, which
 * decides whether a remote reply replaces the list or extends it; and queryRemote.
 */
package com.pelrano;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.adapter.FeedAdapter;
import com.pelrano.enums.DaynamicType;
import com.pelrano.enums.QueryFeedType;
import com.pelrano.enums.VoteScoreType;
import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.http.BannersHandler;
import com.pelrano.http.FeedsHandler;
import com.pelrano.http.ObjectOnlyClient;
import com.pelrano.listener.AutoLoadListener;
import com.pelrano.pojo.Feed;
import com.pelrano.setting.Setting;
import com.pelrano.utils.DBUtils;
import com.pelrano.vo.BannerFeedVo;
import com.pelrano.vo.DaynamicFeedVo;
import com.pelrano.vo.request.BannersReq;
import com.pelrano.vo.request.FeedsReq;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FeedFragment extends NoLoginRequiredFragment {

	/**
	 * The injector binds item clicks to handleFeedClick by name, so that method's name and
	 * signature must stay as they are.
	 */
	@ViewInject(id = R.id.feed_list,itemClick="handleFeedClick")
	protected ListView feed_list ;
	
	/**
	 * Not injected: onCreateView takes it from the list header view, so it is null until then.
	 */
	protected TextView fresh_alert ;
	
	/**
	 * Taken from the list footer view in onCreateView.
	 */
	protected TextView fresh_alert_bottom ;
	
	@ViewInject(id=R.id.feed_layout)
	protected RelativeLayout feed_layout ;
	
	@ViewInject(id=R.id.feed_empty)
	protected LinearLayout feed_empty ;
	
	@ViewInject(id=R.id.layout_hot_feed,click="goHotFeed")
	protected LinearLayout layout_hot_feed ;
	
	@ViewInject(id=R.id.empty_text)
	protected TextView empty_text ;
	
	@ViewInject(id=R.id.go_hot_feed,click="goHotFeed")
	protected TextView go_hot_feed ;
	
	@ViewInject(id=R.id.text_title,click="goHotFeed")
	protected TextView text_title ;
	
	@ViewInject(id=R.id.hot_feed_banner,click="goHotFeed")
	protected ImageView hot_feed_banner ;
	
	/**
	 * Receives the banner list from BannersHandler; only entries whose banner URL equals
	 * HotFeedActivity's class name fill the hot-feed title and image, and a later match overwrites
	 * an earlier one.
	 */
	Handler bannerHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			List<BannerFeedVo> list = (List<BannerFeedVo>)msg.obj;
			for(BannerFeedVo feedVo:list){
				if(feedVo.getBannerUrl().equals(HotFeedActivity.class.getName())){
					text_title.setText(feedVo.getBannerTitle());
					if(feedVo.getBannerImage()!=null){
						ObjectOnlyApplication.get().getFinalBitmap()
						.configLoadfailImage(R.drawable.default_pic)
						.configLoadingImage(R.drawable.default_pic)
						.display(hot_feed_banner, feedVo.getBannerImage());
					}
				}
			}
		};
	};
	
	
	DisplayMetrics displaymetrics = new DisplayMetrics();
	
	boolean hideUserImage = Boolean.TRUE ;
	
	
	FeedAdapter adapterFeed ;
	
	
	Setting settings ;
	
	/**
	 * Backing list shared with FeedAdapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	List<DaynamicFeedVo> listFeed = new ArrayList<DaynamicFeedVo>();
	
	//小于目前队列中的最小Id，发起请求
	private Integer loacalMaxId = 0 ;
	
	private Handler otherPageHandler = null ;

	/**
	 * Used both as the SQL row limit for a local page and as the size of a remote request.
	 */
	private Integer pageSize=50;
	
	QueryFeedType queryFeedType = null ;

	/**
	 * onCreateView replaces queryFeedType with the value in the arguments bundle, so callers must
	 * put it there as well.
	 */
	public FeedFragment(QueryFeedType queryFeedType,Handler otherPageHandler){
		this.queryFeedType = queryFeedType ;
		this.otherPageHandler = otherPageHandler ;
	}
	
	public FeedFragment(QueryFeedType queryFeedType){
		this.queryFeedType = queryFeedType ;
	}
	
	public FeedFragment(){
		
	}

	//是否查询网络
	private boolean queryRemote = false ;
	
	//是否清空以前的数据
	private boolean clear = true ;
	
	/**
	 * -1 stands for no chosen user; onCreateView replaces it only when the "userId" argument is
	 * nonzero.
	 */
	private Integer userId = -1;
	
	
	/**
	 * Given to FeedAdapter so the adapter can request a redraw through the main thread.
	 */
	Handler feedLayoutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			adapterFeed.notifyDataSetChanged();
		}
	};
	
	
	/**
	 * 第一次加载
	 */
	Handler firstLoadHandler = new Handler(){
		
		// The local page is read first so stored entries appear at once; the remote request
		// follows.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(FeedFragment.class.getName(),"getRemoteFeeds") ;
			getLocalFeeds(userId) ;
			getRemoteFeeds() ;
			fresh_alert_bottom.setVisibility(View.GONE) ;
			fresh_alert.setVisibility(View.GONE) ;
		};
	} ;

	/**
	 * 获取http请求
	 */
	Handler getHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A positive what makes the next getLocalFeeds consume the reply; with clear set, the
			// bound resets, so after scrolling down to loacalMaxId=120 a pull to the top reloads
			// the 50 highest ids and replaces the list.
			if(msg.what>0){	
				queryRemote = true ;
				if(clear){
					loacalMaxId = 0;
				}
				Log.i(FeedFragment.class.getName(), "getHandler loacalMaxId=" +loacalMaxId) ;
				getLocalFeeds(userId);
			}
			
			fresh_alert.setVisibility(View.GONE) ;
			fresh_alert_bottom.setVisibility(View.GONE) ;
			
			// Only types other than HOT and FRIEND show the empty view, and only ALL shows the
			// hot-feed link in it.
			if(listFeed.size()==0){
				boolean hasViewHolder = false ;
				if(queryFeedType!=QueryFeedType.HOT&&queryFeedType!=QueryFeedType.FRIEND&&!hasViewHolder){
					feed_empty.setVisibility(View.VISIBLE) ;
					if(queryFeedType==QueryFeedType.ALL){
						layout_hot_feed.setVisibility(View.VISIBLE) ;
					}else{
						layout_hot_feed.setVisibility(View.GONE) ;
					}
				}
			}else{
				feed_empty.setVisibility(View.GONE) ;
				feed_list.setVisibility(View.VISIBLE) ;
			}
		};
	} ;
	
	/**
	 * 从数据库拿Feed 
	 * @return ture 从数据库拿出数据，false 数据库没有数据
	 */
	private boolean getLocalFeeds(Integer userId){
		boolean result = true ;
		// The always-true start lets every filter below begin with " and ".
		String where = "1=1" ;
		Log.i(FeedFragment.class.getName(), "getLocalFeeds loacalMaxId=" +loacalMaxId) ;
		// A positive bound selects the next older page: with loacalMaxId=300 and type ALL for
		// stored user 7, the clause is "1=1 and id<300 and toUserId=7".
		if(loacalMaxId.intValue()>0){
			where = where+" and id<"+loacalMaxId ;
		}
		// MY uses the stored USERID for both sender and receiver, HOT takes rows with toUserId 0,
		// FRIEND uses the userId field, ALL filters only on receiver; other types add no filter.
		if(queryFeedType==QueryFeedType.MY){
			int uid = settings.getInt("USERID",-1);
			where = where+" and toUserId="+uid+" and fromUserId="+uid ;
		}else if(queryFeedType==QueryFeedType.HOT){
			where = where+" and toUserId=0" ;
		}else if(queryFeedType==QueryFeedType.FRIEND){
			where = where+" and toUserId="+userId+" and fromUserId="+userId ;
		}else if(queryFeedType==QueryFeedType.ALL){
			where = where+" and toUserId="+settings.getInt("USERID",-1) ;
		}
		// Descending id order with the limit returns the newest pageSize rows below the bound.
		List<Feed> list = DBUtils.getInstance(getActivity()).findAllByWhere(Feed.class, where,"id desc limit "+pageSize) ;
		
		// With nothing shown and nothing stored, the empty view is shown and banners are requested
		// so the hot-feed entry gets a title and image; request errors are only printed.
		if(listFeed.size()==0&&list.size()==0){
			boolean hasViewHolder = false ;
			if(queryFeedType!=QueryFeedType.HOT&&queryFeedType!=QueryFeedType.FRIEND&&!hasViewHolder){
				fresh_alert.setVisibility(View.GONE) ;
				feed_list.setVisibility(View.GONE) ;
				feed_empty.setVisibility(View.VISIBLE) ;
				if(queryFeedType==QueryFeedType.ALL){
					layout_hot_feed.setVisibility(View.VISIBLE) ;
				}else{
					layout_hot_feed.setVisibility(View.GONE) ;
				}
				BannersReq req = new BannersReq() ;
				req.setUkey(settings.getString("UKEY", null)) ;
				BannersHandler handler=new BannersHandler(getActivity(),req,bannerHandler) ;
				try {
					ObjectOnlyClient.banners(req,handler,getActivity());
				} catch (AccountException e) {
					e.printStackTrace();
				} catch (UnknownException e) {
					e.printStackTrace();
				}
			}
		}
		if (list.size()>0) {
			List<DaynamicFeedVo> listvo = new ArrayList<DaynamicFeedVo>();
			for(Feed feed:list){
				Log.i(FeedFragment.class.getName(), "feedId:" + feed.getId());	
				// Rows come in descending id order, so after the loop this holds the last row's
				// id, the bound for the next page.
				if (loacalMaxId.intValue()==0||loacalMaxId.intValue()>feed.getId()) {
					loacalMaxId = feed.getId();
				}
				DaynamicFeedVo daynamicFeedVo = new DaynamicFeedVo() ;
				daynamicFeedVo.setBrand(feed.getBrand());
				daynamicFeedVo.setCreateTime(feed.getCreateTime());
				// A null stored value leaves the enum unset; a non-null value must be an exact
				// constant name for valueOf.
				if(feed.getDaynamicType()!=null){
					daynamicFeedVo.setDaynamicType(DaynamicType.valueOf(feed.getDaynamicType()));
				}
				daynamicFeedVo.setDescription(feed.getDescription());
				if(feed.getVoteScore()!=null){
					daynamicFeedVo.setVoteScore(VoteScoreType.valueOf(feed.getVoteScore()));
				}
				daynamicFeedVo.setHeadImage(feed.getHeadImage());
				daynamicFeedVo.setId(feed.getId());
				daynamicFeedVo.setName(feed.getName());
				daynamicFeedVo.setPlaceId(feed.getPlaceId());
				daynamicFeedVo.setPlaceName(feed.getPlaceName());
				daynamicFeedVo.setProductId(feed.getProductId());
				daynamicFeedVo.setProductImage(feed.getProductImage());
				daynamicFeedVo.setSubPlaceId(feed.getSubPlaceId());
				daynamicFeedVo.setSubPlaceName(feed.getSubPlaceName());
				daynamicFeedVo.setFromUserId(feed.getFromUserId());
				daynamicFeedVo.setToUserId(feed.getToUserId());
				listvo.add(daynamicFeedVo);
			}
			if (listFeed != null) {
				// After a remote reply with clear set, this page replaces the list; otherwise it
				// is appended. queryRemote is consumed once.
				if(queryRemote){
					//从网络拿数据成功，清空listFeed
					if(clear){
						listFeed.clear() ;
					}
					listFeed.addAll(listvo) ;
					queryRemote = false ;
				}else{
					listFeed.addAll(listvo) ;
				}
			}
			adapterFeed.notifyDataSetChanged() ;
		}else{
			// False tells onScrollBottom that no older local rows exist, so it falls back to the
			// server.
			result = false;
			fresh_alert_bottom.setVisibility(View.GONE);
			fresh_alert.setVisibility(View.GONE) ;
			Log.i(FeedFragment.class.getName(), "fresh_alert_bottom hide") ;
		}
		Log.i(FeedFragment.class.getName(), "getLocalFeeds end loacalMaxId=" +loacalMaxId) ;
		return result ;
	}

	/**
	 * 从网络拿Feed
	 */
	private void getRemoteFeeds() {
		FeedsReq req = new FeedsReq();
		req.setQueryFeedType(queryFeedType);
		// A null userId leaves the key suffix empty; the default -1 adds "-1".
		String utext = "";
		if(userId!=null){
			utext = utext+userId;
		}
		// The stored minimum id is kept per type and user, under a key built from the type's
		// string form, a fixed text and the user suffix.
		Integer minId = settings.getInt(req.getQueryFeedType()+"feeds_global_minId"+utext, 0);
		req.setMinId(minId);
		req.setMaxId(0) ;
		req.setSize(pageSize);
		req.setFromUserId(userId);
		// HOT requests are sent without the user key.
		if(queryFeedType!=QueryFeedType.HOT){
			req.setUkey(settings.getString("UKEY", null));
		}
		Log.i(FeedFragment.class.getName(), "queryFeedType:" + queryFeedType);
		// The reply is delivered to getHandler.
		FeedsHandler handler = new FeedsHandler(getActivity(), req, getHandler,0,true);
		try {
			ObjectOnlyClient.feeds(req, handler, getActivity());
		} catch (AccountException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (UnknownException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	// auto load callback
	AutoLoadListener.AutoLoadCallBack autoLoad = new AutoLoadListener.AutoLoadCallBack() {
		// if go to buttom
		public void onScrollBottom() {
			Log.i(FeedFragment.class.getName(),"onScrollBottom") ;
			// Older local rows are shown first; only when none remain is the server asked, with
			// clear off so the reply extends the list.
			if(!getLocalFeeds(userId)){
				 clear = false ;
				 getRemoteFeeds() ;
			}
			fresh_alert.setVisibility(View.GONE) ;
			fresh_alert_bottom.setVisibility(View.VISIBLE) ;
		}

		// if go to top
		public void onScrollTop() {
			Log.i(FeedFragment.class.getName(),"onScrollTop") ;
			// A pull at the top asks the server with clear on, so the reply replaces the list.
			clear = true ;
			getRemoteFeeds() ;
			fresh_alert.setVisibility(View.VISIBLE) ;
			fresh_alert_bottom.setVisibility(View.GONE) ;
		}
		
		//滚动一次就 取消 从其它页面传递过来的handler
		public void onScroll(){
			// Notifies the other page once, then drops the handler so later scrolls send nothing.
			if(otherPageHandler!=null){
				otherPageHandler.sendEmptyMessage(0);
				otherPageHandler = null ;
			}
		}
		
	} ;
	
	public void goHotFeed(View v){
		Intent intent = new Intent(getActivity(),HotFeedActivity.class) ;
		startActivity(intent);
	}
	
	public void handleFeedClick(AdapterView<?> parent, View v, int position,long id){
		// list positions include the header view
		int index = position - feed_list.getHeaderViewsCount();
		// Header and footer positions fall outside the list and are ignored.
		if(index<0||index>=listFeed.size()){
			return ;
		}
		DaynamicFeedVo vo = listFeed.get(index);
		Intent intent = new Intent(getActivity(),ProductDetailActivity.class) ;
		intent.putExtra("productId", vo.getProductId());
		startActivity(intent);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me_feed, container,false);
		FinalActivity.initInjectedView(this, view);
		Bundle args = getArguments();
		queryFeedType = (QueryFeedType)args.getSerializable("queryFeedType");
		int uid = args.getInt("userId");
		// getInt returns 0 for a missing key, so 0 is treated as no user.
		if(uid!=0){
			userId = uid ;
		}
		
		// Header and footer are added before setAdapter, which older ListView versions require.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_header,null);
		fresh_alert = ((TextView) headerView.findViewById(R.id.fresh_alert));
		feed_list.addHeaderView(headerView);

		View footerView = LayoutInflater.from(getActivity()).inflate( R.layout.list_view_footer, null);
		fresh_alert_bottom = ((TextView) footerView.findViewById(R.id.fresh_alert_bottom));
		feed_list.addFooterView(footerView);
		
		// settings must exist before firstLoadHandler runs, since both loads read it.
		settings = new Setting(getActivity()) ;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			feed_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		boolean hasViewHolder = false ;
		if(hasViewHolder){
			feed_list.setVisibility(View.GONE) ;
			feed_empty.setVisibility(View.VISIBLE) ;
		}
		
		if(queryFeedType==QueryFeedType.FRIEND||queryFeedType==QueryFeedType.HOT){
			feed_layout.setPadding(0, 0, 0, 0) ;
		}
		
		// Metrics are filled before the adapter that receives them is built.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// set feed list on scroll listener
		feed_list.setOnScrollListener(new AutoLoadListener(autoLoad));

		// set feed list adapter and load data
		adapterFeed = new FeedAdapter(getActivity(), listFeed, queryFeedType,displaymetrics, feedLayoutHandler);
		feed_list.setAdapter(adapterFeed);

		// Posting the first load defers it until after onCreateView returns the view.
		firstLoadHandler.sendEmptyMessage(0) ;
		return view;
	}

	
	
}
