// Stand-in for a merged library's generic holder (obfuscated); kind 5 only casts to it.
package q;

public class Holder<T> {
}
