package com.norbera.unittest;

import android.app.Activity;

/**
 * Started by NorbeRaMain only when its bRunUnitTest flag is set.
 */
public class UnitTestActivity extends Activity {
}
