/*
 * Customizes the base main activity: after views are built it may open a unit-test activity, it
 * reports having no handler, returns the given view unchanged, and leaves its startup and
 * did-you-know hooks empty.
 */
package com.norbera.swe16;

import android.content.Context;
import android.content.Intent;

import com.norbera.common.Defines.DefinesView;
import com.norbera.common.NorbeRaBaseMain2;

public class NorbeRaMain extends NorbeRaBaseMain2 
{
	private boolean bRunUnitTest = false;

	public void Startup() 
	{
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() 
	{
		// The flag starts false, so no test activity opens and only the base setup below runs.
		if (bRunUnitTest)
		{
			Context context = getBaseContext();
			Intent intent = new Intent();
			intent.setClass( context, com.norbera.unittest.UnitTestActivity.class );
			startActivity( intent );
		}
		
		return super.BuildActivityAfterViewsCreated();
	}
	
	@Override
	protected boolean HasHandler() 
	{
		return false;
	}

	@Override
	protected DefinesView SetHandler(DefinesView v) 
	{
		return v;
	}

	@Override
	public void CallDidYouKnow(Context context, int index) 
	{
	}
}
