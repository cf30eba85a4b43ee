/*
 * Holds a commerce product's category list in a raw LinkedList, with a limit constant of five and
 * one key name for each position.
 */
package app.event;

import java.util.LinkedList;

public final class ProductCategories {

    /**
     * Category list of a commerce product.
     */


    /**
     *  Commerce Product's Category Key
     */
    public static final int MAX_COMMERCE_CATEGORY_NUMBER = 5;
    public static final String KEY_STRING_CATEGORY_1 = "category1";
    public static final String KEY_STRING_CATEGORY_2 = "category2";
    public static final String KEY_STRING_CATEGORY_3 = "category3";
    public static final String KEY_STRING_CATEGORY_4 = "category4";
    public static final String KEY_STRING_CATEGORY_5 = "category5";

    /**
     * The field is final, but the list it refers to can still be added to.
     */
    public final LinkedList categories = new LinkedList();
}
