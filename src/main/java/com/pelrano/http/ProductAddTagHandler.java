/*
 * Reports the id of a newly added product tag. init parses the reply into respBody. handleSuccess
 * sends that id to the Handler given at construction, leaving msg.obj and what unset. Since only
 * init assigns respBody, handleSuccess needs init to have parsed a body first.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.ProductAddTagReq;
import com.pelrano.vo.response.ProductAddTagResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 为商品添加标签接口
 *
 */
public class ProductAddTagHandler extends BaseHttpHandler<ProductAddTagResp> {

    private ProductAddTagReq req = null;

    /**
     * Holds the parsed reply between init and handleSuccess; null until a parse succeeds.
     */
    private ResponseBodys<ProductAddTagResp> respBody = null;

    Handler handler;

    public ProductAddTagHandler(Context ctx) {
        super(ctx);
    }

    public ProductAddTagHandler(Context ctx, ProductAddTagReq req, Handler handler) {
        super(ctx);
        this.req = req;
        this.handler = handler;
    }

    /**
     * Sends the new product-tag id in msg.arg1.
     */
    @Override
    public void handleSuccess() {
        Message msg = new Message();
        msg.arg1 = respBody.getData().getProductTagId();
        handler.sendMessage(msg);
    }

    @Override
    public void init(Header[] headers, String response) {
        try {
            TypeReference<ResponseBodys<ProductAddTagResp>> ref = new TypeReference<ResponseBodys<ProductAddTagResp>>() {
            };
            // If parsing throws, the error is printed and respBody is left unchanged.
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
