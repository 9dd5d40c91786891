/*
 * Hosts one FeedFragment of type HOT under a back button.
 */
package com.pelrano;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelrano.enums.QueryFeedType;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class HotFeedActivity extends FragmentActivity {

	@ViewInject(click="back",id=R.id.btn_back)
	protected TextView btn_back ;
	
	private QueryFeedType queryFeedType = QueryFeedType.HOT ;
	
	public void back(View v){
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_hot_feed);
		FinalActivity.initInjectedView(this) ;
		ObjectOnlyApplication.addAtivityList(this) ;
		// On recreation, the fragment manager restores the fragment, so it is added only on a
		// fresh start.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			FeedFragment hotFeedFragment = new FeedFragment(queryFeedType);
			Bundle feedArgs = new Bundle();
			// The type also goes into the arguments, because the fragment's onCreateView reads it
			// from there.
			feedArgs.putSerializable("queryFeedType", queryFeedType);
			hotFeedFragment.setArguments(feedArgs);
			ft.add(R.id.container, hotFeedFragment);
			ft.commit();
		}
	}
	
}
