package tv.athena.http.api;

import kotlin.Metadata;

/**
 * An IRequest subtype for uploads that adds no methods of its own.
 */
@Metadata
public interface IUpLoadRequest<T> extends IRequest<T> {
}
