package satellite.yy.com.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A transparent layer laid over an activity's content. It counts the touches that pass through it
 * and never takes them.
 */
public class TrackLayout extends FrameLayout {
    private int touchCount;

    public TrackLayout(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchCount++;
        }
        return false;
    }

    public int getTouchCount() {
        return touchCount;
    }
}
