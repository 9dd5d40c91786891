/*
 * Confirms removal of a product image. init parses the reply into respBody, and handleSuccess
 * sends a blank Message to the Handler passed at construction. No field of the reply reaches the
 * receiver, so the message itself marks success.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.ProductDeleteImageReq;
import com.pelrano.vo.response.ProductDeleteImageResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 为商品删除图片接口
 *
 */
public class ProductDeleteImageHandler extends BaseHttpHandler<ProductDeleteImageResp> {

    private ProductDeleteImageReq req = null;

    /**
     * Set by init only; nothing in this class reads it after parsing.
     */
    private ResponseBodys<ProductDeleteImageResp> respBody = null;

    Handler handler;

    public ProductDeleteImageHandler(Context ctx) {
        super(ctx);
    }

    public ProductDeleteImageHandler(Context ctx, ProductDeleteImageReq req, Handler handler) {
        super(ctx);
        this.req = req;
        this.handler = handler;
    }

    @Override
    public void handleSuccess() {
        // The message carries no data. A receiver shared with other calls has no field here to
        // tell this reply apart.
        Message msg = new Message();
        handler.sendMessage(msg);
    }

    @Override
    public void init(Header[] headers, String response) {
        try {
            TypeReference<ResponseBodys<ProductDeleteImageResp>> ref = new TypeReference<ResponseBodys<ProductDeleteImageResp>>() {
            };
            // A failed parse is printed, and respBody keeps whatever it held before.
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
