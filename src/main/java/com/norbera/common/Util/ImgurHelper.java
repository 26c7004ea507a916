/*
 * Uploads a local image to the Imgur API in the background and reports the resulting link back.
 * uploadImage starts an AsyncTask that decodes the file, crops it to a centred square, scales it
 * to 150 by 150 and Base64-encodes it. It then posts the image as a form, and the link in the JSON
 * reply is handed to ImgurHelperHandler on the main thread. Each call creates a new task, which
 * keeps its outcome in fields that onPostExecute reads after doInBackground finishes.
 */
package com.norbera.common.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.norbera.common.ApplicationData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ImgurHelper {
	private final static String TAG = "ImgurHelper";
	private final static String IMGUR_CLIENT_ID = "YOUR_IMGUR_CLIENT_ID";
	private final static String IMGUR_API_URL = "https://api.imgur.com/3/upload";
	
	/**
	 * Holds only the latest task; starting a new upload replaces the reference without cancelling
	 * an earlier one.
	 */
	private ImgurAsyncTask mImgurAsyncTask;
	private ImgurHelperHandler mHandler;
	
	public ImgurHelper(ImgurHelperHandler handler) {
		mHandler = handler;
	}

	public void uploadImage(String filePath) {
		mImgurAsyncTask = new ImgurAsyncTask(filePath);
		mImgurAsyncTask.execute();
	}
	
	private class ImgurAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written on the background thread and read in onPostExecute. It stays false on every path
		 * that does not reach the parsed link.
		 */
		protected boolean success = false;
		protected String filePath;
		protected String newUrl;
		
		public ImgurAsyncTask(String path) {
			filePath = path;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				
	            if (bmp != null) {
	    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap.CompressFormat bmpFormat;
					
					// Only .png, .jpg and .jpeg paths are uploaded, and case is ignored. Any other
					// extension returns with success false, which later triggers
					// ImgurUploadFailure.
					if (filePath.toLowerCase().endsWith(".png")) {
						bmpFormat = Bitmap.CompressFormat.PNG;
					} else if (filePath.toLowerCase().endsWith(".jpg") || filePath.toLowerCase().endsWith(".jpeg")) {
						bmpFormat = Bitmap.CompressFormat.JPEG;
					} else {
						return null;
					}

					int bmpHeight = bmp.getHeight();
					int bmpWidth = bmp.getWidth();
					Bitmap squareBmp;
					
					// Crop to a centered square
					if (bmpHeight > bmpWidth) {
						// For an image 300 wide and 400 high, y = (400 - 300) / 2 = 50, so rows 50
						// to 349 are kept.
						int y = (bmpHeight - bmpWidth) / 2;
						squareBmp = Bitmap.createBitmap(bmp, 0, y, bmpWidth, bmpWidth);
					} else {
						// A square image also takes this branch, with x = 0. A 400 by 300 image
						// gives x = 50 and a 300 by 300 crop.
						int x = (bmpWidth - bmpHeight) / 2;
						squareBmp = Bitmap.createBitmap(bmp, x, 0, bmpHeight, bmpHeight);
					}

					final int NEW_IMG_SIZE = 150;
					// The square is scaled to exactly 150 by 150 pixels, so the uploaded size is
					// fixed whatever the source size.
					squareBmp = Bitmap.createScaledBitmap(squareBmp, NEW_IMG_SIZE, NEW_IMG_SIZE, true);
					
	                // Quality 100 matters only for JPEG; PNG output is lossless and ignores it.
	                if (squareBmp.compress(bmpFormat, 100, baos)) {
	                    String encodedBitmap = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	                    
	    				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	    				nameValuePairs.add(new BasicNameValuePair("type", "base64"));
	    				nameValuePairs.add(new BasicNameValuePair("image", encodedBitmap));

	    				DefaultHttpClient httpClient = new DefaultHttpClient();
	    				HttpPost httpPost = new HttpPost(System.getProperty("imgur.api.url", IMGUR_API_URL)); // the "imgur.api.url" setting points it at the stubs/ server
	    				// The Client-ID header is how the Imgur API identifies an application
	    				// making anonymous uploads.
	    				httpPost.addHeader("Authorization", "Client-ID " + IMGUR_CLIENT_ID);
	    				
	                    HttpResponse httpResponse = null;
	    				
	    				try {
	    					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    				} catch (UnsupportedEncodingException e) {
	    					LogUtil.e(TAG, "MalformedURLException: " + e.toString());
	    				}

	    				try {
	    					httpResponse = httpClient.execute(httpPost);
	    				} catch (ClientProtocolException e) {
	    					LogUtil.e(TAG, "Client Protocol Exception: " + e.toString());
	    				} catch (IOException e) {
	    					LogUtil.e(TAG, "IOException: " + e.toString());
	    				}

	    				String responseStr = null;
	    				try {
	    					responseStr = EntityUtils.toString(httpResponse.getEntity());
	    				} catch (ParseException e) {
	    					LogUtil.e(TAG, "Parse Exception: " + e.toString());
	    				} catch (IOException e) {
	    					LogUtil.e(TAG, "IOException: " + e.toString());
	    				}

	                    // The reply is read as a JSON object whose "data" object holds "link". A
	                    // missing key makes getJSONObject or getString throw; the outer catch logs
	                    // this and success stays false.
	                    if (responseStr != null) {
	    					JSONObject jObject = new JSONObject(responseStr);
	    					JSONObject data = jObject.getJSONObject("data");
	    					
	    					newUrl = data.getString("link");
	                		success = true;
	                    }
	                } else {
	                	LogUtil.e(TAG, "Unable to compress bitmap to ByteArrayOutputStream.");
	                }
	            } else {
	            	LogUtil.e(TAG, "Unable to decode file to bitmap. Pathname was: \'" + filePath + "\'.");
	            }
			} catch (OutOfMemoryError e) {
	            // Catching the error lets the task still complete and end with the failure
	            // callback.
	            LogUtil.e(TAG, "OutOfMemoryError: " + e.getLocalizedMessage());
	            // A toast needs a Looper, so it is shown from the main thread.
	            new Handler(Looper.getMainLooper()).post(new Runnable() {
	            	public void run() {
	            		Toast toast = Toast.makeText(ApplicationData.getAppContext(), "Out of Memory Error!", Toast.LENGTH_SHORT);
	            		toast.show();
	            	}
	            });
	        } catch (Exception e) {
	        	// Any other exception, including those from the HTTP or JSON steps, is logged here
	        	// and also ends in the failure callback.
	        	LogUtil.e(TAG, "Exception: " + e.getLocalizedMessage());
	        }
			
			return null;
		}
		
		@Override
		protected void onPostExecute (Void res) {
			// Runs on the main thread after doInBackground returns; without a handler the outcome
			// is dropped.
			if (mHandler != null) {
				if (success) {
					mHandler.ImgurUploadSuccess(newUrl);
				} else {
					mHandler.ImgurUploadFailure();
				}
			}
		}
	}
	
	/**
	 * Implemented by the caller; when a handler is set, exactly one of these is called per upload.
	 */
	public interface ImgurHelperHandler {
		void ImgurUploadSuccess(String url);
		void ImgurUploadFailure();
	}
}
