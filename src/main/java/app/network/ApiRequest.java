/*
 * Final subclass of BaseRequest that adds no members of its own.
 */
package app.network;

import app.base.BaseRequest;

public final class ApiRequest extends BaseRequest {
}
