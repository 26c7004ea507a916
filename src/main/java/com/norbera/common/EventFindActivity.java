/*
 * Lets the user search the cached projects list for events and launches either the single match or
 * a list of matches by URN. Creation reads an optional "event:find" URN from the "url" extra into
 * a cancel mode and an organization filter, loads the cached projects data and asks for a fresh
 * projects.xml. The find button runs submitButton, which rereads that cache, collects matching
 * indices, filters them through IsValidState and builds the launch URN. The text typed so far and
 * any open message dialog are carried across recreation through the saved state.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbera.common.Manifest.ProjectsXml;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.EPUtility;
import com.norbera.common.Util.LogUtil;
import com.norbera.epbaseinfo.ResHelper;

import java.util.ArrayList;

public class EventFindActivity extends NorbeRaActivity
	implements ProjectsData.ProjectsDataHandler, View.OnClickListener  {
	
	private static final String TAG = "EventFindActivity";

	private TextView mTitleText;
	private EditText mEditText;
	private Button mFindButton;
	private ProjectsData projectsData = null;
	private String mSavedInputText = "";
	private String mSavedDialogText = "";
	private String type = "";
	private String only_org = "";
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		// Makes sure the event directory for the primary confid exists before any project data is
		// read.
		ApplicationData.CreateEventDirectory(this, ApplicationData.Get(this).GetPrimaryConfid(this));
		
		// Default mode; any type other than "cancel" sends the cancel button to the
		// toast-then-delayed-exit path.
		type = "exit";
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String urn = extras.getString("url");
			ArrayList<String> values = new ArrayList<String>();
			// ParseURN fills values with the segments after event:find; one value sets type, two
			// set type and the organization filter, and any other count keeps the defaults.
			if (EPUtility.ParseURN(urn, "event", "find", values)) {
				
				if(values.size() == 1)
					type = values.get(0);
				else if(values.size() == 2) {
					type = values.get(0);
					only_org = values.get(1);
				}
			}
		}
		// Reading the cached copy first lets a search work before the request below finishes; the
		// update callbacks only log, so submitButton rereads the cache itself.
		projectsData = new ProjectsData(this);
		projectsData.ReadProjectsData(this);
		
		String url = ApplicationData.Get(this).GetDomain(this);
		url += "doc/clients/projects.xml";
		
		if(ApplicationData.isOnline(this))
			projectsData.Request(this, url);
		else
			projectsData.Request(this, url);
				
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	protected View BuildView() {
        View v = getLayoutInflater().inflate(ResHelper.LAYOUT_ACTIVITY_EVENT_FIND, mBaseRelLayout);
        
        mTitleText = (TextView) v.findViewById(ResHelper.ID_TITLE);
        mTitleText.setText(EPLocal.GetString(163));
        
        mEditText = (EditText) v.findViewById(ResHelper.ID_INPUT_TEXT);
        // The saved text can be null when the restored bundle lacked the key, hence the check.
        if (mSavedInputText != null && mEditText != null) {
        	mEditText.setText(mSavedInputText);
        }
        mFindButton = (Button) v.findViewById(ResHelper.ID_FIND_EVENT_BUTTON);
        mFindButton.setOnClickListener(this);
        mFindButton.setText(EPLocal.GetString(399));
        
        return v;
	}

	@Override
	public void ProjectsDataUpdate(Context context) {
		LogUtil.i(TAG, "ProjectsDataUpdate");
	}

	@Override
	public void ProjectsDataUpdateFailed() {
		LogUtil.i(TAG, "ProjectsDataUpdateFailed");
	}
	
	/**
	 * A project passes when its master state fits the mode, its version is not "0", active and
	 * event are "1", express is "1" in the Express edition, and its org equals only_org when a
	 * filter is set. Example: in proof mode a "published" state passes, while in published mode a
	 * "proof" state fails.
	 */
	private boolean IsValidState(int idx) {
		boolean validEvent = false;
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		String state = projectsXml.GetProjectMasterState(idx);
		String version = projectsXml.GetProjectVersion(idx);
		String active = projectsXml.GetProjectActive(idx);
		String express = projectsXml.GetProjectExpress(idx);
		String event = projectsXml.GetProjectEvent(idx);
		String org = projectsXml.GetProjectOrg(idx);
		
		String current = "published";
		if(ApplicationData.IsProof(this))
			current = "proof";
		
		if(current.equals("published")) {
			if(state.equals(current))
				validEvent = true;
		}
		else if(current.equals("proof")) {
			if(state.equals("proof") || state.equals("published"))
				validEvent = true;
		}
		
		// Editions other than Express accept any value of express.
		boolean validEdition = true;
		if(ApplicationData.GetDefine(this, "EP_EDITION").equals("Express")) {
			if(express.equals("1"))
				validEdition = true;
			else
				validEdition = false;
		}
		
		// An empty only_org means no organization filter.
		if(only_org.length() > 0) {
			if(only_org.equals(org) == false)
				validEvent = false;
		}
		
		return validEvent && !version.equals("0") && active.equals("1") && validEdition && event.equals("1");
	}
	
	private void DisplayMsg(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
               .setCancelable(false)
               .setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   mSavedDialogText = "";
                   }
               })
               .setNegativeButton(EPLocal.GetString(13), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        mSavedDialogText = "";
                   }
               });
        AlertDialog alert = builder.create();
        
        // Stored before showing so onSaveInstanceState can persist the message and onCreate can
        // show it again; both buttons clear it once the user answers.
        mSavedDialogText = msg;
        alert.show();
	}
	
	private void submitButton() {
		String search = "";
		
		if (mEditText != null) {
			search = mEditText.getText().toString();
		}
		
		// Rereads the cache so a projects.xml stored by the request made at creation is used.
		projectsData.ReadProjectsData(this);
		
		ArrayList<Integer> confidIndexList = new ArrayList<Integer>();
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		if (projectsXml.GetNumItems() == 0) {
			DisplayMsg(EPLocal.GetString(199));
		}
		else {
			// The literal "all" selects indices 0 to GetNumSubItems(0)-1 instead of running a
			// search.
			if (search.equals("all")) {
				for (int i = 0; i < projectsXml.GetNumSubItems(0); i++) {
					confidIndexList.add(i);
				}
			}
			else {
				projectsXml.GetIndexSearch(search, confidIndexList);
			}
			
			if (confidIndexList.size() > 0) {
				//If there is only one option launch
				if(confidIndexList.size() == 1) {
					
					// A single match launches its start URN directly, but only if it passes
					// IsValidState.
					if(IsValidState(confidIndexList.get(0))) {
						String urn = "urn:norbera:all:event:start:";
						
						urn += projectsXml.GetProjectConfid(confidIndexList.get(0));
						NorbeRaLaunchFactory.LaunchURN(this, urn);
					}
					else
						DisplayMsg(EPLocal.GetString(167));
				}
				else {
					//Multiple matches so we display them in the search screen
					boolean bFoundEvent = false;
					// Valid confids are joined with "|"; with confids A and C valid and B invalid
					// the result is "urn:norbera:all:event:nosearch:A|C".
					String urn = "urn:norbera:all:event:nosearch:";
					
					for(int i=0; i<confidIndexList.size(); i++) {
						
						if(IsValidState(confidIndexList.get(i))) {
							if(bFoundEvent)
								urn += "|";
							bFoundEvent = true;
							
							String confid = projectsXml.GetProjectConfid(confidIndexList.get(i));
							urn += confid;
						}
					}
					
					if(bFoundEvent)
						NorbeRaLaunchFactory.LaunchURN(this, urn);
					else
						DisplayMsg(EPLocal.GetString(167));				
				}
			}
			else {				
				DisplayMsg(EPLocal.GetString(167));
			}
		}
	}
	
	/**
	 * Base for dialog runnables holding the dialog, its builder and the code field;
	 * GetEventCodeEdit needs eventEdit to have been assigned first.
	 */
	public abstract class FindEventRunnable implements Runnable {
        protected AlertDialog alertDialog;
		protected AlertDialog.Builder builder;
		protected EditText eventEdit = null;
		protected final String identifier = "urn:norbera:udent:eventcode";
		
		public AlertDialog GetAlertDialog () { return alertDialog; }
		public String GetIdentifier() { return identifier; }
		public String GetEventCodeEdit() { return eventEdit.getText().toString(); }
	}

	@Override
	public void onClick(View v) {
		// The id check and the tag checks are independent, so one view could trigger both paths.
		if(v.getId() == ResHelper.ID_FIND_EVENT_BUTTON){
			submitButton(); 
		}
		if (v.getTag() != null) { 
			if (v.getTag().equals("event:cancel")) {
				if (type.equals("cancel")) {
					// Result 12 tells the caller the search was cancelled in cancel mode.
					setResult(12);
					finish();
				}
				else
					cancelButton(); 
			}
			if (v.getTag().equals("HomeButton")){
				super.onClick(v);
			}
		}
		
	}
	
	private void cancelButton() {
		Toast.makeText(this, EPLocal.GetString(219), Toast.LENGTH_SHORT).show();
		// Message 10 reaches exitHandler after 2000 ms, which sets result 10 and finishes, giving
		// the toast time to show.
		exitHandler.sendEmptyMessageDelayed(10, 2000);
	}

    private Handler exitHandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
            setResult(10);
            finish();
          }
    };
    
    @Override
    protected void onSaveInstanceState(Bundle savedState) {
    	super.onSaveInstanceState(savedState);
        
        // Uses mEditText directly, so the views must already be built when state is saved.
        savedState.putString("savedInputText", mEditText.getText().toString());
        savedState.putString("savedDialogText", mSavedDialogText);
    }
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // BuildView also applies mSavedInputText, so the text is restored whether the views are
        // built before or after this point.
        if (icicle != null) {
        	mSavedInputText = icicle.getString("savedInputText");
        	mSavedDialogText = icicle.getString("savedDialogText");
        	
        	if (mEditText != null) {
        		mEditText.setText(mSavedInputText);
        	}
        	
        	if (mSavedDialogText != null && mSavedDialogText.length() > 0) {
        		DisplayMsg(mSavedDialogText);
        	}
        }
    }
}
