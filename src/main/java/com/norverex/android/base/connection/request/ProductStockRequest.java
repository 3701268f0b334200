/*
 * Request for the stock of one product, identified by an int id that forms the body, equality,
 * hashing and the toString suffix.
 */
package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.JSONObject;

import java.util.Objects;

public class ProductStockRequest extends JsonRequest {

    private final int productId;

    public ProductStockRequest(int productId) {
        super("product stock");
        this.productId = productId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductStockRequest that = (ProductStockRequest) o;
        return productId == that.productId;
    }

    @Override
    protected JSONObject getRequestBody() throws org.json.JSONException {
        JSONObject payload = new JSONObject();
        payload.put("id", productId);
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(productId);
    }

    @Override
    public String toString() {
        // Product 12 gives the base string followed by "{mProductId=12}".
        return super.toString() + "{" +
                "mProductId=" + productId +
                '}';
    }
}
