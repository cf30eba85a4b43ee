package app.accessibility;

/**
 * Carries a CollectionItemInfo as an Object, the form getRowTitle2/getColumnTitle2 take.
 */
public final class CollectionInfo {
    public final Object itemInfo;

    public CollectionInfo(Object itemInfo) {
        this.itemInfo = itemInfo;
    }
}
