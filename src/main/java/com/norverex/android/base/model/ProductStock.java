package com.norverex.android.base.model;

import com.norverex.common.Logger;

import org.json.JSONObject;

/**
 * An object representing the StockStatus of a product.
 */
public class ProductStock {

    public static final String TAG = "h";

    /**
     * Set once; instances come only from fromJson, since the constructor is private.
     */
    public final int id;
    public final int quantity;

    /**
     * Constructor
     *
     * @param id unique identifier of the product.
     *
     * @param quantity the number of this product that is left in stock.
     */
    private ProductStock(final int id, final int quantity){
        this.id = id;
        this.quantity = quantity;
    }

    /**
     * Create an instance of a ProductStock object from a
     * V3 JSONObject.
     *
     * @param jsonObject JSONObject containing V3 StockStatus data.
     *
     * @return null in the case of any exceptions else a ProductStock object.
     */
    public static ProductStock fromJson(JSONObject jsonObject) {
        // Because Exception is caught, a null jsonObject also ends in null rather than an error
        // for the caller.
        try {
            int id = jsonObject.getInt("id");
            int quantity = jsonObject.getInt("quantity");
            return new ProductStock(id, quantity);
        } catch (Exception e){
            Logger.error(TAG, "createFromJSONV3", e);
        }
        return null;
    }

    /**
     * toString()
     *
     * @return String representation of this object.
     */
    @Override
    public String toString() {
        return "ProductStock{" +
                "id=" + id +
                ", quantity=" + quantity +
                '}';
    }
}
