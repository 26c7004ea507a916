package com.norbera.common.View;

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

public class EPItemViews {
    public static EPItemViews.TYPE getViewEnum(Context context, String tableName, String id) { return null; }
    public enum TYPE {
        OTHER, SPEAKER, ATTENDEE, EXHIBITOR, SESSION, MEDIAEXT, MEDIA_AD, MEDIA_YOUTUBE, MEDIA_ALERT, MEDIA_XPUB, MEDIA_PDF, MEDIA_HTML, MEDIA_CACHE_HTML, MEDIA_EXT_HTML, MEDIA_INT_HTML, SEARCH_MORE, SESSION_BANNER_SUBSESSION, SESSION_BANNER_TRACK, DETAIL_AD, SESSION_DETAIL_TITLE, SESSION_DETAIL_TIME_LOC, SESSION_DETAIL_DESCRIPTION, DETAIL_COMMENT, SESSION_DETAIL_HANDOUT;
    }
}
