/*
 * Parses the reply to a product stock request into ProductStock when the code is 200.
 */
package com.norverex.android.base.connection.ack;

import callback.ResponseCallback;
import com.norverex.android.base.connection.request.ProductStockRequest;
import com.norverex.android.base.model.ProductStock;
import org.json.JSONObject;

public class ModelResponseHandler extends ResponseAck<ProductStock, ProductStockRequest> {

    public ModelResponseHandler(ProductStockRequest request, ResponseCallback<ProductStock, ProductStockRequest> callback) {
        super(request, callback);
    }

    @Override
    protected ProductStock parseBody(int code, Integer subCode, String message, Object body) {
        ProductStock stock = null;
        // For any code other than 200 the stock is null. For 200, the body is checked as a
        // JSONObject and passed to fromJson.
        if (code == 200) {
            requireInstance(body, JSONObject.class);
            stock = ProductStock.fromJson((JSONObject) body);
        }
        return stock;
    }
}
