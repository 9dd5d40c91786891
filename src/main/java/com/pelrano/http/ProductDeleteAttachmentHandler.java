/*
 * Confirms removal of a product attachment. init parses the reply into respBody. handleSuccess
 * then sends an empty Message to the Handler given at construction and never reads the parsed
 * body, so the receiver learns only that the call succeeded.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.ProductDeleteAttachmentReq;
import com.pelrano.vo.response.ProductDeleteAttachmentResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 为商品删除附件接口
 *
 */
public class ProductDeleteAttachmentHandler extends
        BaseHttpHandler<ProductDeleteAttachmentResp> {

    private ProductDeleteAttachmentReq req = null;

    /**
     * Filled by init; handleSuccess does not read it.
     */
    private ResponseBodys<ProductDeleteAttachmentResp> respBody = null;

    Handler handler;

    public ProductDeleteAttachmentHandler(Context ctx) {
        super(ctx);
    }

    public ProductDeleteAttachmentHandler(Context ctx, ProductDeleteAttachmentReq req,
            Handler handler) {
        super(ctx);
        this.req = req;
        this.handler = handler;
    }

    @Override
    public void handleSuccess() {
        // No what, arg or obj values are set. The arrival of the message is the whole signal.
        Message msg = new Message();
        handler.sendMessage(msg);
    }

    @Override
    public void init(Header[] headers, String response) {
        try {
            TypeReference<ResponseBodys<ProductDeleteAttachmentResp>> ref = new TypeReference<ResponseBodys<ProductDeleteAttachmentResp>>() {
            };
            // Parse errors are printed and go no further, and respBody stays unchanged.
            respBody = JsonUtils.toObject(response, ref);
        }
        catch (JsonParseException e) {
            e.printStackTrace();
        }
        catch (JsonMappingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

}
