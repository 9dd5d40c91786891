/*
 * Reports the outcome of creating a product through msg.arg2: 1 on success, with the new product
 * id in msg.arg1, and 0 on failure. init parses the reply into respBody for handleSuccess to read.
 * Both callbacks do nothing when no Handler was given. ProductCreateTask also calls handleFailure
 * directly when an upload fails, so a failure message can arrive before any request is posted.
 */
package com.pelrano.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.utils.JsonUtils;
import com.pelrano.vo.request.ProductCreateReq;
import com.pelrano.vo.response.ProductCreateResp;
import com.pelrano.vo.response.ResponseBodys;

import java.io.IOException;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

/**
 * 商品创建接口
 *
 */
public class ProductCreateHandler extends BaseHttpHandler<ProductCreateResp> {

	Handler handler = null;

	private ProductCreateReq req = null;

	private ResponseBodys<ProductCreateResp> respBody = null;

	public ProductCreateHandler(Context ctx) {
		super(ctx);
	}

	public ProductCreateHandler(Context ctx, ProductCreateReq req,
			Handler handler) {
		super(ctx);
		this.req = req;
		this.handler = handler;
	}

	@Override
	public void handleSuccess() {
		if (handler != null) {
			Message msg = new Message();
			// arg2 is the success flag the receiver checks. arg1 holds the product id only in this
			// branch.
			msg.arg2 = 1;
			msg.arg1 = respBody.getData().getProductId();
			handler.sendMessage(msg);
		}
	}

	@Override
	public void handleFailure() {
		if (handler != null) {
			Message msg = new Message();
			// arg1 stays zero here, so it carries no id on failure. A receiver must check arg2
			// before reading arg1.
			msg.arg2 = 0;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void init(Header[] headers, String response) {
		try {
			TypeReference<ResponseBodys<ProductCreateResp>> ref = new TypeReference<ResponseBodys<ProductCreateResp>>() {
			};
			// Parse errors are printed only, and respBody keeps its earlier value.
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
