// Stand-in for a Play services work item (obfuscated): starts its work and yields the task of it.
package u5;

public interface i_2 {
    N4.h_2 call() throws Exception;
}
