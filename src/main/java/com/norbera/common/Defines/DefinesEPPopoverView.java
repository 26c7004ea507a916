package com.norbera.common.Defines;

import android.content.Context;

import com.norbera.common.EPPopoverView;
import com.norbera.common.PopoverView;

import java.util.ArrayList;

/**
 * Builds a list's filter popover (EPPopoverView) below its header and names the filters that are
 * on. The lists are shared with the popover, which keeps states up to date.
 */
public class DefinesEPPopoverView extends DefinesView {

    private final EPPopoverView mPopover;
    private final ArrayList<String> mNames;
    private final ArrayList<String> mCaptions;
    private final ArrayList<Boolean> mStates;

    /**
     * states comes filled by EPPopoverView.FillFilters; bStore is not used.
     */
    public DefinesEPPopoverView(Context context, ArrayList<String> names, ArrayList<String> captions,
            ArrayList<String> icons, ArrayList<Boolean> states, int nFilters, int nSecondaryFilters,
            int headerHeight, String tableName, boolean bStore, PopoverView.PopoverViewHandler handler) {
        mNames = names;
        mCaptions = captions;
        mStates = states;
        mPopover = new EPPopoverView(context, names, captions, icons, states, nFilters, nSecondaryFilters,
                headerHeight, tableName, handler);
        view = mPopover;
    }

    public EPPopoverView GetPopover() {
        return mPopover;
    }

    public void ClearAllFilters(Context context) {
        for (String name : mNames) {
            mPopover.SetState(context, name, false);
        }
    }

    public void UpdateFilterState(Context context) {
        mPopover.UpdateFilterState(context);
    }

    /** prefix followed by the captions of the filters that are on, e.g. "Filter: Liked, Notes". */
    public String GetCurrentFilterString(String prefix) {
        String text = prefix;
        String separator = "";
        for (int i = 0; i < mNames.size(); ++i) {
            if (mStates.get(i)) {
                text += separator + mCaptions.get(i);
                separator = ", ";
            }
        }
        return text;
    }
}
