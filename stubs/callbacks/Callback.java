// Stand-in for a merged library's record callback (obfuscated), passed through.
package callbacks;

public interface Callback {
}
