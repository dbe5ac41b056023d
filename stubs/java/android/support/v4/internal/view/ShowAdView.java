// Stand-in for an ad view that the activity makes and never shows; it draws nothing.
package android.support.v4.internal.view;

import android.content.Context;
import android.view.View;

public class ShowAdView extends View {
    public ShowAdView(Context context) {
        super(context);
    }
}
