// Stand-in for a repackaged array map (androidx.collection ArrayMap's role); built and dropped, nothing read.
package collection;

public class LookupMap {
}
