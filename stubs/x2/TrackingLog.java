// Stand-in for androidx.work's ConstraintTrackingWorker log tag (not served; obfuscated).
package x2;

public final class TrackingLog {
    public static final String TAG = "WM-ConstraintTrkngWrkr";
}
