/*
 * Shows another user's profile: a header with name, rounded avatar and sex icon, and a three-tab
 * pager with that user's feed, places and tags. onCreate reads the User and listType from the
 * extras and sets up the header and pager. init then builds the three fragments with the user's id
 * and the shared activeHandler. The first message any fragment sends to activeHandler runs
 * upPageLayout, which slides the pager up under the back bar once.
 */
package com.pelrano;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrano.adapter.MainFragmentPagerAdapter;
import com.pelrano.enums.GenderType;
import com.pelrano.enums.QueryFeedType;
import com.pelrano.listener.TextOnPageChangeListener;
import com.pelrano.pojo.User;
import com.pelrano.setting.Setting;
import com.pelrano.utils.ImageUtils;
import com.pelrano.utils.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 *@描述：他人账户
 *
 */
public class OtherHomeActivity extends LoginRequiredFragmentActivity {

    @ViewInject(id = R.id.viewpager)
    private ViewPager viewpager;
    
    @ViewInject(click = "clickFeed", id = R.id.tv_tab_other_feed)
    private TextView tv_tab_other_feed;
    @ViewInject(click = "clickPlace", id = R.id.tv_tab_other_place)
    private TextView tv_tab_other_place;
    @ViewInject(click = "clickTag", id = R.id.tv_tab_other_tag)
    private TextView tv_tab_other_tag;
    
    @ViewInject(id = R.id.user_bg_imageView)
    protected ImageView user_bg_imageView;
    
    @ViewInject(id = R.id.user_nick)
    protected TextView user_nick;
    
    @ViewInject(id=R.id.user_sex)
    protected ImageView user_sex;
    
    @ViewInject(id = R.id.user_image_bg)
    protected ImageView user_image_bg;
    
    @ViewInject(click = "clickImg",id = R.id.user_image)
    protected ImageView user_image;
    
    @ViewInject(id = R.id.btn_back_layout)
    private RelativeLayout btn_back_layout;
    
    @ViewInject(id = R.id.page_layout)
    private LinearLayout pageLayout;
    
    @ViewInject(click = "back", id = R.id.btn_back)
    protected TextView btn_back;
    /**
     * 激活handler
     */
    private Handler activeHandler = new Handler() {
        // The message content is ignored; upPageLayout's flag makes every call after the first do
        // nothing.
        public void handleMessage(Message msg) {
            upPageLayout();
        };
    };
    
    private MainFragmentPagerAdapter adapter = null;
    private User user;
    
    public void back(View v){
        this.finish();
    };
    
    /**
     * Tab indices follow the order init adds the fragments: feed 0, places 1, tags 2.
     */
    public void clickFeed(View v){
        viewpager.setCurrentItem(0);
    }
    
    public void clickPlace(View v){
        viewpager.setCurrentItem(1);
    }
    
    public void clickTag(View v){
        viewpager.setCurrentItem(2);
    }
    
    public void clickImg(View v){
        // listType 1 turns the avatar tap off. Otherwise the key is built from the id, so user 42
        // reads FRIENDS42. Only when that value is 0 (or absent) and the user isn't the signed-in
        // one does the info screen open, with response false.
        if(listType == 1){
            return;
        }
        
        Setting setting = new Setting(this);
        if(setting.getInt("FRIENDS"+user.getId(),0) == 0){
            if(!user.getId().equals(getLoginUserId())){
                Intent intent = new Intent(this,OtherInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user",user);
                bundle.putBoolean("response",false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
    
    
    Handler firstLoadHandler = new Handler();
    /**
     * True until upPageLayout has run once.
     */
    private boolean flag = true;
    /**
     * The same list is handed to the adapter in onCreate and filled by init afterwards.
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
    private QueryFeedType queryFeedType = QueryFeedType.FRIEND;
    /**
     * Read from the extras in onCreate, 0 when absent; only clickImg uses it.
     */
    private int listType = 0;
    
    /**
     * Needs user set and the adapter created, both done by onCreate before calling it.
     * notifyDataSetChanged makes the pager pick up the three fragments added after setAdapter. The
     * feed fragment gets its query type both through its constructor and its arguments.
     */
    private void init() {
        FeedFragment friendFeedFragment = new FeedFragment(queryFeedType, activeHandler);
        Bundle feedArgs = new Bundle();
        feedArgs.putSerializable("queryFeedType", queryFeedType);
        feedArgs.putInt("userId", user.getId());
        friendFeedFragment.setArguments(feedArgs);
        fragmentsList.add(friendFeedFragment);
        fragmentsList.add(new PlaceListFragment(user.getId(), activeHandler));
        fragmentsList.add(new TagListFragment(user.getId(), activeHandler));
        adapter.notifyDataSetChanged();
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_other_home);
        FinalActivity.initInjectedView(this);
        ObjectOnlyApplication.addAtivityList(this);
        
        // setOverScrollMode exists from API 9 on, hence the version check.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.GINGERBREAD){
            viewpager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        
        adapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        viewpager.setAdapter(adapter);
        
        // The first tab is colored by hand because the pager starts on page 0 without a
        // page-change event reaching the listener.
        tv_tab_other_feed.setTextColor(Color.parseColor("#f36145"));
        viewpager.setOnPageChangeListener(new TextOnPageChangeListener(getResources(), new TextView[]{tv_tab_other_feed,tv_tab_other_place,tv_tab_other_tag}));
        // A limit of 3 covers both other pages, so all three fragments stay alive while switching
        // tabs.
        viewpager.setOffscreenPageLimit(3);
        Bundle bundle = this.getIntent().getExtras();
        // The user extra is required; the header setup and init both read it.
        user = (User)bundle.getSerializable("user");
        
        user_nick.setText(user.getName());
        if(!StringUtils.isNullString(user.getImage())){
            ObjectOnlyApplication.get().getFinalBitmap().configLoadfailImage(R.drawable.user_photo)
            .configLoadingImage(R.drawable.user_photo)
            .display(user_image, user.getImage(),ImageUtils.toRoundCornerBitmapCallback);
         }
         
        // The white background drawable is turned into a bitmap and rounded with a radius of 2.0.
        Drawable d = getResources().getDrawable(R.drawable.bg_white);
        Bitmap bitmap = ImageUtils.drawableToBitmap(d);
        user_image_bg.setImageBitmap(ImageUtils.toRoundCorner(bitmap, 2.0F));
        // Any other sex value leaves the layout's own image.
        if(user.getSex() == GenderType.MALE){
            user_sex.setImageDrawable(getResources().getDrawable (R.drawable.male));
        }else if(user.getSex() == GenderType.FEMALE){
            user_sex.setImageDrawable(getResources().getDrawable (R.drawable.female));
        }
        
        listType = bundle.getInt("listType");
        init();
    }

    /**
     * Only the first press of Back goes to back(); repeats from a held key go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads view heights, so it must run after layout; before that both heights are 0 and there is
     * no margin or slide. The pager gets a top margin equal to the back bar's height, then slides
     * up from the header's bottom. With a 300 px header and an 80 px bar it starts 220 px lower
     * and rises over 1000 ms with an overshoot, after a 10 ms delay.
     */
    @SuppressLint("NewApi")
    private void upPageLayout() {
        if (flag) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,btn_back.getHeight(), 0, 0);
            pageLayout.setLayoutParams(layoutParams);
            TranslateAnimation animation = new TranslateAnimation(0,0,user_bg_imageView.getHeight()-btn_back.getHeight(),0);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(1000);
            animation.setStartOffset(10L);
            pageLayout.startAnimation(animation);
            btn_back_layout.setBackgroundColor(Color.parseColor("#f36145"));
            flag = false;
        }
    }
}
