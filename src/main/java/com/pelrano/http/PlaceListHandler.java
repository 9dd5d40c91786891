/*
 * Turns a place-list reply into rows and hands them to the caller's Handler. init parses the raw
 * response text into respBody; handleSuccess then reads that body, builds one HashMap per place
 * and sends the whole list as msg.obj. handleSuccess depends on init having stored a parsed body
 * first, since respBody starts as null and only init assigns it.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.PlaceListReq;
import com.pelrano.vo.response.PlaceListResp;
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
 * 获得场所列表接口
 *
 */
public class PlaceListHandler extends BaseHttpHandler<PlaceListResp> {

    private PlaceListReq req = null;

    /**
     * Parsed reply: written by init and read by handleSuccess. It stays null until a parse
     * succeeds.
     */
    private ResponseBodys<PlaceListResp> respBody = null;

    private Handler handler;

    public PlaceListHandler(Context ctx, PlaceListReq req, Handler handler) {
        super(ctx);
        this.req = req;
        this.handler = handler;
    }

    @Override
    public void handleSuccess() {
        List<PlaceListResp.Place> list = respBody.getData().getArray();
        // One map per place, in reply order. An empty array still sends a message, holding an
        // empty list.
        ArrayList<HashMap<String, Object>> gridItem = new ArrayList<HashMap<String, Object>>();
        for (PlaceListResp.Place placeVo : list) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // itemId and placeId both carry the place id, so a reader of either key gets the same
            // value.
            map.put("itemId", placeVo.getPlaceId());
            map.put("itemImage", placeVo.getPlaceImage());
            map.put("itemName", placeVo.getPlaceName());
            map.put("subItem", placeVo.getSubPlaces());
            map.put("placeId", placeVo.getPlaceId());
            gridItem.add(map);
        }
        // what and the arg fields are left at zero. Only msg.obj carries data.
        Message msg = new Message();
        msg.obj = gridItem;
        handler.sendMessage(msg);
    }

    @Override
    public void init(Header[] headers, String response) {
        try {
            TypeReference<ResponseBodys<PlaceListResp>> ref = new TypeReference<ResponseBodys<PlaceListResp>>() {
            };
            // If parsing throws, the exception is only printed and respBody keeps its prior value.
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
