/*
 * Marks a request as an upload; it adds nothing to IRequest.
 */
package tv.athena.http.api;

public interface IUpLoadRequest<T> extends IRequest<T> {
}
