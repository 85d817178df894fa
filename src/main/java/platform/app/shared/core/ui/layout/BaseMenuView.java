package platform.app.shared.core.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row or column of menu entries with even spacing between them.
 */
public class BaseMenuView extends LinearLayout {
    public BaseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts px between each child and the one before it. */
    public void setChildSpacing(int px) {
        for (int i = 1; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                if (getOrientation() == HORIZONTAL) {
                    ((MarginLayoutParams) params).leftMargin = px;
                } else {
                    ((MarginLayoutParams) params).topMargin = px;
                }
            }
        }
        requestLayout();
    }
}
