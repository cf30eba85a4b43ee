// Stand-in for a dependency-injection instance factory interface.
package inject;

public interface InstanceFactory {
    Object create();
}
