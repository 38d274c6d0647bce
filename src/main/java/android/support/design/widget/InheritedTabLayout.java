package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's TabLayout (kept in the support package beside TabLayout) whose tab titles the home
 * screen restyles for the selected tab.
 */
public class InheritedTabLayout extends TabLayout {

    public InheritedTabLayout(Context context) {
        super(context);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The title view of a tab: the first TextView in its tab view, or null.
     */
    public TextView getTabTextView(Tab tab) {
        return tab == null ? null : findText(tab.view);
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
