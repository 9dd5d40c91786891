/*
 * Sends a friend request, with an optional message, to the user passed in the "user" intent extra.
 * applyFriend builds the request with the stored user key and passes it to the client; when
 * FriendApplyHandler reports back through activeHandler, the screen closes. Without a key, the
 * login screen opens instead.
 */
package com.pelrano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.http.FriendApplyHandler;
import com.pelrano.http.ObjectOnlyClient;
import com.pelrano.pojo.User;
import com.pelrano.vo.request.FriendApplyReq;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FriendApplyActivity extends LoginRequiredActivity {
	
	private Activity activity;
	
	private User user;
	
	@ViewInject(click = "applyFriend", id = R.id.btn_apply_friend)
	protected Button btn_apply_friend;

	@ViewInject(click="back",id=R.id.btn_back)
	protected TextView btn_back ;
	
	@ViewInject(id=R.id.leave_message)
	protected EditText leave_message ;
	
	/**
	 * Finishes on any message, so any reply FriendApplyHandler delivers closes the screen.
	 */
	private Handler activeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			activity.finish();
		};
	};
	
	public void applyFriend(View v) {
		String msg = leave_message.getText().toString() ;
		// A null key means no login, which leads to the login screen instead of a request.
		String ukey = getUKey();
		if(ukey!=null){
			FriendApplyReq req = new FriendApplyReq();
			req.setToUserId(user.getId());
			req.setContent(msg);
			req.setUkey(ukey);
			FriendApplyHandler handler = new FriendApplyHandler(FriendApplyActivity.this, req, activeHandler);
			try {
				ObjectOnlyClient.friendApply(req,handler,FriendApplyActivity.this);
			} catch (AccountException e) {
				e.printStackTrace();
				Toast.makeText(FriendApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			} catch (UnknownException e) {
				e.printStackTrace();
				Toast.makeText(FriendApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else{
			Intent intent = new Intent(FriendApplyActivity.this,LoginActivity.class) ;
			startActivity(intent);
		}
	}
	
	public void back(View v){
		finish() ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_apply);
		FinalActivity.initInjectedView(this);
		ObjectOnlyApplication.addAtivityList(this);
		// The starting intent must carry a "user" extra; user is read here, before any click can
		// use it.
		user = (User) (getIntent().getExtras().getSerializable("user"));
		activity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true ;
		// Only the first back press finishes the screen; repeated and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			back(null) ;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	};
}
