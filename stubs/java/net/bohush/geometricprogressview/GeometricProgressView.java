// Stand-in for the outside GeometricProgressView (a progress animation view, not served here): a plain View.
package net.bohush.geometricprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GeometricProgressView extends View {
    public GeometricProgressView(Context context) {
        super(context);
    }

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
