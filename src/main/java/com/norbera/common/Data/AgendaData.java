package com.norbera.common.Data;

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

public class AgendaData extends com.norbera.common.Data.TableData {
    public AgendaData() { }
    public String GetDate() { return null; }
    public String GetTitle() { return null; }
    public String GetParentId() { return null; }
    public String GetCategory() { return null; }
    public String GetStart() { return null; }
    public String GetStop() { return null; }
    public int GetStartInt() { return 0; }
    public int GetStopInt() { return 0; }
    public String GetLocation() { return null; }
    public String GetSessionNum() { return null; }
    public String GetDesc() { return null; }
    public int GetNumSpeaker() { return 0; }
    public String GetSpeaker() { return null; }
    public int GetNumOrg() { return 0; }
    public String GetOrg() { return null; }
    public int GetNumMedia() { return 0; }
    public String GetMedia() { return null; }
    public int GetNumSubSession() { return 0; }
}
