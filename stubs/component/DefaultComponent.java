// Stand-in for a dependency-injection default component (nothing about it is read).
package component;

public class DefaultComponent {
}
