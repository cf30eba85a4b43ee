// Stand-in for a repackaged array set (androidx.collection ArraySet's role); built and dropped, nothing read.
package collection;

public class LookupSet {
}
