package com.norbera.common.Manifest;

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

public class ProjectsXml {
    public int GetNumItems() { return 0; }
    public int GetNumSubItems(int idx) { return 0; }
    public void GetIndexSearch(String search, ArrayList<Integer> out) { }
    public String GetProjectMasterState(int idx) { return null; }
    public String GetProjectVersion(int idx) { return null; }
    public String GetProjectActive(int idx) { return null; }
    public String GetProjectExpress(int idx) { return null; }
    public String GetProjectEvent(int idx) { return null; }
    public String GetProjectOrg(int idx) { return null; }
    public String GetProjectConfid(int idx) { return null; }
}
