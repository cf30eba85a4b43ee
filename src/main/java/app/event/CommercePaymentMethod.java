/*
 * Names a payment method as a string, with shared constants for four common methods and a
 * case-insensitive lookup by name.
 */
package app.event;

public final class CommercePaymentMethod {
    public static final int CreditCardIdx = 1;
    public static final int BankTransferIdx = 2;
    public static final int MobilePaymentIdx = 3;
    public static final int ETCIdx = 4;

    public static final CommercePaymentMethod CreditCard = new CommercePaymentMethod("CreditCard");
    public static final CommercePaymentMethod BankTransfer = new CommercePaymentMethod("BankTransfer");
    public static final CommercePaymentMethod MobilePayment = new CommercePaymentMethod("MobilePayment");
    public static final CommercePaymentMethod ETC = new CommercePaymentMethod("ETC");

    public final String name;

    /**
     * The public constructor allows custom names; AppEvents builds one with a null name when no
     * method is given.
     */
    public CommercePaymentMethod(String name) {
        this.name = name;
    }

    /**
     * Matching ignores case, so creditcard returns CreditCard; any unmatched name returns ETC, and
     * a null name throws on the first equalsIgnoreCase call.
     */
    public static CommercePaymentMethod fromName(String name) {
        if (name.equalsIgnoreCase(CreditCard.name)) {
            return CreditCard;
        } else if (name.equalsIgnoreCase(BankTransfer.name)) {
            return BankTransfer;
        } else if (name.equalsIgnoreCase(MobilePayment.name)) {
            return MobilePayment;
        } else{
            return ETC;
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}
