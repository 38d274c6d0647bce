package io.fabric.sdk.android.services.events;

/**
 * A listener for file roll overs.
 */
public interface RollOverListener {

    /**
     * Called when a file roll over is performed.
     * @param rolledOverFile the name of the rolled over file, or null if no file was rolled over
     */
    public void onRollOver( String rolledOverFile );
}
