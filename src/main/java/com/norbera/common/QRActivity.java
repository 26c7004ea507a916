/*
 * Runs a camera screen that scans QR codes and acts on what they hold. The "url" intent extra sets
 * the mode: with no extra the screen is send-only and shows a send button, a "qr" URN whose type
 * is "receive" hides the button row, and any other URN leaves both flags false. The camera opens
 * once the preview surface exists: onResume either reopens it at once or waits for surfaceCreated,
 * which also starts the QRActivityHandler decode loop. Each decoded text comes back through
 * decode, which stores a contact card or puts a link in url for mRunInUI to record and launch.
 * onPause clears pending loop messages and closes the camera.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norbera.common.Defines.DefinesTitleButtonHeaderView;
import com.norbera.common.Util.EPLocal;
import com.norbera.common.Util.EPTime;
import com.norbera.common.Util.EPUtility;
import com.norbera.common.Util.LogUtil;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;
import java.util.ArrayList;

public class QRActivity extends NorbeRaActivity implements View.OnClickListener, SurfaceHolder.Callback {

	private static final String TAG = "QRActivity";

    /**
     * Holder of the preview SurfaceView, taken in BuildActivityAfterViewsCreated; onResume uses it
     * to reopen the camera or to register the surface callbacks.
     */
    private SurfaceHolder   mHolder = null;
    /**
     * Created after the content view is set; onPause calls it without a null check, so it must
     * exist before the first pause.
     */
    private QRActivityHandler mQrActivityHandler = null;
 	/**
 	 * Card from the latest successful decode; the note dialog's OK handler later edits and
 	 * re-encodes this same object.
 	 */
 	private MECard 			meCard;
    private ImageView       mQrImageView = null;
    /**
     * Link handed from decode to mRunInUI; it is set before the runnable is posted, and the
     * runnable may rewrite it.
     */
    private String          url = "";
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume checks it to choose between
     * opening the camera now or waiting for the callback.
     */
    private boolean         bHasSurface = false;
    private boolean         bReceiveOnly = false;
    /**
     * Stays true only when the intent carries no "url" extra.
     */
    private boolean         bSendOnly = true;
	
	@Override
	@SuppressWarnings("deprecation")
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
 	  	// If the intent has no extras bundle, the call below throws; the catch logs it and the
 	  	// default send-only mode is kept.
 	  	try {
			Bundle extras	= getIntent().getExtras();
			String urn		= extras.getString("url");
			if (urn != null) {

				bSendOnly		= false;
				ArrayList<String> valueList	= new ArrayList<String>();
				// Only a URN that parses for "qr"/"type" to exactly one value, "receive", turns on
				// receive-only mode.
				if (EPUtility.ParseURN(urn, "qr", "type", valueList)) {
					if (valueList.size() == 1 && valueList.get(0).equals("receive")) {
						bReceiveOnly	= true;
					}
				}
			}
		}
		catch(Exception e) {
			LogUtil.e(TAG, "BeforeActivityCreated: " + e.getLocalizedMessage());
		}

		// A device without a camera gets a toast and the screen finishes; in send-only mode the QR
		// send screen is launched first, so the user still has a way forward.
		boolean bCameraAvailable = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		if (bCameraAvailable) {
			Toast.makeText(this, EPLocal.GetString(297), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, EPLocal.GetString(296), Toast.LENGTH_SHORT).show();
			if (bSendOnly) {
				NorbeRaLaunchFactory.LaunchQRSendActivity(this, this);
			}
			finish();
		}

		// Returns true even on the path that called finish().
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {

		LinearLayout viewArea = new LinearLayout(this);
		viewArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewArea.setOrientation(LinearLayout.VERTICAL);
		viewArea.setGravity(Gravity.CENTER);

		// - 1 - header - adjust depending upon activity.
		resultsHeaderView              = new DefinesTitleButtonHeaderView(this, this, true);
		resultsHeaderView.SetTitle(EPLocal.GetString(258));
		viewArea.addView(resultsHeaderView.BuildView(this));
		
		RelativeLayout relCameraView = new RelativeLayout(this);
		// Weight 1 lets the camera area fill the height left over by the header and the weight-0
		// button row.
		LayoutParams reliParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		relCameraView.setLayoutParams(reliParam);
		viewArea.addView(relCameraView);		
		
		// - 1 - Camera
		SurfaceView cameraView = new SurfaceView(this);
		relCameraView.addView(cameraView);

		// Transparent full-size layer stacked over the SurfaceView in the RelativeLayout, centring
		// the targeting frame over the preview.
		LinearLayout lLayoutLayoutRect = new LinearLayout(this);
		lLayoutLayoutRect.setBackgroundColor(Color.TRANSPARENT);
		lLayoutLayoutRect.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		lLayoutLayoutRect.setGravity(Gravity.CENTER);

		mQrImageView = new ImageView(this);
		mQrImageView.setBackgroundColor(Color.TRANSPARENT);
		mQrImageView.setImageBitmap(ApplicationData.GetBitmapFromAssetImages("images/qr_rect", this));
		lLayoutLayoutRect.addView(mQrImageView);
		relCameraView.addView(lLayoutLayoutRect);

		// Receive-only mode has no button row; any other URN mode adds the row but puts no send
		// button in it.
		if (!bReceiveOnly) {
			LinearLayout buttonsArea = new LinearLayout(this);
			LayoutParams layoutParamsButtonArea = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
			buttonsArea.setLayoutParams(layoutParamsButtonArea);
			buttonsArea.setGravity(Gravity.BOTTOM);

			if (bSendOnly) {
				Button sendBtn = new Button(this);
				sendBtn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
				sendBtn.setText(EPLocal.GetString(104));
				// The tag is what onClick matches on.
				sendBtn.setTag("send");
				sendBtn.setOnClickListener(this);
				buttonsArea.addView(sendBtn);
			}
			viewArea.addView(buttonsArea);
		}
		
		setContentView(viewArea);

        mQrActivityHandler = new QRActivityHandler(this);

        // - 4 - Camera Preview - SurfaceHolder
        mHolder = cameraView.getHolder();
		
		return true;
	}
	
	@Override
	protected void onResume() {

		super.onResume();

		// onPause closed the driver, so a surface that outlived the pause needs the camera opened
		// again here; otherwise surfaceCreated does the opening.
		if (bHasSurface) {
			initCamera(mHolder);
			CameraManager.get().startPreview();
		} else {
			mHolder.addCallback(this);
		}
	}
	
	/**
	 * Sets up the camera manager, sets the preview orientation from the display rotation and opens
	 * the driver on the given surface; IO and runtime failures are logged and return false.
	 */
	private boolean initCamera(SurfaceHolder holder) {
		
		boolean bCameraInitialized = true;
		
        // Open and initialize the camera
        CameraManager.init(getApplication());

		Display display = getWindowManager().getDefaultDisplay();
		int rotation	= display.getRotation();
		int cam_rotation = 0;

		// Map the display rotation to the camera orientation.
		if (rotation == Surface.ROTATION_0) {
			cam_rotation = 90;
		} else if (rotation == Surface.ROTATION_90) {
			cam_rotation = 0;
		} else if (rotation == Surface.ROTATION_180) {
			cam_rotation = 270;
		} else if (rotation == Surface.ROTATION_270) {
			cam_rotation = 180;
		}
		CameraManager.get().setOrientation(cam_rotation);

		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException e) {
			LogUtil.w(TAG, "IOException: " + e.getLocalizedMessage());
			bCameraInitialized = false;
        } catch (RuntimeException e) {
        	LogUtil.w(TAG, "Unexpected error initializating camera: " + e.getLocalizedMessage());
        	bCameraInitialized = false;
        }
		
		return bCameraInitialized;
	}

	@Override
	protected void onPause() {

		super.onPause();

		// Pending loop messages, including a delayed START, are dropped before the camera stops,
		// so no autofocus or frame request reaches a closed driver.
		mQrActivityHandler.removeCallbacksAndMessages(null);
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
	}
	
	/**
	 * Preview starts whether or not a surface exists, but the decode loop starts only once there
	 * is one.
	 */
	private void startReceiveViewer() {
			
		// Start Camera
		CameraManager.get().startPreview();
		
		if (bHasSurface) {
            // Start decoding once the preview surface exists.
			mQrActivityHandler.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		
        // Dispatch is by view tag; any tag not matched here goes to the base class handler.
        if (v.getTag().equals("QRHistory")) {
			this.finish();
        
		} else if (v.getTag().equals("receive")) {
        	startReceiveViewer();
        
		} else if (v.getTag().equals("send")) {
			NorbeRaLaunchFactory.LaunchQRSendActivity(this, v.getContext());
			
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Asks for a note on a newly scanned contact; both buttons end the activity.
	 */
	private void CreateReceiveNoteDialog(String name, String last_first) {

		AlertDialog.Builder	alert = new AlertDialog.Builder(this);

		alert.setTitle(name + "'" + EPLocal.GetString(221));

		EditText input = new EditText(this);
		input.setId(100);
		alert.setView(input);
		input.setHint(EPLocal.GetString(206));

		alert.setPositiveButton(EPLocal.GetString(82),
				  new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						String newNote = "";
						String idx    = UserProfile.GetTime(QRActivity.this);

						newNote		= input.getText().toString();
						String oldNote = meCard.GetNote();
						// A new note goes in front of the old one, so old "met at expo" plus new
						// "call back" becomes "call back | met at expo"; empty input leaves the
						// old note as it is.
						if(newNote != null && newNote.length() > 0) {
							if(oldNote != null && oldNote.length() > 0) {
								newNote = newNote + " | " + oldNote;
							}
							meCard.SetNote(newNote);
						}
						// Saves the card as a "mecard" contact under the same Last:First key with
						// a fresh time index; a failed save only shows a toast.
						if (!ApplicationData.GetUserProfile(QRActivity.this).AddWithPrivate(QRActivity.this, "contact", "mecard", last_first, idx, meCard.Encode(-1))) {
							Toast.makeText(QRActivity.this, EPLocal.GetString(222), Toast.LENGTH_SHORT).show();
						}

						finish();
				  }
		});

		alert.setNegativeButton(EPLocal.GetString(13),
				  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelling stores no "mecard" entry; the "scanned" entry that decode
						// already saved is kept.
						Toast.makeText(QRActivity.this, EPLocal.GetString(298), Toast.LENGTH_SHORT).show();
						finish();
				    }
				  });

		alert.show();
	}

	/**
	 * Called from QRActivityHandler on each decoded result; returning true ends the scan loop, and
	 * false makes the handler scan again after a delay.
	 */
	public boolean decode(Result rawResult, Bitmap barcode) {

        boolean bQRDecoded = false;
		
		LogUtil.i(TAG, "handleDecode - ***************************************");

		String qrString = rawResult.getText();

		meCard = new MECard();
		if (meCard.Decode(qrString)) {

			// A card missing either name gets a toast but still counts as decoded, so scanning
			// does not resume on its own.
			if(meCard.GetLastName().equals("") || meCard.GetFirstName().equals("")) {
				Toast.makeText(this, EPLocal.GetString(86), Toast.LENGTH_SHORT).show();
				
			} else {
				
				String last_first = meCard.GetLastName();
				last_first += ":";
				last_first += meCard.GetFirstName();

				// Key such as "Doe:Jane", cut to a limit of 20 by truncateWhenUTF8.
				last_first = EPUtility.truncateWhenUTF8(last_first, 20);
				
				UserProfile up = ApplicationData.GetUserProfile(this);
				// The check looks in "mecard" contacts; when none exists, the raw QR text is saved
				// as a "scanned" contact, and the note dialog opens only if that save succeeds.
				if (!up.ItemExists(this, "contact", "mecard", last_first )) {
					String idx = UserProfile.GetTime(this);
					boolean bAdded = up.AddWithPrivate(this, "contact", "scanned", last_first, idx, qrString);
					if(bAdded) {
						String first = meCard.GetFirstName();
						CreateReceiveNoteDialog(first, last_first);
					}
				} else {
					Toast.makeText(this, meCard.GetFirstName() + "'s " + EPLocal.GetString(15), Toast.LENGTH_SHORT).show();
				}
			}	
			bQRDecoded = true;
			
        } else if(EPUtility.IsURNEmbbeddedURL(qrString)) {
            url = Uri.parse(qrString).getQueryParameter("urn");
            LogUtil.i(TAG, "URN Found: " + qrString);
            runOnUiThread(mRunInUI);
            bQRDecoded = true;

        } else if(EPUtility.IsURN(qrString)) {
            url = qrString;
            LogUtil.i(TAG, "URN Found: " + qrString);
            runOnUiThread(mRunInUI);
            bQRDecoded = true;

        } else if( qrString.toLowerCase().startsWith("http") ) {
        	url = qrString;
			runOnUiThread(mRunInUI);
			bQRDecoded = true;
			
        } else {
			// Unrecognised text returns false, so the handler retries after its delay.
			Toast.makeText(this, EPLocal.GetString(129), Toast.LENGTH_SHORT).show();
		}

    	return bQRDecoded;
	}
	
	 @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {		
	}
	 
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation opens the camera; every creation starts the preview and the
		// decode loop.
		if (!bHasSurface) {
            bHasSurface = true;
            initCamera(holder);
        }
		startReceiveViewer();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 // Cleared so that the next onResume registers the callback and waits for a new surface.
		 bHasSurface = false;
	}

    // - === UI Thread ====
    // This ensures the View is modified in the UI thread
	private final Runnable mRunInUI = new Runnable() {
	    @Override
	    public void run() {

            // For a valid URN, a title lookup gates the history entry: type "id" with a single
            // value saves that id as the key, any other URN saves an empty key. The URN is
            // launched even when no title is found.
            if(EPUtility.IsURN(url)) {
                if(EPUtility.IsUrnIdValid(QRActivity.this, url)) {
                    String title[]  = new String[1];
                    String[] activityStr = new String[1];
                    String[] type   = new String[1];
                    ArrayList<String> valueList = new ArrayList<String>();
                    EPUtility.ParseURNForTypeAndActivity(url, activityStr, type, valueList);
                    if(EPUtility.GeTitleFromURN(QRActivity.this, url, title)) {
                        if (type[0].equals("id") && (valueList.size() == 1)) {
                            String id = valueList.get(0);
                            ApplicationData.GetUserProfile(QRActivity.this).AddWithPrivate(QRActivity.this, activityStr[0], "scanned", id, url);
                        } else {
                            ApplicationData.GetUserProfile(QRActivity.this).AddWithPrivate(QRActivity.this, activityStr[0], "scanned", "", url);
                        }
                    }
                    LogUtil.i(TAG, "Launching URN: " + url);
                    NorbeRaLaunchFactory.LaunchURN(QRActivity.this, url);
                } else {
                    LogUtil.i(TAG, "QR Code is invalid urn: " + url);
                    Toast.makeText(QRActivity.this, "Invalid URN.", Toast.LENGTH_SHORT).show();
                }
            } else if(EPUtility.IsHTTP(url)) {

                url = url.replace("HTTP", "http");

                boolean bContainsHashCode = false;
                // URLs holding any of these markers are rewritten by ModifyURLWithHashCodes and
                // not saved to history; other URLs are saved as "web"/"scanned" under the current
                // UTC seconds.
                if( url.contains("##CONFID##")
                        || url.contains("++CONFID++")
                        || url.contains("##USERNAME##")
                        || url.contains("++USERNAME++")
                        ) {
                    bContainsHashCode = true;
                    url = EPUtility.ModifyURLWithHashCodes(QRActivity.this, url, false);
                }

                if (!bContainsHashCode) {
                    UserProfile up = ApplicationData.GetUserProfile(QRActivity.this);
                    String ts = String.valueOf(EPTime.GetTimeSec(QRActivity.this, EPTime.LOC_UTC));
                    up.AddWithPrivate(QRActivity.this, "web", "scanned", ts, url);
                }
                NorbeRaLaunchFactory.LaunchWebActivity(QRActivity.this, QRActivity.this, url);
            }
	    }
    };
}
