// Stand-in for a merged library's record payload (obfuscated), passed through.
package managers;

public interface Payload {
}
