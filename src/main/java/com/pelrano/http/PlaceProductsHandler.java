/*
 * Turns a reply listing the products of a place into grid rows and hands them to a Handler. init
 * parses the response into respBody. handleSuccess copies the reply's maxId back into the request
 * object, then maps each ProductVo to a HashMap of image, name, id and three counters, and sends
 * the list in msg.obj. The request is the caller's own object, so a later send of that same
 * request carries the maxId taken from this reply.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.ProductVo;
import com.pelrano.vo.request.PlaceProductsReq;
import com.pelrano.vo.response.PlaceProductsResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 进入场所,获得此场所的所有商品接口
 *
 */
public class PlaceProductsHandler extends BaseHttpHandler<PlaceProductsResp> {

    private PlaceProductsReq req;

    private Handler handler;

    /**
     * Set only by init; handleSuccess reads both maxId and the product array from it.
     */
    private ResponseBodys<PlaceProductsResp> respBody = null;

    public PlaceProductsHandler(Context ctx) {
        super(ctx);
    }

    public PlaceProductsHandler(Context ctx, PlaceProductsReq req, Handler handler) {
        super(ctx);
        this.req = req;
        this.handler = handler;
    }

    @Override
    public void handleSuccess() {
        // This runs before the message is sent, so the request already holds the new maxId by the
        // time the receiver gets the rows.
        req.setMaxId(respBody.getData().getMaxId());

        List<ProductVo> list = respBody.getData().getArray();
        // One map per product, in reply order. An empty array still produces a message, holding an
        // empty list.
        ArrayList<HashMap<String, Object>> gridItem = new ArrayList<HashMap<String, Object>>();
        for (ProductVo productVo : list) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", productVo.getProductImage());
            map.put("itemName", productVo.getName());
            map.put("productId", productVo.getProductId());
            map.put("collectionNum", productVo.getCollectionNum());
            map.put("commentNum", productVo.getCommentNum());
            map.put("favoriteNum", productVo.getFavoriteNum());
            gridItem.add(map);
        }

        Message msg = new Message();
        msg.obj = gridItem;
        handler.sendMessage(msg);
    }

    @Override
    public void init(Header[] headers, String response) {
        try {
            TypeReference<ResponseBodys<PlaceProductsResp>> ref = new TypeReference<ResponseBodys<PlaceProductsResp>>() {
            };
            // On a parse error the exception is printed and respBody is not replaced.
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
