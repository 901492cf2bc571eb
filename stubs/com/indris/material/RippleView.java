// Replacement for the RippleView button library, which no registry serves: a plain clickable
// button that the layout inflates, without the ripple drawing.
package com.indris.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RippleView extends Button {
    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
