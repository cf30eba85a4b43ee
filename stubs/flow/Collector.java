// Stand-in for kotlinx.coroutines' FlowCollector (not on the path), without its type parameter or members.
package flow;

public interface Collector {
}
