/*
 * An empty, instantiable class with no fields or methods of its own.
 */
package app.base;

public class BaseRequest {
}
