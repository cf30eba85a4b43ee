/*
 * An empty marker interface; implementing it adds no methods to a type.
 */
package app.model;

public interface DataModel {
}
