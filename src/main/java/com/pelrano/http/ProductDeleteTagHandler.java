/*
 * Handles the reply to removing a tag from a product. init parses the response into respBody.
 * handleSuccess is empty and the class holds no Handler, so a successful delete sends no message
 * to any caller.
 */
package com.pelrano.http;

import android.content.Context;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.ProductDeleteTagReq;
import com.pelrano.vo.response.ProductDeleteTagResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 为商品删除标签接口
 *
 */
public class ProductDeleteTagHandler extends BaseHttpHandler<ProductDeleteTagResp> {

    private ProductDeleteTagReq req = null;

    /**
     * Assigned by init; nothing here reads it afterwards.
     */
    private ResponseBodys<ProductDeleteTagResp> respBody = null;

    public ProductDeleteTagHandler(Context ctx) {
        super(ctx);
    }

    public ProductDeleteTagHandler(Context ctx, ProductDeleteTagReq req) {
        super(ctx);
        this.req = req;
    }

    /**
     * Does nothing, so success produces no callback or message.
     */
    @Override
    public void handleSuccess() {
    }

    @Override
    public void init(Header[] headers, String response) {
        try {
            TypeReference<ResponseBodys<ProductDeleteTagResp>> ref = new TypeReference<ResponseBodys<ProductDeleteTagResp>>() {
            };
            // Parse errors are printed only, and respBody keeps its earlier value.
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
