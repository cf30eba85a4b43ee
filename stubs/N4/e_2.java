// Stand-in for Play services' OnSuccessListener (obfuscated): told a task's result.
package N4;

public interface e_2 {
    void r(Object result);
}
