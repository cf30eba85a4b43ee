// Stand-in for Play services' OnFailureListener (obfuscated): told a task's exception.
package N4;

public interface d_2 {
    void D(Exception exception);
}
