/*
 * Looks up another user by account name so a friend request can follow. findFriend blocks
 * searching for the user's own account, ignoring case, then sends a user-info request with the
 * stored key and leaves the reply to OtherUserInfoHandler. Without a key, it opens the login
 * screen. Back, from the button or the key, opens the friend list screen.
 */
package com.pelrano;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.http.ObjectOnlyClient;
import com.pelrano.http.OtherUserInfoHandler;
import com.pelrano.vo.request.OtherUserInfoReq;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FriendSearchActivity extends LoginRequiredActivity {

	@ViewInject(click = "findFriend", id = R.id.btn_find_friend)
	protected Button btn_find_friend;
	
	@ViewInject(id=R.id.friend_account)
	private EditText friend_account ;

	@ViewInject(click="back",id=R.id.btn_back)
	protected TextView btn_back ;
	
	/**
	 * Opens the friend list screen rather than finishing this one.
	 */
	public void back(View v){
		Intent intent = new Intent(this,MainFriendActivity.class) ;
		startActivity(intent) ;
	}
	
	public void findFriend(View v) {
		String account = friend_account.getText().toString();
		// Matching the user's own account, ignoring case, shows a warning toast and sends nothing.
		if(account!=null&&getUserAccount()!=null&&account.equalsIgnoreCase(getUserAccount())){
			Toast.makeText(FriendSearchActivity.this, "不能添加自己为好友！",Toast.LENGTH_LONG).show();
		}else{
			String ukey = getUKey();
			if(ukey!=null){
				OtherUserInfoReq req = new OtherUserInfoReq();
				req.setAccount(account);
				req.setUkey(ukey);
				// Whatever follows a reply is left to OtherUserInfoHandler.
				OtherUserInfoHandler handler = new OtherUserInfoHandler(FriendSearchActivity.this, req);
				try {
					ObjectOnlyClient.otherUserInfo(req, handler, FriendSearchActivity.this);
				} catch (AccountException e) {
					e.printStackTrace();
					Toast.makeText(FriendSearchActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (UnknownException e) {
					e.printStackTrace();
					Toast.makeText(FriendSearchActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Intent intent = new Intent(FriendSearchActivity.this,LoginActivity.class) ;
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_friend_search);
		FinalActivity.initInjectedView(this);
		ObjectOnlyApplication.addAtivityList(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true ;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			// A first back press goes through back, so it opens the friend list instead of
			// closing.
			back(null) ;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	};
	
}
