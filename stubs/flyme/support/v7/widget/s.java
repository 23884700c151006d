// Stand-in for the vendor UI library's linear layout manager: only its orientation is used.
package flyme.support.v7.widget;

import android.content.Context;

public class s {
    final int orientation;

    public s(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
