/*
 * Wraps a currency code string, with fourteen shared constants, and its toString returns the code.
 */
package app.event;

public final class Currency {
    public static final Currency KR_KRW = new Currency("KRW");
    public static final Currency US_USD = new Currency("USD");
    public static final Currency JP_JPY = new Currency("JPY");
    public static final Currency EU_EUR = new Currency("EUR");
    public static final Currency UK_GBP = new Currency("GBP");
    public static final Currency CN_CNY = new Currency("CNY");
    public static final Currency TW_TWD = new Currency("TWD");
    public static final Currency HK_HKD = new Currency("HKD");
    public static final Currency ID_IDR = new Currency("IDR");
    public static final Currency IN_INR = new Currency("INR");
    public static final Currency RU_RUB = new Currency("RUB");
    public static final Currency TH_THB = new Currency("THB");
    public static final Currency VN_VND = new Currency("VND");
    public static final Currency MY_MYR = new Currency("MYR");

    public final String code;

    /**
     * The constructor is public and does no check, so codes other than the constants can be
     * created.
     */
    public Currency(String code) {
        this.code = code;
    }

    /**
     * Returns the code unchanged, for example US_USD gives USD.
     */
    @Override
    public String toString() {
        return this.code;
    }
}
