package com.norbera.common;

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

public class NorbeRaViewFactory {
    public static View CreateMediaCell(Activity activity, MediaData data, boolean b1, boolean bLike, boolean bNote, EPListItemHandler handler) { return null; }
    public static View FillMessageItemView(Context context, View view, MessageInfo info, Object extra) { return null; }
    public static View CreateGroupViewNoArrow(Context context) { return null; }
    public static void FillGroupViewNoArrow(Context context, View view, String title) { }
}
