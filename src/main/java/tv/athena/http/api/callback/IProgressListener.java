/*
 * Reports progress as a current amount against a total, both longs.
 */
package tv.athena.http.api.callback;

public interface IProgressListener {
    void onProgress(long current, long total);
}
