package com.norbera.common.Defines;

import android.content.Context;
import android.view.View;

/**
 * Base of the Defines view builders. Each one makes its Android view, and BuildView hands it out.
 * An activity's SetHandler returns one, and NorbeRaActivity shows what its BuildView gives.
 */
public class DefinesView {

    protected View view = null;

    public View BuildView(Context context) {
        return view;
    }
}
