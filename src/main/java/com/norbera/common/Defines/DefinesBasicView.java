package com.norbera.common.Defines;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The body of a screen whose content comes from its handler. NorbeRaActivity makes one for an
 * activity whose HasHandler() is true and passes it to SetHandler. In a vertical DefinesLinearView
 * it takes the height left over.
 */
public class DefinesBasicView extends DefinesView {

    private DefinesBasicViewHandler handler = null;
    private LinearLayout layout;

    public DefinesBasicView(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view = layout;
    }

    public void SetHandler(DefinesBasicViewHandler handler) {
        this.handler = handler;
    }

    public void SetBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    /**
     * Asks the handler for its content the first time. Later calls return the same view.
     */
    @Override
    public View BuildView(Context context) {
        if (handler != null && layout.getChildCount() == 0) {
            layout.addView(handler.DefinesBasicViewItemView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public View GetView() {
        return view;
    }
}
