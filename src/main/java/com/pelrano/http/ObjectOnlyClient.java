/*
 * Sends the app's server requests: most endpoint methods take a request object, a response handler
 * and a Context, and pass the object to post, which turns it into JSON and starts an asynchronous
 * POST to BASE_URL plus a fixed path on one shared AsyncHttpClient. The server's reply goes
 * straight to the handler. Register and login check account and password lengths first and throw
 * AccountException before anything is sent. The image and attachment methods upload or delete the
 * file in cloud storage first, and call post only from that task's success callback. Exceptions
 * raised while a request is being started are rethrown as UnknownException, and getStatus and
 * getErrorMessage read the reply's JSON fields.
 */
package com.pelrano.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelrano.R;
import com.pelrano.exceptions.AccountException;
import com.pelrano.exceptions.NetworkNotConnectException;
import com.pelrano.exceptions.UnknownException;
import com.pelrano.utils.JsonUtils;
import com.pelrano.utils.NetworkUtils;
import com.pelrano.utils.QCloudUtils;
import com.pelrano.vo.request.BannersReq;
import com.pelrano.vo.request.CollectionCreateReq;
import com.pelrano.vo.request.CollectionDeleteReq;
import com.pelrano.vo.request.CollectionProductsReq;
import com.pelrano.vo.request.CollectionUsersReq;
import com.pelrano.vo.request.CommentCreateReq;
import com.pelrano.vo.request.CommentDeleteReq;
import com.pelrano.vo.request.FavoriteCreateReq;
import com.pelrano.vo.request.FavoriteDeleteReq;
import com.pelrano.vo.request.FavoriteUsersReq;
import com.pelrano.vo.request.FeedsReq;
import com.pelrano.vo.request.FriendApplyReq;
import com.pelrano.vo.request.FriendResponseReq;
import com.pelrano.vo.request.FriendsReq;
import com.pelrano.vo.request.InteractionReq;
import com.pelrano.vo.request.OtherUserInfoReq;
import com.pelrano.vo.request.PlaceCreateReq;
import com.pelrano.vo.request.PlaceDeleteReq;
import com.pelrano.vo.request.PlaceListReq;
import com.pelrano.vo.request.PlaceProductsReq;
import com.pelrano.vo.request.PlaceReq;
import com.pelrano.vo.request.PlaceUpdateReq;
import com.pelrano.vo.request.ProductAddAttachmentReq;
import com.pelrano.vo.request.ProductAddImageReq;
import com.pelrano.vo.request.ProductAddTagReq;
import com.pelrano.vo.request.ProductCreateReq;
import com.pelrano.vo.request.ProductDeleteAttachmentReq;
import com.pelrano.vo.request.ProductDeleteImageReq;
import com.pelrano.vo.request.ProductDeleteTagReq;
import com.pelrano.vo.request.ProductReq;
import com.pelrano.vo.request.ProductUpdateReq;
import com.pelrano.vo.request.PublicVersionReq;
import com.pelrano.vo.request.QCloudSignReq;
import com.pelrano.vo.request.SystemMessageCleanReq;
import com.pelrano.vo.request.SystemMessageReq;
import com.pelrano.vo.request.TagCreateReq;
import com.pelrano.vo.request.TagDeleteReq;
import com.pelrano.vo.request.TagListReq;
import com.pelrano.vo.request.TagProductsReq;
import com.pelrano.vo.request.UserExistReq;
import com.pelrano.vo.request.UserInfoReq;
import com.pelrano.vo.request.UserLoginReq;
import com.pelrano.vo.request.UserRegisterReq;
import com.pelrano.vo.request.UserUpdateReq;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares the one client below along with its timeout and
 * header setup; the class is used without creating instances.
 */
public class ObjectOnlyClient
{

    /**
     * Registration and login paths are kept as constants because userRegister and userLogin post
     * to them; every other endpoint writes its path inline at the call.
     */
    public static final String URL_USER_REGISTER = "/user/register";
    public static final String URL_USER_LOGIN = "/user/login";
    /**
     * Read once when the class loads, from the system property pelrano.server, falling back to the
     * given address when the property is not set; changing the property later has no effect on
     * requests.
     */
    public static final String BASE_URL = System.getProperty("pelrano.server", "http://www.app-server.example/");
    /**
     * Key in the server's JSON reply whose value getStatus compares with "success".
     */
    public static final String STATUS = "status";
    /**
     * Key in the server's JSON reply that getErrorMessage returns as the error text.
     */
    public static final String ERRMSG = "errmsg";
    public static final String UKEY = "ukey";
    /**
     * A single AsyncHttpClient shared by every request in this class, so any setting applied to
     * it, such as the timeout below or anything setHeader adds, affects all calls at once.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Runs in the static initializer, so the timeout is in place before the first request can
        // use the shared client.
        client.setTimeout(20);
    }

    /**
     * Plain string concatenation with no slash handling: for the path "/feed/feeds" the result is
     * BASE_URL followed directly by "/feed/feeds", keeping whatever slashes both parts already
     * carry.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    /**
     * Wraps the whole object as JSON text under one form field named "data" rather than one field
     * per property.
     */
    private static RequestParams getRequestParams(Object obj) {
        RequestParams params = new RequestParams();

        String data = null;
        // If serialization throws, the stack trace is printed and data stays null, so the "data"
        // field is added with a null value.
        try {
            data = JsonUtils.toString(obj);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        params.add("data", data);

        return params;
    }

    /**
     * Called by both post overloads right before each request, so headers added here would apply
     * to every endpoint through the shared client.
     */
    public static void setHeader(AsyncHttpClient client) {
    }

    /**
     * 判断请求执行后是否成功
     */
    public static boolean getStatus(JSONObject response) throws JSONException {
        // Case-insensitive match, so "success" or "SUCCESS" both give true and any other value
        // gives false; org.json's getString throws JSONException when the status key is absent.
        return response.getString(STATUS).equalsIgnoreCase("success");
    }

    /**
     * 获取返回的错误信息
     */
    public static String getErrorMessage(JSONObject response) throws JSONException {
        // Returns the errmsg field as a string; as with getStatus, a reply without that key makes
        // getString throw JSONException.
        return response.getString(ERRMSG);
    }

    /**
     * JSON overload used by the endpoint methods: it checks connectivity, turns obj into a UTF-8
     * JSON body and starts an asynchronous POST whose outcome is delivered only to
     * responseHandler.
     */
    public static void post(Context context, String url, Object obj, AsyncHttpResponseHandler responseHandler) throws NetworkNotConnectException {
        // When no network is reported, the else branch shows a long toast and sends nothing; this
        // overload does not throw NetworkNotConnectException in that case, so callers get no
        // exception and the handler is never called.
        if (NetworkUtils.isNetworkConnected(context)) {
            setHeader(client);

            // Starts as null and is set only if serialization succeeds; each failure kind is
            // caught separately and only printed.
            StringEntity se = null;
            try {
                se = new StringEntity(JsonUtils.toString(obj), "UTF-8");
                // The content type is set on the entity and also passed to client.post below, both
                // as application/json with UTF-8, so the server receives a JSON body rather than
                // form fields.
                se.setContentType("application/json;charset=UTF-8");
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The Context is passed to the client along with the absolute URL; the call returns at
            // once, and the reply or failure reaches responseHandler later.
            client.post(context, getAbsoluteUrl(url), se, "application/json;charset=UTF-8", responseHandler);
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Form-parameter overload: unlike the JSON overload, it throws NetworkNotConnectException when
     * offline instead of showing a toast, and it sends params as a form without passing the
     * Context to the client.
     */
    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) throws NetworkNotConnectException {
        if (!NetworkUtils.isNetworkConnected(context)) {
            throw new NetworkNotConnectException();
        }

        setHeader(client);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * 用户注册
     *
     * @throws AccountException
     */
    public static void userRegister(UserRegisterReq req, UserRegisterHandler userRegisterHandler, Context context) throws AccountException, UnknownException {
        // An account that is null, empty or only whitespace is rejected with the "account null"
        // message before the length check runs.
        if (req.getAccount() == null || req.getAccount().trim().equalsIgnoreCase("")) {
            throw new AccountException(context.getString(R.string.error_account_null));
        } else {
            int length = req.getAccount().length();
            // The length is taken from the untrimmed account and must be between 6 and 20
            // inclusive: "abcde" (5) fails, "abcdef" (6) and a 20-character account pass, and 21
            // characters fail. Surrounding spaces count, so " abcde" (6) passes.
            if (length < 6 || length > 20) {
                throw new AccountException(context.getString(R.string.error_account_length));
            }
        }

        // The password gets the same two checks as the account, empty first and then a length of 6
        // to 20 inclusive on the untrimmed value; it is checked only after the account has passed.
        if (req.getPassword() == null || req.getPassword().trim().equalsIgnoreCase("")) {
            throw new AccountException(context.getString(R.string.error_password_null));
        } else {
            int length = req.getPassword().length();
            if (length < 6 || length > 20) {
                throw new AccountException(context.getString(R.string.error_password_length));
            }
        }

        try {
            // Any exception thrown while the request is being started, checked or runtime, is
            // rethrown as UnknownException with the localized unknown-error text and the original
            // as its cause. Errors reported later by the server go only to the handler.
            post(context, URL_USER_REGISTER, req, userRegisterHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * 用户登录
     *
     * @throws AccountException
     */
    public static void userLogin(UserLoginReq req, UserLoginHandler userLoginHandler, Context context) throws AccountException, UnknownException {
        // Same validation as userRegister in the same order: account empty, account length,
        // password empty, password length. The first rule that fails decides which
        // AccountException is thrown.
        if (req.getAccount() == null || req.getAccount().trim().equalsIgnoreCase("")) {
            throw new AccountException(context.getString(R.string.error_account_null));
        } else {
            int length = req.getAccount().length();
            if (length < 6 || length > 20) {
                throw new AccountException(context.getString(R.string.error_account_length));
            }
        }

        if (req.getPassword() == null || req.getPassword().trim().equalsIgnoreCase("")) {
            throw new AccountException(context.getString(R.string.error_password_null));
        } else {
            int length = req.getPassword().length();
            if (length < 6 || length > 20) {
                throw new AccountException(context.getString(R.string.error_password_length));
            }
        }

        try {
            // Posts to URL_USER_LOGIN; userLoginHandler must extend AsyncHttpResponseHandler for
            // this call to compile, and it receives the server's reply directly.
            post(context, URL_USER_LOGIN, req, userLoginHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * The endpoint methods from here on do no local validation; each posts its request to one
     * fixed path and rethrows any exception raised at start as UnknownException.
     */
    public static void banners(BannersReq req, BannersHandler bannersHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/banner/banners", req, bannersHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void collectionCreate(CollectionCreateReq req, CollectionCreateHandler collectionCreateHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/createCollection", req, collectionCreateHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void collectionDelete(CollectionDeleteReq req, CollectionDeleteHandler collectionDeleteHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/deleteCollection", req, collectionDeleteHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void collectionProducts(CollectionProductsReq req, CollectionProductsHandler collectionProductsHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/collectionProducts", req, collectionProductsHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Although named for collections, this posts under the /user paths, as favoriteUsers and
     * friends do below.
     */
    public static void collectionUsers(CollectionUsersReq req, CollectionUsersHandler collectionUsersHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/user/collectionUsers", req, collectionUsersHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void commentCreate(CommentCreateReq req, CommentCreateHandler commentCreateHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/createComment", req, commentCreateHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void commentDelete(CommentDeleteReq req, CommentDeleteHandler commentDeleteHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/deleteComment", req, commentDeleteHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void favoriteCreate(FavoriteCreateReq req, FavoriteCreateHandler favoriteCreateHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/createFavorite", req, favoriteCreateHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void favoriteDelete(FavoriteDeleteReq req, FavoriteDeleteHandler favoriteDeleteHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/deleteFavorite", req, favoriteDeleteHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void favoriteUsers(FavoriteUsersReq req, FavoriteUsersHandler favoriteUsersHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/user/favoriteUsers", req, favoriteUsersHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Fetches feed data from /feed/feeds; the reply handling lives entirely in feedsHandler.
     */
    public static void feeds(FeedsReq req, FeedsHandler feedsHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/feed/feeds", req, feedsHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void friendApply(FriendApplyReq req, FriendApplyHandler friendApplyHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/friend/apply", req, friendApplyHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void friendResponse(FriendResponseReq req, FriendResponseHandler friendResponseHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/friend/response", req, friendResponseHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void friends(FriendsReq req, FriendsHandler friendsHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/user/friendUsers", req, friendsHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void interaction(InteractionReq req, InteractionHandler interactionHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/feed/interaction", req, interactionHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void otherUserInfo(OtherUserInfoReq req, OtherUserInfoHandler otherUserInfoHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/user/otherInfo", req, otherUserInfoHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Reads one place from /place/place, while placeList below reads from /place/places; the two
     * differ only by path and request type.
     */
    public static void place(PlaceReq req, PlaceHandler placeHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/place/place", req, placeHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void placeCreate(PlaceCreateReq req, PlaceCreateHandler placeCreateHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/place/create", req, placeCreateHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void placeDelete(PlaceDeleteReq req, PlaceDeleteHandler placeDeleteHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/place/delete", req, placeDeleteHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void placeList(PlaceListReq req, PlaceListHandler placeListHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/place/places", req, placeListHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void placeProducts(PlaceProductsReq req, PlaceProductsHandler placeProductsHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/placeProducts", req, placeProductsHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void placeUpdate(PlaceUpdateReq req, PlaceUpdateHandler placeUpdateHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/place/update", req, placeUpdateHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void product(ProductReq req, ProductHandler productHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/product", req, productHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Two-stage flow: req's file path is uploaded to cloud storage as a photo task first, and the
     * server post happens only inside the upload success callback. If the file path is null,
     * nothing is uploaded or posted and the handler is not called.
     */
    public static void productAddAttachment(final ProductAddAttachmentReq req, final ProductAddAttachmentHandler handler, final Context context) throws AccountException, UnknownException {
        try {
            String image = req.getFilePath();
            if(image != null) {
                UploadTask task;
                // The parameters are final so the anonymous listener can capture req, handler and
                // context and use them after the upload finishes.
                task = new PhotoUploadTask(image, new IUploadTaskListener() {
                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {
                        // State changes and progress are only logged under the QCloudUtils tag;
                        // the handler hears nothing until the upload succeeds or fails.
                        Log.w("QCloudUtils", state.getDesc());
                    }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {
                        Log.w("QCloudUtils", String.valueOf(sendSize));
                    }

                    @Override
                    public void onUploadSucceed(FileInfo result) {
                        Log.w("QCloudUtils", result.url);

                        // add path to post
                        try {
                            // Overwrites the local path on the caller's request object with the
                            // uploaded file's URL before posting, so the server receives the cloud
                            // URL; the caller's req keeps the URL afterwards.
                            req.setFilePath(result.url);
                            post(context, "/product/addAttachment", req, handler);
                        } catch (NetworkNotConnectException e) {
                            // A NetworkNotConnectException here is printed and not passed to the
                            // handler, so the handler may get neither success nor failure for this
                            // upload.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUploadFailed(int ret, String msg) {
                        Log.e("QCloudUtils", ret + msg);

                        // Upload failure goes to the handler rather than as an exception: the
                        // error text is a fixed prefix ("attachment upload failed") followed by
                        // the service's message, and then handleFailure is called.
                        handler.setErrorMessage("附件上传失败，" + msg);
                        handler.handleFailure();
                    }
                });

                // Queues the task with the upload manager from the QCloudUtils singleton; the
                // listener above receives every later state change.
                QCloudUtils.getInstance().getUploadManager().upload(task);
            }
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Same upload-then-post sequence as productAddAttachment, differing only in the server path
     * /product/addImage and the failure message prefix.
     */
    public static void productAddImage(final ProductAddImageReq req, final ProductAddImageHandler handler, final Context context) throws AccountException, UnknownException {
        try {
            String image = req.getFilePath();
            if(image != null) {
                UploadTask task;
                task = new PhotoUploadTask(image, new IUploadTaskListener() {
                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {
                        Log.w("QCloudUtils", state.getDesc());
                    }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {
                        Log.w("QCloudUtils", String.valueOf(sendSize));
                    }

                    @Override
                    public void onUploadSucceed(FileInfo result) {
                        Log.w("QCloudUtils", result.url);

                        // add path to post
                        try {
                            // As with attachments, req's file path is replaced by the uploaded
                            // URL, so after this point the request holds the remote address, not
                            // the local file.
                            req.setFilePath(result.url);
                            post(context, "/product/addImage", req, handler);
                        } catch (NetworkNotConnectException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUploadFailed(int ret, String msg) {
                        Log.e("QCloudUtils", ret + msg);

                        // The prefix here reads "image upload failed", which tells this failure
                        // apart from the attachment one in the handler's error message.
                        handler.setErrorMessage("图片上传失败，" + msg);
                        handler.handleFailure();
                    }
                });

                QCloudUtils.getInstance().getUploadManager().upload(task);
            }
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Links a tag to a product through /tag/addProductTag; no cloud storage is involved, unlike
     * image and attachment changes.
     */
    public static void productAddTag(ProductAddTagReq req, ProductAddTagHandler productAddTagHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/tag/addProductTag", req, productAddTagHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void productCreate(ProductCreateReq req, ProductCreateHandler productCreateHandler, Context context) throws AccountException, UnknownException {
        try {
            // Product creation is not posted from this method; it builds a ProductCreateTask with
            // the context, request and handler and runs it, and any exception thrown while it
            // starts is wrapped like the others.
            new ProductCreateTask(context, req, productCreateHandler).execute();
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Reverse of the add flow: the remote file named by req's file path is deleted through the
     * upload manager first, and the server record is removed by a post only after that deletion
     * succeeds.
     */
    public static void productDeleteAttachment(final ProductDeleteAttachmentReq req, final ProductDeleteAttachmentHandler handler, final Context context) throws AccountException, UnknownException {
        try {
            String url = req.getFilePath();
            FileDeleteTask filetask = new FileDeleteTask(url, new FileDeleteTask.IListener() {
                @Override
                public void onSuccess(Void result) {
                    try {
                        // The post runs only on successful cloud deletion, so if the deletion
                        // fails the server keeps its attachment entry and the handler gets a
                        // failure.
                        post(context, "/product/deleteAttachment", req, handler);
                    } catch (NetworkNotConnectException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int ret, String msg) {
                    // Deletion failure sets a prefix meaning "attachment delete failed" plus the
                    // service message and calls handleFailure; no exception reaches the caller.
                    handler.setErrorMessage("附件删除失败，" + msg);
                    handler.handleFailure();
                }
            });

            // Delete tasks go through sendCommand, not upload as the add flows do.
            QCloudUtils.getInstance().getUploadManager().sendCommand(filetask);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Same delete-then-post sequence as productDeleteAttachment, for images, posting to
     * /product/deleteImage.
     */
    public static void productDeleteImage(final ProductDeleteImageReq req, final ProductDeleteImageHandler handler, final Context context) throws AccountException, UnknownException {
        try {
            String url = req.getFilePath();
            FileDeleteTask filetask = new FileDeleteTask(url, new FileDeleteTask.IListener() {
                @Override
                public void onSuccess(Void result) {
                    try {
                        post(context, "/product/deleteImage", req, handler);
                    } catch (NetworkNotConnectException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int ret, String msg) {
                    // The message prefix here means "image delete failed", and handleFailure is
                    // called the same way as for attachments.
                    handler.setErrorMessage("图片删除失败，" + msg);
                    handler.handleFailure();
                }
            });

            QCloudUtils.getInstance().getUploadManager().sendCommand(filetask);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Removes a product's tag through /tag/deleteProductTag, the counterpart of productAddTag.
     */
    public static void productDeleteTag(ProductDeleteTagReq req, ProductDeleteTagHandler productDeleteTagHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/tag/deleteProductTag", req, productDeleteTagHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void productUpdate(ProductUpdateReq req, ProductUpdateHandler productUpdateHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/update", req, productUpdateHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Posts req to /public/version; what the reply holds is up to publicVersionHandler.
     */
    public static void publicVersion(PublicVersionReq req, PublicVersionHandler publicVersionHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/public/version", req, publicVersionHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void systemMessage(SystemMessageReq req, SystemMessageHandler systemMessageHandler, Context context) throws AccountException, UnknownException {
        try {
            // No request is sent: the handler's success path runs at once on the calling thread,
            // and req is not read.
            systemMessageHandler.handleSuccess();
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Unlike systemMessage above, this one does post to the server, at /system/cleanMessage.
     */
    public static void systemMessageClean(SystemMessageCleanReq req, SystemMessageCleanHandler systemMessageCleanHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/system/cleanMessage", req, systemMessageCleanHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * The tag endpoints create, delete and list tags under /tag/, while tagProducts below posts
     * under /product/.
     */
    public static void tagCreate(TagCreateReq req, TagCreateHandler tagCreateHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/tag/create", req, tagCreateHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void tagDelete(TagDeleteReq req, TagDeleteHandler tagDeleteHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/tag/delete", req, tagDeleteHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void tagList(TagListReq req, TagListHandler tagListHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/tag/userTags", req, tagListHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void tagProducts(TagProductsReq req, TagProductsHandler tagProductsHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/product/tagProducts", req, tagProductsHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Posts to /user/exists through the JSON overload, so it gets the toast-and-skip behaviour
     * when offline rather than an exception.
     */
    public static void userExist(UserExistReq req, UserExistHandler userExistHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/user/exists", req, userExistHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void userInfo(UserInfoReq req, UserInfoHandler userInfoHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/user/info", req, userInfoHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    public static void userUpdate(UserUpdateReq req, UserUpdateHandler userUpdateHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/user/update", req, userUpdateHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

    /**
     * Requests a signature from /user/qCloudSign; the reply goes to qCloudSignHandler, and nothing
     * in this class stores it.
     */
    public static void getQCloudSign(QCloudSignReq req, QCloudSignHandler qCloudSignHandler, Context context) throws AccountException, UnknownException {
        try {
            post(context, "/user/qCloudSign", req, qCloudSignHandler);
        } catch (Exception e) {
            throw new UnknownException(context.getString(R.string.error_unknown), e);
        }
    }

}
