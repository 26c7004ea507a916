package com.norbera.common.Defines;

import android.view.View;

/**
 * Supplies the content of a DefinesBasicView.
 */
public interface DefinesBasicViewHandler {
    View DefinesBasicViewItemView();
}
