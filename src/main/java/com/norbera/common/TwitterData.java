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

public class TwitterData extends java.util.Observable {
    public TwitterData(TwitterData.TwitterDataHandler handler) { }
    public void Request(Context context, String url) { }
    public void ReadTwitterData(Context context) { }
    public String GetTwitterAsHtmlRotating(Context context) { return null; }
    public boolean TwitterCycled() { return false; }
    public void ResetTwitterCycled() { }
    public interface TwitterDataHandler {
        void TwitterDataUpdate(Context context);
        void TwitterDataUpdateFailed();
    }
}
