/*
 * Reports the result of updating a place's image. init parses the reply into respBody.
 * handleSuccess checks the reply status; when it equals ResponseStatus.SUCCESS and a Handler was
 * supplied, it sends the returned file path. Unlike the list handlers, it passes the result in the
 * message's Bundle under "pathImage" rather than in msg.obj.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelrano.enums.ResponseStatus;
import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.PlaceUpdateReq;
import com.pelrano.vo.response.PlaceUpdateResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 场所更新图片接口
 *
 */
public class PlaceUpdateHandler extends BaseHttpHandler<PlaceUpdateResp> {

    Handler handler = null;

    private PlaceUpdateReq req = null;

    private ResponseBodys<PlaceUpdateResp> respBody = null;

    /**
     * Built this way the handler stays null, so handleSuccess sends nothing even for a successful
     * reply.
     */
    public PlaceUpdateHandler(Context ctx) {
        super(ctx);
    }

    public PlaceUpdateHandler(Context ctx, PlaceUpdateReq req) {
        super(ctx);
        this.req = req;
    }

    public PlaceUpdateHandler(Context ctx, PlaceUpdateReq req, Handler handler) {
        super(ctx);
        this.req = req;
        this.handler = handler;
    }

    @Override
    public void handleSuccess() {
        // A reply with any other status sends no message, so the receiver hears nothing in that
        // case.
        if (respBody.getStatus().equals(ResponseStatus.SUCCESS)) {
            if (handler != null) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The receiver must read the path with getData().getString("pathImage"); msg.obj
                // is left empty.
                bundle.putString("pathImage", respBody.getData().getFilePath());
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void init(Header[] headers, String response) {
        try {
            TypeReference<ResponseBodys<PlaceUpdateResp>> ref = new TypeReference<ResponseBodys<PlaceUpdateResp>>() {
            };
            // Parse failures are only printed, and respBody keeps its earlier value.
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
