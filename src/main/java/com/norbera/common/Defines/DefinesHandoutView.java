package com.norbera.common.Defines;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.util.*;
import com.norbera.common.*;
import com.norbera.common.Adapter.*;
import com.norbera.common.Data.*;
import com.norbera.common.DataSources.*;
import com.norbera.common.Defines.*;
import com.norbera.common.Manager.*;
import com.norbera.common.Manifest.*;
import com.norbera.common.Util.*;
import com.norbera.common.View.*;

public class DefinesHandoutView {
    public DefinesHandoutView(Context context, DefinesHandoutViewHandler handler) { }
    public void SetPadding(int l, int t, int r, int b) { }
    public void AddCredit(Context context, boolean bEnable, int state) { }
    public void AddSchedule(Context context, boolean bEnable, int state) { }
    public void AddLike(Context context, boolean bEnable, int state) { }
    public void AddNotes(Context context, boolean bEnable, int state) { }
    public void AddMap(Context context, boolean bEnable) { }
    public void AddNearMe(Context context, boolean bEnable) { }
    public void AddShare(Context context, boolean bEnable, int state) { }
    public void AddComment(Context context, boolean bEnable, boolean bState) { }
    public View BuildView(Context context) { return null; }
}
