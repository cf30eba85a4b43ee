// Stand-in for the media player's MediaPeriodId (obfuscated): the id of a period, by its uid.
package M0;

public class B_2 {
    public final Object periodUid;

    public B_2(Object periodUid) {
        this.periodUid = periodUid;
    }
}
