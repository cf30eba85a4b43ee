// Stand-in for Firebase transport's TransportScheduleCallback (not served; obfuscated): null on success, else the failure.
package results;

public interface ResultCallback {
    void onComplete(Exception error);
}
