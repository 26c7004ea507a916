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

public class MECard {
    public MECard() { }
    public boolean Decode(String str) { return false; }
    public String Encode(int n) { return null; }
    public String GetFirstName() { return null; }
    public String GetLastName() { return null; }
    public String GetTitle() { return null; }
    public String GetOrg() { return null; }
    public String GetPhone() { return null; }
    public String GetEmail() { return null; }
    public String GetURL() { return null; }
    public String GetNote() { return null; }
    public void SetFirstName(String s) { }
    public void SetLastName(String s) { }
    public void SetTitle(String s) { }
    public void SetOrg(String s) { }
    public void SetPhone(String s) { }
    public void SetEmail(String s) { }
    public void SetURL(String s) { }
    public void SetNote(String s) { }
}
