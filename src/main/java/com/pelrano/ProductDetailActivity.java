/*
 * Shows one product's detail page and lets the signed-in user like it, collect it, comment on it,
 * share it, or open related screens. onCreate wires the adapters and calls getProduct, which sends
 * a product query and an interaction query. getHandler fills the page from the product reply,
 * decides whether the viewer owns the product and calls config to choose the owner's or a
 * visitor's controls, while CountHandler sets the counters and appends comments. The like and
 * collect buttons toggle on isFavorite and isCollection, which the product reply sets and the
 * create and delete reply handlers flip, redrawing their user grids from favUsers and
 * collectionUsers. Commenting swaps the action bar for an input panel: clickComment or
 * handleComment builds the comment object, clickPublishComemnt fills it and sends it, and
 * commentCreateHandler appends it once the server confirms.
 */
package com.pelrano;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ns.developer.tagview.entity.Tag;
import com.ns.developer.tagview.widget.TagCloudLinkView;
import com.pelrano.adapter.CommentAdapter;
import com.pelrano.enums.QueryProductType;
import com.pelrano.enums.UseFrequencyType;
import com.pelrano.enums.VisibleType;
import com.pelrano.enums.VoteScoreType;
import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.http.CollectionCreateHandler;
import com.pelrano.http.CollectionDeleteHandler;
import com.pelrano.http.CommentCreateHandler;
import com.pelrano.http.FavoriteCreateHandler;
import com.pelrano.http.FavoriteDeleteHandler;
import com.pelrano.http.InteractionHandler;
import com.pelrano.http.ObjectOnlyClient;
import com.pelrano.http.ProductHandler;
import com.pelrano.pojo.User;
import com.pelrano.setting.Setting;
import com.pelrano.utils.ImageUtils;
import com.pelrano.utils.StringUtils;
import com.pelrano.view.EditTextPreIme;
import com.pelrano.view.ScrollInsideListView;
import com.pelrano.viewbinder.UserImageViewBinder;
import com.pelrano.vo.AttachmentVo;
import com.pelrano.vo.CommentVo;
import com.pelrano.vo.ImageVo;
import com.pelrano.vo.TagVo;
import com.pelrano.vo.UserVo;
import com.pelrano.vo.request.CollectionCreateReq;
import com.pelrano.vo.request.CollectionDeleteReq;
import com.pelrano.vo.request.CommentCreateReq;
import com.pelrano.vo.request.FavoriteCreateReq;
import com.pelrano.vo.request.FavoriteDeleteReq;
import com.pelrano.vo.request.InteractionReq;
import com.pelrano.vo.request.ProductReq;
import com.pelrano.vo.response.InteractionResp;
import com.pelrano.vo.response.ProductResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import ysykzheng.slideshow.SlideShowView;

/**
 * getUKey, getLoginUserId, getSettings, getUserImage and getUserName are called here but not
 * declared in this class, so they come from the superclass chain. Every Handler field is created
 * while the activity is constructed, so each one is bound to that thread's looper, and the reply
 * callbacks run there.
 */
public class ProductDetailActivity extends LoginRequiredActivity {
  /**
   * getHandler scrolls this view back to the top after a load, and commentCreateHandler scrolls it
   * to the bottom after a new comment.
   */
  @ViewInject(id = R.id.scroll)
  protected ScrollView scroll;
  /**
   * The click attribute names the method that runs on a tap, here clickProductFavorite, so the
   * name string and the method name must stay identical. The count text, the list row, the more
   * icon and the info section all open the same who-liked screen.
   */
  @ViewInject(id = R.id.prodcut_favorite_count, click = "clickProductFavorite")
  protected TextView prodcut_favorite_count;
  @ViewInject(id = R.id.prodcut_collection_count, click = "clickProductCollection")
  protected TextView prodcut_collection_count;
  /**
   * itemClick names a method with the AdapterView item-click signature. Tapping any avatar opens
   * the full list, whatever the position.
   */
  @ViewInject(id = R.id.product_favorite_user_grid, itemClick = "clickProductFavoriteItem")
  protected GridView product_favorite_user_grid;
  @ViewInject(id = R.id.product_name)
  protected TextView product_name;
  @ViewInject(id = R.id.product_collection_user_grid, itemClick = "clickProductCollectionItem")
  protected GridView product_collection_user_grid;
  @ViewInject(id = R.id.product_description)
  protected TextView product_description;
  @ViewInject(id = R.id.prodcut_brand)
  protected TextView product_brand;

  @ViewInject(id = R.id.product_vote_score)
  protected RatingBar product_vote_score;
  @ViewInject(id = R.id.product_vote_score_text)
  protected TextView product_vote_score_text;
  @ViewInject(id = R.id.product_use_times)
  protected RatingBar product_use_times;
  @ViewInject(id = R.id.product_use_times_text)
  protected TextView product_use_times_text;

  @ViewInject(id = R.id.product_version)
  protected TextView product_version;

  @ViewInject(click = "clickPlace", id = R.id.product_place)
  protected TextView product_place;
  @ViewInject(id = R.id.product_sub_place)
  protected TextView product_sub_place;

  /**
   * getHandler fills this with the product's tags. Tapping a tag opens the tag's product list and
   * closes this screen.
   */
  @ViewInject(id = R.id.current_tags)
  TagCloudLinkView current_tags;

  @ViewInject(id = R.id.prodcut_buy_time)
  private TextView product_buy_time;
  @ViewInject(id = R.id.prodcut_publish_time)
  private TextView product_publish_time;
  @ViewInject(id = R.id.prodcut_buy_where)
  private TextView product_buy_where;
  @ViewInject(id = R.id.prodcut_remark)
  private TextView product_remark;
  @ViewInject(id = R.id.prodcut_buy_price)
  private TextView product_buy_price;

  @ViewInject(id = R.id.prodcut_buy_number)
  private TextView product_buy_number;
  /**
   * Hidden in onCreate and shown again only when the product reply carries at least one
   * attachment.
   */
  @ViewInject(id = R.id.product_attachment, itemClick = "handleProductAttachment")
  private GridView product_attachment;
  /**
   * Binds the "itemImage" value of each imageItemAttachment row to the grid cell's image through
   * the vb binder.
   */
  private SimpleAdapter simpleAdapterAttachment;
  @ViewInject(click = "handleProductImage", id = R.id.slide_show_image)
  SlideShowView slide_show_image;

  @ViewInject(id = R.id.layout_add_comment)
  protected LinearLayout layout_add_comment;
  @ViewInject(id = R.id.comment_more, click = "moreComment")
  protected TextView comment_more;
  @ViewInject(id = R.id.comment_list, itemClick = "handleComment")
  protected ListView comment_list;
  @ViewInject(click = "clickPublishComemnt", id = R.id.btn_publish_comment)
  protected Button btn_publish_comment;
  /**
   * The custom edit text reports key events before the input method sees them. onCreate uses this
   * to close the compose panel on the back key.
   */
  @ViewInject(id = R.id.comment_content)
  protected EditTextPreIme comment_content;

  /**
   * layout_me is the owner's action bar and layout_other the visitor's. config shows exactly one
   * of them, and the compose panel hides whichever is showing while it is open.
   */
  @ViewInject(id = R.id.layout_me)
  protected LinearLayout layout_me;
  @ViewInject(id = R.id.layout_other)
  protected LinearLayout layout_other;
  @ViewInject(click = "clickEditProduct", id = R.id.act_edit_product)
  protected Button act_edit_product;
  @ViewInject(click = "clickComment", id = R.id.act_add_comment)
  protected Button act_add_comment;
  @ViewInject(click = "clickShare", id = R.id.act_me_share)
  protected Button act_me_share;
  @ViewInject(click = "clickFavorite", id = R.id.act_favorite)
  protected ImageView act_favorite;
  @ViewInject(click = "clickCollection", id = R.id.act_collection)
  protected ImageView act_collection;
  @ViewInject(click = "clickShare", id = R.id.act_share)
  protected ImageView act_share;

  /**
   * Holds the add-comment button. It is hidden while composing and shown again after publishing or
   * after the back key.
   */
  @ViewInject(id = R.id.layout_act_add_comment)
  RelativeLayout layout_act_add_comment;
  @ViewInject(id = R.id.layout_act_me_share)
  protected RelativeLayout layout_act_me_share;

  /**
   * Buy time, place, price and remark live here, and config shows this section only to the owner.
   */
  @ViewInject(id = R.id.layout_private_info)
  protected LinearLayout layout_private_info;
  @ViewInject(click = "clickProductFavorite", id = R.id.prodcut_favorite_list)
  protected RelativeLayout prodcut_favorite_list;
  @ViewInject(click = "clickProductCollection", id = R.id.prodcut_collection_list)
  protected RelativeLayout prodcut_collection_list;

  @ViewInject(click = "clickProductFavorite", id = R.id.favorite_more)
  protected ImageView favorite_more;
  @ViewInject(click = "clickProductCollection", id = R.id.collection_more)
  protected ImageView collection_more;

  @ViewInject(id = R.id.layout_comment_info)
  protected LinearLayout layout_comment_info;
  @ViewInject(id = R.id.layout_favorite_info, click = "clickProductFavorite")
  protected LinearLayout layout_favorite_info;
  @ViewInject(id = R.id.layout_collection_info, click = "clickProductCollection")
  protected LinearLayout layout_collection_info;

  @ViewInject(id = R.id.layout_brand_info)
  protected LinearLayout layout_brand_info;
  @ViewInject(id = R.id.layout_more_info)
  protected LinearLayout layout_more_info;
  @ViewInject(id = R.id.layout_user_info)
  protected LinearLayout layout_user_info;
  @ViewInject(click = "clickUserDetail", id = R.id.user_image)
  ImageView user_image;
  @ViewInject(click = "clickUserDetail", id = R.id.user_name)
  TextView user_name;
  /**
   * Filled in onCreate from the default display. getHandler uses its widthPixels to make the slide
   * show a square as wide as the screen.
   */
  DisplayMetrics displaymetrics = new DisplayMetrics();

  /**
   * Formats the purchase date as year, month and day. It is used only by getHandler.
   */
  static SimpleDateFormat sdfBuyTime = new SimpleDateFormat("yyyy年MM月dd日");
  /**
   * Formats the publish time as hour and minute only, with the hour on a 12-hour clock and no
   * date.
   */
  static SimpleDateFormat sdfPublish = new SimpleDateFormat("hh:mm");

  /**
   * Replaced in onCreate by the "productId" intent extra whenever that extra is present (not -1).
   */
  int productId = 26;
  @ViewInject(click = "back", id = R.id.btn_back)
  protected TextView btn_back;

  /**
   * Set by getHandler from the reply. clickPlace passes placeId on, and the two names are shown on
   * the place views.
   */
  int placeId = -1;
  int subPlaceId = -1;
  String placeName = null;
  String subPlaceName = null;

  /**
   * The product owner's id and a User built from the reply. Until that reply arrives, userId stays
   * -1 and user stays null.
   */
  int userId = -1;
  User user;

  /**
   * isMine selects the owner's or the visitor's layout in config. getProduct sets it from the
   * query type it sends, and getHandler resets it from the real owner id. isPrivate, which the
   * reply's visible type decides, hides the owner's share button.
   */
  boolean isMine = false;
  boolean isPrivate = true;
  QueryProductType queryProductType = null;

  /**
   * Also reached from onKeyDown for the hardware back key. It only closes this screen.
   */
  public void back(View v) {
    finish();
  }

  /**
   * isFavorite decides whether the next tap creates or deletes a like. favoriteList is the data
   * list behind adapterFavorite, so it is cleared and refilled in place rather than replaced.
   */
  boolean isFavorite = false;
  Integer favoriteId = -1;
  ArrayList<HashMap<String, Object>> favoriteList = new ArrayList<HashMap<String, Object>>();
  SimpleAdapter adapterFavorite;

  /**
   * Toggles the signed-in user's like on this product. Any UI change waits for the reply handler.
   */
  public void clickFavorite(View v) {

    // The branch depends on isFavorite, which the product load and the two reply handlers set. A
    // second tap before a reply arrives therefore sends the same request again. Caught exceptions
    // are only printed, and nothing on screen changes here.
    if (!isFavorite) {
      // The like is keyed by product id and the user key, and no user id is sent.
      FavoriteCreateReq req = new FavoriteCreateReq();
      req.setProductId(productId);
      req.setUkey(getUKey());
      // The wrapper receives the request and the reply Handler. The server call hands
      // favoriteCreateHandler a message once the like is stored.
      FavoriteCreateHandler handler = new FavoriteCreateHandler(this, req, favoriteCreateHandler);
      try {
        ObjectOnlyClient.favoriteCreate(req, handler, this);
      } catch (AccountException e) {
        e.printStackTrace();
      } catch (UnknownException e) {
        e.printStackTrace();
      }

    } else {
      // Deletion also goes by product id and user key. The favoriteId saved by the create reply is
      // not part of this request.
      FavoriteDeleteReq req = new FavoriteDeleteReq();
      req.setProductId(productId);
      req.setUkey(getUKey());
      FavoriteDeleteHandler handler = new FavoriteDeleteHandler(this, req, favoriteDeleteHandler);
      try {
        ObjectOnlyClient.favoriteDelete(req, handler, this);
      } catch (AccountException e) {
        e.printStackTrace();
      } catch (UnknownException e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Runs once a new favorite is confirmed; msg.arg1 carries its id. favUsers is the list from the
   * last product load, so the count adds one for the current user, whom the load takes out of the
   * list. The grid is rebuilt as the current user's image from the
   * "USERIMAGE" setting plus at most 4 others, the same 5-item cap getHandler uses. With 7 users
   * in favUsers the counter shows 8 and the grid holds 1 + 4 items. The adapter binds only
   * "itemImage", so the first map needs no other keys.
   */
  Handler favoriteCreateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      isFavorite = true;
      favoriteId = msg.arg1;

      prodcut_favorite_count.setText("" + (favUsers.size() + 1));

      favoriteList.clear();

      HashMap<String, Object> map = new HashMap<String, Object>();
      HashMap<String, Object> mapFavorite = null;

      String image = getSettings().getString("USERIMAGE", null);
      mapFavorite = new HashMap<String, Object>();
      mapFavorite.put("itemImage", image);
      favoriteList.add(mapFavorite);

      int favoriteLen = 4;
      if (favoriteLen > favUsers.size()) {
        favoriteLen = favUsers.size();
      }

      for (int i = 0; i < favoriteLen; i++) {
        UserVo vo = favUsers.get(i);
        map = new HashMap<String, Object>();
        map.put("itemAccount", vo.getAccount());
        map.put("itemImage", vo.getHeadImage());
        map.put("itemName", vo.getName());
        map.put("itemSex", vo.getSex());
        map.put("itemId", vo.getUserId());
        favoriteList.add(map);
      }
      adapterFavorite.notifyDataSetChanged();
      // favoriteList already holds the current user's own entry at this point, so the section
      // always ends up visible here.
      if (favoriteList.size() == 0) {
        layout_favorite_info.setVisibility(View.GONE);
      } else {
        layout_favorite_info.setVisibility(View.VISIBLE);
      }

    }
  };

  /**
   * Runs once the like is removed. favUsers never contains the current user after a load, so its
   * size is the new count. With 7 entries the counter reads 7 and the grid shows the first 5. With
   * none, the counter reads 0, the list is empty and the section is hidden.
   */
  Handler favoriteDeleteHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      isFavorite = false;

      if (favUsers.size() == 0)
        prodcut_favorite_count.setText("0");
      else
        prodcut_favorite_count.setText("" + favUsers.size());

      favoriteList.clear();
      HashMap<String, Object> map = new HashMap<String, Object>();
      HashMap<String, Object> mapFavorite = null;

      int favoriteLen = 5;
      if (favoriteLen > favUsers.size()) {
        favoriteLen = favUsers.size();
      }

      for (int i = 0; i < favoriteLen; i++) {
        UserVo vo = favUsers.get(i);
        mapFavorite = new HashMap<String, Object>();
        mapFavorite.put("itemAccount", vo.getAccount());
        mapFavorite.put("itemImage", vo.getHeadImage());
        mapFavorite.put("itemName", vo.getName());
        mapFavorite.put("itemSex", vo.getSex());
        mapFavorite.put("itemId", vo.getUserId());
        favoriteList.add(mapFavorite);
      }
      adapterFavorite.notifyDataSetChanged();
      if (favoriteList.size() == 0) {
        layout_favorite_info.setVisibility(View.GONE);
      } else {
        layout_favorite_info.setVisibility(View.VISIBLE);
      }

    }
  };

  /**
   * The collection state mirrors the like state above. isCollection picks create or delete, and
   * collectionList backs adapterCollection.
   */
  boolean isCollection = false;
  Integer collectionId = -1;
  ArrayList<HashMap<String, Object>> collectionList = new ArrayList<HashMap<String, Object>>();
  SimpleAdapter adapterCollection;
  /**
   * The same toggle as clickFavorite, applied to collections. The choice rests on isCollection,
   * and failures are only printed.
   */
  public void clickCollection(View v) {

    if (!isCollection) {
      CollectionCreateReq req = new CollectionCreateReq();
      req.setProductId(productId);
      req.setUkey(getUKey());
      CollectionCreateHandler handler = new CollectionCreateHandler(this, req, collectionCreateHandler);
      try {
        ObjectOnlyClient.collectionCreate(req, handler, this);
      } catch (AccountException e) {
        e.printStackTrace();
      } catch (UnknownException e) {
        e.printStackTrace();
      }
    } else {
      // Deletes the collection by product id and user key, not by the collectionId the create
      // reply stored.
      CollectionDeleteReq req = new CollectionDeleteReq();
      req.setProductId(productId);
      req.setUkey(getUKey());
      CollectionDeleteHandler handler = new CollectionDeleteHandler(this, req, collectionDeleteHandler);
      try {
        ObjectOnlyClient.collectionDelete(req, handler, this);
      } catch (AccountException e) {
        e.printStackTrace();
      } catch (UnknownException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Runs when a collection is confirmed, with its id in msg.arg1. The counter adds one for the
   * current user, who is missing from collectionUsers. The grid starts with the user's image from
   * the "USERIMAGE" setting, followed by at most 4 others. With 2 other collectors, the counter
   * shows 3 and the grid has 3 items.
   */
  Handler collectionCreateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      isCollection = true;
      collectionId = msg.arg1;

      prodcut_collection_count.setText("" + (collectionUsers.size() + 1));

      collectionList.clear();
      HashMap<String, Object> map = new HashMap<String, Object>();
      HashMap<String, Object> mapCollection = null;

      String image = getSettings().getString("USERIMAGE", null);
      mapCollection = new HashMap<String, Object>();
      mapCollection.put("itemImage", image);
      collectionList.add(mapCollection);

      int collectionLen = 4;
      if (collectionLen > collectionUsers.size()) {
        collectionLen = collectionUsers.size();
      }

      for (int i = 0; i < collectionLen; i++) {
        UserVo vo = collectionUsers.get(i);
        map = new HashMap<String, Object>();
        map.put("itemAccount", vo.getAccount());
        map.put("itemImage", vo.getHeadImage());
        map.put("itemName", vo.getName());
        map.put("itemSex", vo.getSex());
        map.put("itemId", vo.getUserId());
        collectionList.add(map);
      }
      adapterCollection.notifyDataSetChanged();

      if (collectionList.size() == 0) {
        layout_collection_info.setVisibility(View.GONE);
      } else {
        layout_collection_info.setVisibility(View.VISIBLE);
      }

    }
  };

  /**
   * Runs when the collection is removed. The count is collectionUsers.size(), which already
   * excludes the current user, and the grid shows up to 5 of those users. An empty list hides the
   * section.
   */
  Handler collectionDeleteHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      isCollection = false;

      if (collectionUsers.size() == 0)
        prodcut_collection_count.setText("0");
      else
        prodcut_collection_count.setText("" + collectionUsers.size());

      collectionList.clear();
      HashMap<String, Object> map = new HashMap<String, Object>();
      HashMap<String, Object> mapCollection = null;

      int len = 5;
      if (len > collectionUsers.size()) {
        len = collectionUsers.size();
      }

      for (int i = 0; i < len; i++) {
        UserVo vo = collectionUsers.get(i);
        mapCollection = new HashMap<String, Object>();
        mapCollection.put("itemAccount", vo.getAccount());
        mapCollection.put("itemImage", vo.getHeadImage());
        mapCollection.put("itemName", vo.getName());
        mapCollection.put("itemSex", vo.getSex());
        mapCollection.put("itemId", vo.getUserId());
        collectionList.add(mapCollection);
      }
      adapterCollection.notifyDataSetChanged();
      if (collectionList.size() == 0) {
        layout_collection_info.setVisibility(View.GONE);
      } else {
        layout_collection_info.setVisibility(View.VISIBLE);
      }

    }
  };

  /**
   * Opens the full list of collectors for this product. It is bound to the count, the row, the
   * more icon and the info section.
   */
  public void clickProductCollection(View v) {
    Intent intent = new Intent(this, WhoCollectionListActivity.class);
    intent.putExtra("productId", productId);
    startActivity(intent);
  }

  public void clickProductFavorite(View v) {
    Intent intent = new Intent(this, WhoFavoriteListActivity.class);
    intent.putExtra("productId", productId);
    startActivity(intent);
  }

  /**
   * The tapped position is ignored. Any avatar opens the same full list.
   */
  public void clickProductCollectionItem(AdapterView<?> parent, View v, int position, long id) {
    Intent intent = new Intent(this, WhoCollectionListActivity.class);
    intent.putExtra("productId", productId);
    startActivity(intent);
  }

  public void clickProductFavoriteItem(AdapterView<?> parent, View v, int position, long id) {
    Intent intent = new Intent(this, WhoFavoriteListActivity.class);
    intent.putExtra("productId", productId);
    startActivity(intent);
  }

  Integer commentId = -1;
  /**
   * The paging cursor sent by getInteraction. CountHandler replaces it with the server's value,
   * and commentCreateHandler raises it if a new id is larger.
   */
  int commentMaxId = 0;
  List<CommentVo> commentList = new ArrayList<CommentVo>();
  CommentAdapter adapterComment;
  /**
   * True while the compose panel is open. The pre-IME back-key listener acts only when it is set.
   */
  boolean isAddComment = false;

  /**
   * Runs once the server stores the comment, with the new id in msg.arg1. It appends the comment
   * object that clickPublishComemnt filled, which is still held in the comment field.
   */
  Handler commentCreateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      commentId = msg.arg1;
      if (commentMaxId < commentId) {
        commentMaxId = commentId;
      }
      comment.setCommentId(commentId);
      commentList.add(comment);
      adapterComment.notifyDataSetChanged();
      // The list sits inside a ScrollView, so its height is recomputed from its rows after each
      // change, or the new row would not fit.
      ScrollInsideListView.setListViewHeightBasedOnChildren(comment_list);
      // Posting defers the scroll until this message has finished, so the scroll runs after the
      // list height change above.
      new Handler().post(new Runnable() {
        public void run() {
          scroll.fullScroll(ScrollView.FOCUS_DOWN);
        }
      });

    }
  };

  /**
   * Created by clickComment or handleComment, filled by clickPublishComemnt and appended by
   * commentCreateHandler. Publishing before either of the first two has run leaves this null.
   */
  CommentVo comment = null;

  /**
   * Opens the compose panel for a top-level comment by hiding the visible action bar and the add
   * button.
   */
  public void clickComment(View v) {
    if (isMine)
      layout_me.setVisibility(View.GONE);
    else
      layout_other.setVisibility(View.GONE);
    layout_act_add_comment.setVisibility(View.GONE);
    layout_add_comment.setVisibility(View.VISIBLE);

    // The box is focusable only while composing. Publishing and the back key turn focus off again.
    comment_content.setFocusable(true);
    comment_content.setFocusableInTouchMode(true);
    comment_content.requestFocus();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED raises the soft keyboard for the focused box's window.
    imm.toggleSoftInputFromWindow(comment_content.getWindowToken(), 0, InputMethodManager.SHOW_FORCED);

    ViewGroup.LayoutParams params = layout_act_add_comment.getLayoutParams();
    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    isAddComment = true;

    // A fresh CommentVo with no reply target. handleComment fills the to-user fields, and this
    // path leaves them unset.
    comment = new CommentVo();
  }

  /**
   * Requires comment to have been created by clickComment or handleComment. The text is taken as
   * typed, empty or not.
   */
  public void clickPublishComemnt(View v) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(comment_content.getWindowToken(), 0);
    comment_content.setFocusable(false);
    comment_content.setFocusableInTouchMode(false);
    comment_content.clearFocus();

    String content = comment_content.getText().toString();

    comment.setContent(content);
    comment.setCommentTime(new Date());

    // The author fields come from the signed-in user, so commentCreateHandler can show the row
    // without fetching it again.
    comment.setFromUserId(getLoginUserId());
    comment.setFromUserImage(getUserImage());
    comment.setFromUserName(getUserName());

    // The box is cleared and the action bar restored before the request goes out, so the panel
    // closes even if the send fails.
    comment_content.setText("");

    if (isMine)
      layout_me.setVisibility(View.VISIBLE);
    else
      layout_other.setVisibility(View.VISIBLE);
    layout_add_comment.setVisibility(View.GONE);
    layout_act_add_comment.setVisibility(View.VISIBLE);

    // The request's user id is the reply target from the comment object. For a comment started by
    // clickComment it is whatever an unset CommentVo returns.
    CommentCreateReq req = new CommentCreateReq();
    req.setProductId(productId);
    req.setUkey(getUKey());
    req.setUserId(comment.getToUserId());
    req.setContent(comment.getContent());

    CommentCreateHandler handler = new CommentCreateHandler(this, req, commentCreateHandler);
    try {
      ObjectOnlyClient.commentCreate(req, handler, this);
    } catch (AccountException e) {
      e.printStackTrace();
    } catch (UnknownException e) {
      e.printStackTrace();
    }
  }

  String product_share_web_url = "http://www.goods-share.example//product.html?productId=";

  /**
   * Shares a text link made of the base address followed by the product id, used as both the
   * subject and the body.
   */
  public void clickShare(View v) {
    Intent it = new Intent(Intent.ACTION_SEND);
    it.setType("text/plain");
    String content = product_share_web_url + productId;
    it.putExtra(Intent.EXTRA_SUBJECT, content);
    it.putExtra(Intent.EXTRA_TEXT, content);

    // A new-task flag is set on the share intent before it is wrapped in the chooser.
    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    startActivity(Intent.createChooser(it, "分享宝贝"));
  }

  /**
   * Opens the editor for this product id and closes this screen, so returning from the editor does
   * not land on the old details.
   */
  public void clickEditProduct(View v) {
    Intent intent = new Intent(this, ProductEditActivity.class);
    intent.putExtra("productId", productId);
    startActivity(intent);
    finish();
  }

  /**
   * Opens the sub-place list for this product's placeId and closes this screen. Before the reply
   * arrives, placeId is -1.
   */
  public void clickPlace(View v) {
    Intent intent = new Intent(this, SubPlaceListActivity.class);
    intent.putExtra("placeId", placeId);
    startActivity(intent);
    finish();
  }

  /**
   * The owner's own avatar leads to MeInfoActivity with the id. Anyone else's leads to
   * OtherHomeActivity with the User that getHandler built. Until the product reply arrives, user
   * is null, so that branch does nothing.
   */
  public void clickUserDetail(View v) {
    if (getLoginUserId() == userId) {
      Intent intent = new Intent(this, MeInfoActivity.class);
      intent.putExtra("userId", userId);
      startActivity(intent);
      finish();
    } else {
      if (user != null) {
        Intent intent = new Intent(this, OtherHomeActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
        finish();
      }
    }
  }

  /**
   * Switches the bars and sections between owner and visitor from isMine. It runs once in onCreate
   * on the provisional value and again in getHandler on the confirmed one.
   */
  void config() {
    if (isMine) {
      layout_other.setVisibility(View.GONE);
      layout_me.setVisibility(View.VISIBLE);
      layout_private_info.setVisibility(View.VISIBLE);
      layout_more_info.setVisibility(View.VISIBLE);
      layout_user_info.setVisibility(View.GONE);

      // When the product is private, the share button is hidden and layout_me takes weight 2,
      // taking the share button's place. A public product puts it back at weight 1 beside the
      // share button.
      if (isPrivate) {
        layout_act_me_share.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_me.getLayoutParams();
        layoutParams.weight = 2;
        layout_me.setLayoutParams(layoutParams);

      } else {
        layout_act_me_share.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_me.getLayoutParams();
        layoutParams.weight = 1;
        layout_me.setLayoutParams(layoutParams);
      }

    } else {
      layout_other.setVisibility(View.VISIBLE);
      layout_me.setVisibility(View.GONE);
      layout_private_info.setVisibility(View.GONE);
      layout_more_info.setVisibility(View.GONE);
      layout_user_info.setVisibility(View.VISIBLE);
    }
    // Each call closes the compose panel.
    layout_add_comment.setVisibility(View.GONE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.act_product_detail);
    // Must run right after setContentView. Every @ViewInject field is null until it does, and the
    // click bindings do not exist.
    FinalActivity.initInjectedView(this);
    ObjectOnlyApplication.addAtivityList(this);


    // -1 means no extra was given, so the default productId stays in place.
    int pid = this.getIntent().getIntExtra("productId", -1);

    // The first query always asks as MY. getHandler corrects queryProductType and isMine once the
    // owner is known.
    queryProductType = QueryProductType.MY;

    if (pid != -1) {
      productId = pid;
    }

    // The slide show has its own click hook, which leads to the same full-size viewer as the
    // injected click.
    slide_show_image.setImageClickListener(imageClick);

    // 喜欢的人
    adapterFavorite = new SimpleAdapter(this, favoriteList, R.layout.item_list_user, new String[] { "itemImage" }, new int[] { R.id.user_image });
    // Both user grids bind only "itemImage" to the avatar view, through the shared user image
    // binder.
    adapterFavorite.setViewBinder(UserImageViewBinder.get(this));
    product_favorite_user_grid.setAdapter(adapterFavorite);
    // favoriteList is still empty here, so the section starts hidden until a reply fills it.
    if (favoriteList.size() == 0) {
      layout_favorite_info.setVisibility(View.GONE);
    } else {
      layout_favorite_info.setVisibility(View.VISIBLE);
    }

    // 收藏的人
    adapterCollection = new SimpleAdapter(this, collectionList, R.layout.item_list_user, new String[] { "itemImage" }, new int[] { R.id.user_image });
    adapterCollection.setViewBinder(UserImageViewBinder.get(this));
    product_collection_user_grid.setAdapter(adapterCollection);
    if (collectionList.size() == 0) {
      layout_collection_info.setVisibility(View.GONE);
    } else {
      layout_collection_info.setVisibility(View.VISIBLE);
    }

    // 附件
    product_attachment.setVisibility(View.GONE);
    // A new list replaces the initial one before the adapter is given it. The adapter keeps this
    // instance, and getHandler later clears and refills it.
    imageItemAttachment = new ArrayList<HashMap<String, Object>>();
    simpleAdapterAttachment = new SimpleAdapter(this, imageItemAttachment, R.layout.griditem_addpic, new String[] { "itemImage" }, new int[] { R.id.imageView1 });
    simpleAdapterAttachment.setViewBinder(vb);
    product_attachment.setAdapter(simpleAdapterAttachment);

    // The comment adapter wraps commentList itself, so CountHandler and commentCreateHandler
    // change it in place and then notify the adapter.
    adapterComment = new CommentAdapter(this, commentList);
    comment_list.setAdapter(adapterComment);
    if (commentList.size() == 0) {
      comment_more.setVisibility(View.GONE);
    } else {
      comment_more.setVisibility(View.VISIBLE);
    }

    // getProduct sets isMine from the MY query type before config reads it. The two network
    // replies arrive later on this thread's looper.
    getProduct(productId);
    config();

    // Passes the tag's text and id as a map extra under "userTag", then closes this screen.
    current_tags.setOnTagSelectListener(new TagCloudLinkView.OnTagSelectListener() {
      @Override
      public void onTagSelected(Tag tag, int position) {
        Intent intent = new Intent(ProductDetailActivity.this, TagProductsActivity.class);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemName", tag.getText());
        map.put("itemId", tag.getId());
        intent.putExtra("userTag", map);
        startActivity(intent);
        finish();
      }
    });

    // Fills displaymetrics before any reply can run getHandler, which reads its width.
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

    // Intercepts the back key while composing to close the panel, restore the action bar and drop
    // focus. handled stays false in every other case, so the key goes on to its usual handling.
    comment_content.setEditTextPreImeKeyEventListener(new EditTextPreIme.EditTextPreImeKeyEventListener() {
      @Override
      public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean handled = false;
        if (isAddComment && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          comment_content.setFocusable(false);
          comment_content.setFocusableInTouchMode(false);
          comment_content.clearFocus();
          if (isMine)
            layout_me.setVisibility(View.VISIBLE);
          else
            layout_other.setVisibility(View.VISIBLE);
          layout_add_comment.setVisibility(View.GONE);
          layout_act_add_comment.setVisibility(View.VISIBLE);
          isAddComment = false;
          handled = true;
        }
        return handled;
      }
    });

    // Turns off the overscroll glow on API 9 and later, where setOverScrollMode exists.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
      scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
  }

  /**
   * Full-size attachment URLs, filled by getHandler at the same indexes as the thumbnail rows in
   * imageItemAttachment.
   */
  String attachmentURLs[];
  /**
   * Sends the whole attachment URL array to the image viewer. The tapped position is not passed
   * on.
   */
  public void handleProductAttachment(AdapterView<?> parent, View v, int position, long id) {
    Intent intent = new Intent(this, ImageViewActivity.class);

    intent.putExtra("images", attachmentURLs);
    startActivity(intent);
  }

  /**
   * Sends the full-size product image URLs to the viewer. Before the product reply arrives,
   * imageURLBig is null.
   */
  public void handleProductImage(View v) {

    Intent intent = new Intent(this, ImageViewActivity.class);
    intent.putExtra("images", imageURLBig);
    startActivity(intent);
  }

  /**
   * Forwards slide show taps to handleProductImage.
   */
  View.OnClickListener imageClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      handleProductImage(v);
    }
  };

  /**
   * imageURLs holds thumbnails for the slide show and imageURLBig holds full-size URLs for the
   * viewer. Both are filled at the same indexes by getHandler.
   */
  String imageURLs[];
  String imageURLBig[];

  private ArrayList<HashMap<String, Object>> imageItemAttachment = new ArrayList<HashMap<String, Object>>();
  /**
   * Binds attachment thumbnails. Null shows the default picture, a Bitmap is set directly, and a
   * String is loaded by URL with the default picture shown while loading and on failure. Returning
   * false hands any other view-and-data pair back to SimpleAdapter's own binding.
   */
  private SimpleAdapter.ViewBinder vb = new SimpleAdapter.ViewBinder() {
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {

      boolean bind = true;
      if ((view instanceof ImageView) && (data == null)) {
        ImageView i = (ImageView) view;
        i.setImageResource(R.drawable.default_pic);
      } else if ((view instanceof ImageView) && (data instanceof Bitmap)) {
        ImageView i = (ImageView) view;
        Bitmap bmp = (Bitmap) data;
        i.setImageBitmap(bmp);
      } else if ((view instanceof ImageView) && (data instanceof String)) {
        ImageView i = (ImageView) view;
        // A URL of "/" is treated as no image and shows the default picture.
        if (data == null || data.equals("/")) {
          i.setImageResource(R.drawable.default_pic);
        } else {
          ObjectOnlyApplication.get().getFinalBitmap().configLoadfailImage(R.drawable.default_pic).configLoadingImage(R.drawable.default_pic).display(i, data.toString());
        }
      } else {
        bind = false;
      }
      return bind;
    }
  };

  /**
   * Starts a reply to the tapped comment. The new comment's to-user fields copy that comment's
   * author, and the same compose panel opens as in clickComment.
   */
  public void handleComment(AdapterView<?> parent, View v, int position, long id) {

    CommentVo vo = commentList.get(position);

    comment = new CommentVo();
    comment.setToUserId(vo.getFromUserId());
    comment.setToUserImage(vo.getFromUserImage());
    comment.setToUserName(vo.getFromUserName());
    comment.setCommentTime(new Date());

    if (isMine)
      layout_me.setVisibility(View.GONE);
    else
      layout_other.setVisibility(View.GONE);
    layout_act_add_comment.setVisibility(View.GONE);
    layout_add_comment.setVisibility(View.VISIBLE);

    comment_content.setFocusable(true);
    comment_content.setFocusableInTouchMode(true);
    comment_content.requestFocus();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInputFromWindow(comment_content.getWindowToken(), 0, InputMethodManager.SHOW_FORCED);
    // The hint names the author being answered.
    comment_content.setHint("回复 " + vo.getFromUserName());

    ViewGroup.LayoutParams params = layout_act_add_comment.getLayoutParams();
    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    isAddComment = true;
  }

  /**
   * Shows a loading toast and asks for the next page of comments after commentMaxId. CountHandler
   * appends them.
   */
  public void moreComment(View v) {
    Toast.makeText(this, "正在加载评论", Toast.LENGTH_SHORT).show();
    getInteraction(productId);
  }

  /**
   * Replaced by the lists in the product reply. removeLoginUser then takes the signed-in user out
   * of them, and the reply handlers for likes and collections count from what remains.
   */
  List<UserVo> favUsers = new ArrayList<UserVo>();
  List<UserVo> collectionUsers = new ArrayList<UserVo>();
  UseFrequencyType useFrequencyType = UseFrequencyType.THREE;
  VisibleType visibleType = VisibleType.PUBLIC_VISIBLE;
  VoteScoreType voteScoreType = VoteScoreType.THREE;

  /**
   * Handles the interaction reply. The counters take the server's totals, overwriting any local
   * change. The new page of comments is appended to commentList rather than replacing it.
   */
  Handler CountHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      InteractionResp resp = (InteractionResp) msg.obj;

      prodcut_favorite_count.setText("" + resp.getFavoriteCount());

      prodcut_collection_count.setText("" + resp.getCollectionCount());

      // The next getInteraction call sends this value, so each more-comments tap asks for the 10
      // comments that follow.
      commentMaxId = resp.getCommentMaxId();
      commentList.addAll(resp.getComments());
      adapterComment.notifyDataSetChanged();
      // The height is recomputed for the same reason as after a new comment: the list sits inside
      // the ScrollView.
      ScrollInsideListView.setListViewHeightBasedOnChildren(comment_list);

      if (commentList.size() == 0) {
        comment_more.setVisibility(View.GONE);
      } else {
        comment_more.setVisibility(View.VISIBLE);
      }
    }
  };
  /**
   * Fills the whole page from the product reply, sets ownership and the layout, and rebuilds the
   * like and collection grids.
   */
  Handler getHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      ProductResp resp = (ProductResp) msg.obj;

      // Any visible type other than PUBLIC_VISIBLE counts as private, which hides the owner's
      // share button.
      if (resp.getVisibleType() == VisibleType.PUBLIC_VISIBLE) {
        isPrivate = false;
      } else {
        isPrivate = true;
      }

      // The owner's id is unboxed, so the response must carry one. Ownership, not the query type
      // that was sent, decides isMine and therefore the layout config() builds.
      if (resp.getUservo().getUserId().intValue() == getLoginUserId()) {
        queryProductType = QueryProductType.MY;
      } else {
        queryProductType = QueryProductType.FRIEND;
      }

      if (queryProductType == QueryProductType.MY)
        isMine = true;
      else
        isMine = false;
      config();

      // Loads the owner's avatar with rounded corners, showing the default user photo while
      // loading and on failure.
      ObjectOnlyApplication.get().getFinalBitmap().configLoadfailImage(R.drawable.user_photo).configLoadingImage(R.drawable.user_photo)
          .display(user_image, resp.getUservo().getHeadImage(), ImageUtils.toRoundCornerBitmapCallback);
      user_name.setText(resp.getUservo().getName());
      // The owner's id is unboxed into userId, which clickUserDetail compares with the signed-in
      // id.
      userId=resp.getUservo().getUserId();
      user=new User();
      user.setId(userId);
      user.setImage(resp.getUservo().getHeadImage());
      user.setAccount(resp.getUservo().getAccount());
      user.setName(resp.getUservo().getName());
      user.setSex(resp.getUservo().getSex());
      
      

      product_name.setText(resp.getName());
      product_description.setText(resp.getDescription());

      // The place ids and names are stored for clickPlace and shown on the two place views.
      placeId = resp.getPlaceId();
      placeName = resp.getPlaceName();
      subPlaceId = resp.getSubPlaceId();
      subPlaceName = resp.getSubPlaceName();
      product_place.setText(placeName);
      product_sub_place.setText(subPlaceName);

      // Each tag is added with its user-tag id, which the tag click listener passes on, and
      // drawTags then lays them out.
      List<TagVo> userTagIds = resp.getProductTags();
      for (int i = 0; i < userTagIds.size(); i++) {
        TagVo ut = userTagIds.get(i);
        current_tags.add(new Tag(ut.getUserTagId(), ut.getTagName()));
      }
      current_tags.drawTags();

      // Each image gives a thumbnail and a full-size URL at the same index. An empty list leaves
      // both arrays at length 0.
      List<ImageVo> imageFiles = resp.getProductImages();
      imageURLs = new String[imageFiles.size()];
      imageURLBig = new String[imageFiles.size()];
      for (int i = 0; i < imageFiles.size(); i++) {
        ImageVo ifile = imageFiles.get(i);
        imageURLs[i] = ifile.getBreviaryUrl();
        imageURLBig[i] = ifile.getUrl();
      }

      // A square slide show: width and height both equal the screen width in pixels, for example
      // 1080 by 1080.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displaymetrics.widthPixels, displaymetrics.widthPixels);
      slide_show_image.setLayoutParams(params);

      slide_show_image.setImageData(imageURLs);

      // Visitors do not see an empty brand section. If both brand and version are empty, the whole
      // section is hidden. If only one is empty, just that view is hidden.
      if (!isMine) {
        if (StringUtils.isNullString(resp.getBrand()) && StringUtils.isNullString(resp.getVersion())) {
          layout_brand_info.setVisibility(View.GONE);
        } else {
          layout_brand_info.setVisibility(View.VISIBLE);
          if (StringUtils.isNullString(resp.getBrand()))
            product_brand.setVisibility(View.GONE);
          if (StringUtils.isNullString(resp.getVersion()))
            product_version.setVisibility(View.GONE);
        }
      }

      product_version.setText(resp.getVersion());
      product_brand.setText(resp.getBrand());

      // Maps frequency ONE to FIVE onto ratings 1 to 5. Any other value leaves the rating bar as
      // it was.
      if (resp.getUseFrequencyType() == UseFrequencyType.ONE) {
        product_use_times.setRating(1);
      } else if (resp.getUseFrequencyType() == UseFrequencyType.TWO) {
        product_use_times.setRating(2);
      } else if (resp.getUseFrequencyType() == UseFrequencyType.THREE) {
        product_use_times.setRating(3);
      } else if (resp.getUseFrequencyType() == UseFrequencyType.FOUR) {
        product_use_times.setRating(4);
      } else if (resp.getUseFrequencyType() == UseFrequencyType.FIVE) {
        product_use_times.setRating(5);
      }

      // Maps vote score ONE to FIVE onto ratings 1 to 5 in the same way.
      if (resp.getVoteScoreType() == VoteScoreType.ONE) {
        product_vote_score.setRating(1);
      } else if (resp.getVoteScoreType() == VoteScoreType.TWO) {
        product_vote_score.setRating(2);
      } else if (resp.getVoteScoreType() == VoteScoreType.THREE) {
        product_vote_score.setRating(3);
      } else if (resp.getVoteScoreType() == VoteScoreType.FOUR) {
        product_vote_score.setRating(4);
      } else if (resp.getVoteScoreType() == VoteScoreType.FIVE) {
        product_vote_score.setRating(5);
      }

      // The buy and publish times are set only when the reply carries them. Otherwise the views
      // keep their layout text.
      if (resp.getBuyTime() != null)
        product_buy_time.setText(sdfBuyTime.format(resp.getBuyTime()));
      if (resp.getCreateTime() != null)
        product_publish_time.setText(sdfPublish.format(resp.getCreateTime()));
      product_buy_where.setText(resp.getBuyAddress());
      product_remark.setText(resp.getRemark());
      if (resp.getBuyMoney() != null)
        product_buy_price.setText("" + resp.getBuyMoney());
      if (resp.getBuyNumber() != null)
        product_buy_number.setText("" + resp.getBuyNumber());

      // A missing attachment list is treated as empty, so the grid stays hidden.
      List<AttachmentVo> attachmentFile = resp.getProductAttachments();
      if (attachmentFile == null)
        attachmentFile = new ArrayList<AttachmentVo>();

      // The thumbnail goes into the grid row and the full URL into attachmentURLs at the same
      // index, with the attachment id kept under "itemId".
      if (attachmentFile.size() != 0) {
        product_attachment.setVisibility(View.VISIBLE);
        imageItemAttachment.clear();
        attachmentURLs = new String[attachmentFile.size()];
        for (int i = 0; i < attachmentFile.size(); i++) {
          AttachmentVo ifile = attachmentFile.get(i);

          HashMap<String, Object> attachmentMap = new HashMap<String, Object>();
          attachmentMap.put("itemImage", ifile.getBreviaryUrl());
          attachmentMap.put("itemId", ifile.getAttachmentId());
          imageItemAttachment.add(attachmentMap);

          attachmentURLs[i] = ifile.getUrl();
        }
        simpleAdapterAttachment.notifyDataSetChanged();
      } else {
        product_attachment.setVisibility(View.GONE);
      }

      // The counter uses the full list, which includes the signed-in user if they liked the
      // product. The grid shows the first 5 entries, taken before that user is removed. With 7
      // likes including the user, the counter shows 7, the grid shows 5, and favUsers is left with
      // 6.
      prodcut_favorite_count.setText("" + resp.getFavorites().size());
      favUsers = resp.getFavorites();
      int favoriteLen = 5;
      if (favoriteLen > favUsers.size()) {
        favoriteLen = favUsers.size();
      }
      favoriteList.clear();
      HashMap<String, Object> map = new HashMap<String, Object>();

      for (int i = 0; i < favoriteLen; i++) {
        UserVo vo = favUsers.get(i);
        map = new HashMap<String, Object>();
        map.put("itemAccount", vo.getAccount());
        map.put("itemImage", vo.getHeadImage());
        map.put("itemName", vo.getName());
        map.put("itemSex", vo.getSex());
        map.put("itemId", vo.getUserId());
        favoriteList.add(map);
      }
      adapterFavorite.notifyDataSetChanged();
      if (favoriteList.size() == 0) {
        layout_favorite_info.setVisibility(View.GONE);
      } else {
        layout_favorite_info.setVisibility(View.VISIBLE);
      }
      // A like of the signed-in user sets isFavorite, so the next tap deletes it, and leaves
      // favUsers, which the two reply handlers count without the current user.
      isFavorite = removeLoginUser(favUsers);

      // Collections follow the same steps as likes: a full count, up to 5 grid entries taken
      // before the signed-in user is removed, and then the removal.
      prodcut_collection_count.setText("" + resp.getCollections().size());
      collectionUsers = resp.getCollections();
      int collectionLen = 5;
      if (collectionLen > collectionUsers.size()) {
        collectionLen = collectionUsers.size();
      }
      collectionList.clear();
      map = new HashMap<String, Object>();
      HashMap<String, Object> mapCollection = null;
      for (int i = 0; i < collectionLen; i++) {
        UserVo vo = collectionUsers.get(i);
        mapCollection = new HashMap<String, Object>();
        mapCollection.put("itemAccount", vo.getAccount());
        mapCollection.put("itemImage", vo.getHeadImage());
        mapCollection.put("itemName", vo.getName());
        mapCollection.put("itemSex", vo.getSex());
        mapCollection.put("itemId", vo.getUserId());
        collectionList.add(mapCollection);
      }
      adapterCollection.notifyDataSetChanged();
      if (collectionList.size() == 0) {
        layout_collection_info.setVisibility(View.GONE);
      } else {
        layout_collection_info.setVisibility(View.VISIBLE);
      }
      // The same for a collection of the signed-in user.
      isCollection = removeLoginUser(collectionUsers);
      // Returns to the top once the page content has replaced the empty layout.
      scroll.scrollTo(0, 0);
    }
  };

  /**
   * Takes the signed-in user out of users; true if they were in it.
   */
  private boolean removeLoginUser(List<UserVo> users) {
    boolean found = false;
    // Walking backwards keeps the indexes still to visit unchanged after a removal, and every
    // matching entry is removed, duplicates included. Each entry needs a non-null user id.
    for (int i = users.size() - 1; i >= 0; i--) {
      if (users.get(i).getUserId().intValue() == getLoginUserId()) {
        users.remove(i);
        found = true;
      }
    }
    return found;
  }

  /**
   * Asks for both counters, the comment count and a page of comments for this product, after
   * commentMaxId. CountHandler handles the reply.
   */
  private void getInteraction(int productId) {
    InteractionReq iareq = new InteractionReq();
    Setting setting = new Setting(this);
    iareq.setFavoriteCount(true);
    iareq.setCollectionCount(true);
    iareq.setCommentCount(true);
    iareq.setCommentList(true);
    iareq.setMaxId(commentMaxId);
    // Pages hold 10 comments.
    iareq.setSize(10);
    iareq.setProductId(productId);
    // The user key is read directly from the "UKEY" setting rather than through getUKey.
    iareq.setUkey(setting.getString("UKEY", null));
    InteractionHandler interactionHandler = new InteractionHandler(this, iareq, CountHandler);
    try {
      ObjectOnlyClient.interaction(iareq, interactionHandler, this);
    } catch (AccountException e) {
      e.printStackTrace();
    } catch (UnknownException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the product query with the current queryProductType and sets isMine from it before any
   * reply arrives; getHandler later recomputes both from the owner's id. commentList is cleared
   * before the first interaction fetch so that CountHandler's addAll starts from empty.
   */
  private void getProduct(int productId) {
    ProductReq preq = new ProductReq();
    preq.setProductId(productId);
    preq.setUkey(getUKey());
    preq.setQueryType(queryProductType);
    if (preq.getQueryType() == QueryProductType.MY)
      isMine = true;
    else
      isMine = false;
    ProductHandler handler = new ProductHandler(this, preq, getHandler);
    try {
      ObjectOnlyClient.product(preq, handler, this);
    } catch (AccountException e) {
      e.printStackTrace();
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    } catch (UnknownException e) {
      e.printStackTrace();
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // The list is emptied before the first interaction request is sent.
    commentList.clear();
    getInteraction(productId);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Only the first back key event closes the screen. Repeats from a held key go to the default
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
}
