/*
 * Reports a newly added product attachment to a Handler. The constructor snapshots the request's
 * file path into path, and init parses the reply into respBody. handleSuccess then sends a single
 * HashMap in msg.obj, holding both paths and the attachment id. Because the request's path is read
 * again at success time, the two path entries differ only if the request was changed after
 * construction.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.ProductAddAttachmentReq;
import com.pelrano.vo.response.ProductAddAttachmentResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 为商品添加附件接口
 *
 */
public class ProductAddAttachmentHandler extends BaseHttpHandler<ProductAddAttachmentResp> {

    private ProductAddAttachmentReq req;

    Handler handler;

    /**
     * Request file path as it stood at construction time. It is kept apart from req so a later
     * change to the request does not alter it.
     */
    private String path;

    private ResponseBodys<ProductAddAttachmentResp> respBody = null;

    public ProductAddAttachmentHandler(Context ctx) {
        super(ctx);
    }

    public ProductAddAttachmentHandler(Context ctx, ProductAddAttachmentReq req, Handler handler) {
        super(ctx);
        this.req = req;
        // req must not be null, because its path is read here.
        this.path = req.getFilePath();
        this.handler = handler;
    }

    @Override
    public void handleSuccess() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The local path the request was made with, and the cloud URL the client put in the
        // request before posting it. Only the id comes from the server's reply.
        map.put("itemImage", path);
        map.put("itemUrl", req.getFilePath());
        // The id is the only value in the map taken from the parsed reply, so this line needs init
        // to have stored a body.
        map.put("itemId", respBody.getData().getAttachmentId());
        Message msg = new Message();
        msg.obj = map;
        handler.sendMessage(msg);
    }

    @Override
    public void init(Header[] headers, String response) {
        try {
            TypeReference<ResponseBodys<ProductAddAttachmentResp>> ref = new TypeReference<ResponseBodys<ProductAddAttachmentResp>>() {
            };
            // Parse failures are printed only, leaving respBody as it was.
            respBody = JsonUtils.toObject(response, ref);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
