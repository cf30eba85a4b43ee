/*
 * Holds one purchased product's details as public mutable fields, alongside string constants that
 * name the key for each value. AppEvents.trackPurchase passes a list of these products to the
 * commerce logger.
 */
package app.event;

import org.json.JSONObject;

public final class CommerceProduct {
    /**
     * Commerce Product Object
     */

    /**
     *  Commerce Product's Key
     */
    public static final String KEY_STRING_PRODUCT_ID = "product_id";
    public static final String KEY_STRING_PRODUCT_NAME = "product_name";
    public static final String KEY_DOUBLE_SALES = "sales";

    public static final String KEY_DOUBLE_PRICE = "price";
    public static final String KEY_INT_CURRENCY = "currency";
    public static final String KEY_INT_QUANTITY = "quantity";

    public static final String KEY_DOUBLE_DISCOUNT = "discount";
    public static final String KEY_STRING_CATEGORIES = "categories";

    public String productId;
    public String productName;
    public Currency currency;
    public double price;
    public int quantity;
    public double sales;

    public ProductCategories categories;
    /**
     * Unlike the params classes, extraAttr starts as null here.
     */
    public JSONObject extraAttr;

}
