package com.norverex.android.base.connection.request;

import com.norverex.android.base.connection.JsonRequest;

import org.json.c_2;

import java.util.Objects;

public class ProductStockRequest extends JsonRequest {

    /**
     * Only a single int id is sent; there are no other fields.
     */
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
    protected c_2 getRequestBody() {
        c_2 payload = new c_2();
        payload.L("id", productId);
        return payload;
    }

    @Override
    public int hashCode() {
        return Objects.hash(productId);
    }

    @Override
    public String toString() {
        // For product 7 this appends "{mProductId=7}" to the base string.
        return super.toString() + "{" +
                "mProductId=" + productId +
                '}';
    }
}
