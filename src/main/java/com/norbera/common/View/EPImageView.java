/*
 * Image view that shows an icon from a web URL, a local file path, a resource URN or a drawable
 * resource name, and falls back to a default image. loadImage tries the icon first and then the
 * default, both through setImage. Web images come through a shared DownloadLibrary, whose
 * DownloadLibraryUpdate callback retries setImage when a file arrives. mLoadedImg records which
 * string is on screen, and onMeasure sizes the view to the drawable's aspect ratio.
 */
package com.norbera.common.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norbera.common.ApplicationData;
import com.norbera.common.DownloadLibrary;
import com.norbera.common.DownloadLibraryHandler;
import com.norbera.common.DownloadLibraryItem;

import java.io.File;

public class EPImageView extends ImageView implements DownloadLibraryHandler {
	public final static String TAG = "IconImageView";
	private Interface mInterface;
	private String mIconImg = "";
	private String mDefaultImg = "";
	/**
	 * Empty until an image is shown; notifyIconImageUpdate is the only place that sets it.
	 */
	private String mLoadedImg = "";
	private CustomScaleType mScaleType = CustomScaleType.FILL_CENTER;
	
	public interface Interface {
		public void onIconImageViewUpdate(String img);
	}
	public enum CustomScaleType {
		CENTER_CROP,
		FILL_CENTER
	}
	
	public EPImageView(Context context, Interface iconImageInterface) {
		super(context);
		mInterface = iconImageInterface;
	}
	
	public EPImageView(Context context, String defaultImage, Interface iconImageInterface) {
		this(context, iconImageInterface);
		
		mDefaultImg = defaultImage;
	}
	
	public void setCustomScaleType(CustomScaleType customScaleType) {
		mScaleType = customScaleType;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    
	    if(getDrawable() != null) {
		    float intrinsicWidth = getDrawable().getIntrinsicWidth();
		    if (intrinsicWidth <= 0) {
			    intrinsicWidth = 1;
		    }
	
		    float intrinsicHeight = getDrawable().getIntrinsicHeight();
		    if (intrinsicHeight <= 0) {
			    intrinsicHeight = 1;
		    }
	
		    float measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		    float measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
	
		    // With a 200 by 100 drawable in 400 by 400, w = 2 and h = 4. FILL_CENTER takes the
		    // smaller scale, 2, giving 400 by 200. CENTER_CROP takes the larger scale, 4, giving
		    // 800 by 400.
		    float w = measuredWidth / intrinsicWidth;
		    float h = measuredHeight / intrinsicHeight;
		    float scale;
		    
		    switch (mScaleType) {
		    case CENTER_CROP:
			    if (w < h) scale = h;
			    else scale = w;
			    break;
		    case FILL_CENTER:
		    default:
			    if (w < h) scale = w;
			    else scale = h;
			    break;
		    }
	
		    int finalWidth = (int) (intrinsicWidth * scale);
		    int finalHeight = (int) (intrinsicHeight * scale);
	
		    this.setMeasuredDimension(finalWidth, finalHeight);
	    }
	}
	
	public void loadImage(Context context, String image) {
		mIconImg = image;
		// setImage returns false while a web icon is still downloading, so the default is shown
		// meanwhile and is replaced when DownloadLibraryUpdate reports the icon.
		if (!setImage(context, mIconImg)) {
			setImage(context, mDefaultImg);
		}
	}
	
	private boolean setImage(Context context, String img) {
		boolean success = false;
		// Null or empty strings fail, and a string already on screen succeeds with no work. Branch
		// order matters: "http" is tested before "/" because URLs contain slashes, and a URN
		// containing "/" is handled as a file path.
		if (img != null && !img.equals("")) {
			if (img.equals(mLoadedImg)) {
				success = true;
			} else if (img.startsWith("http")) {
				// Load from a web stored image
				DownloadLibrary imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
				DownloadLibraryItem item = imageLibrary.GetItem(img);
				// The view registers before queuing, restarting or resetting a download, so it
				// hears when the file is ready; these paths return false.
				if (item == null) {
					imageLibrary.Register(this);	
					imageLibrary.AddItem(img);
				} else if (!item.GetLocal()) {
					imageLibrary.Register(this);
					item.Download(context);
				} else {
					File file = new File(item.GetFilePath());
					// An item marked local whose file is missing, or is not a regular file, is
					// reset so the library fetches it again.
					if(!file.exists() || !file.isFile()){
						imageLibrary.Register(this);
						imageLibrary.ResetItem(item.GetURL());
					}
					else {
						Drawable drawable = Drawable.createFromPath(item.GetFilePath());
						setImageDrawable(drawable);
						// The view unregisters only once a downloaded image is displayed, so it
						// keeps listening while any download is pending.
						imageLibrary.UnRegister(this);
						notifyIconImageUpdate(img);
						success = true;
					}
				}	
			} else if (img.contains("/")) {
				// Load from a local file
				try {
					Bitmap bmp = BitmapFactory.decodeFile(img);
					if (bmp == null){
						if (ApplicationData.EP_DEBUG) {
							Log.e(TAG, "Error: Unable to decode bitmap: " + img);
						}
					}
					else {
						setImageBitmap(bmp);
						notifyIconImageUpdate(img);
						success = true;
					}
				} catch (OutOfMemoryError e) {
		            if (ApplicationData.EP_DEBUG) {
		            	Log.e(TAG, "OutOfMemoryError: " + e.getLocalizedMessage());	
		            }
		            Toast toast = Toast.makeText(context, "Out of Memory Error!", Toast.LENGTH_SHORT);
		    		toast.show();
		        } catch (Exception e) {
		        	if (ApplicationData.EP_DEBUG) {
		        		Log.e(TAG, "Exception: " + e.getLocalizedMessage());	
		        	}
		        }
			} else if (img.startsWith("urn:norbera:all:file:res:")) {
				// Load from a resource file
				String urnArray[] = img.split(":");
				// "urn:norbera:all:file:res:name" splits into exactly 6 parts with the name at
				// index 5. A name containing ":" is rejected.
				if (urnArray.length != 6) {
					if (ApplicationData.EP_DEBUG) {
						Log.e(TAG, "Error: Invalid resource URN: " + img);
					}
				}
				else {
					String image = urnArray[5];
					int resource = ApplicationData.GetDrawableResourceWithOptions(image, context, true);
					// A resource id of 0 means no drawable matched, so the name is then tried as a
					// bitmap under the "images/" asset folder.
					if (resource != 0) {
						setImageResource(resource);
						notifyIconImageUpdate(img);
						success = true;
					} else {
						String imgPath = "images/" + image; 
						Bitmap bitmap = ApplicationData.GetBitmapFromAssetImages(imgPath, context);
						if( bitmap != null) {
							setImageBitmap(bitmap);
							notifyIconImageUpdate(img);
							success = true;
						} else {
							if (ApplicationData.EP_DEBUG) {
								Log.e(TAG, "Error: Unable to set bitmap");
							}
						}
					}
				}
			} else {
				// Any other string is treated as a drawable resource name, and this branch reports
				// success without checking the returned id.
				int resource = ApplicationData.GetDrawableResource(img, context);
				setImageResource(resource);
				notifyIconImageUpdate(img);
				success = true;
			}
		}
		
		return success;
	}
	
	public boolean hasImage() {
		// True only when the requested icon itself is displayed; showing the default does not
		// count.
		if (!mLoadedImg.equals("")) {
			if (mLoadedImg.equals(mIconImg)) {
				return true;
			}
		}
		
		return false;
	}
	
	private void notifyIconImageUpdate(String loadedImage) {
		// A repeated update for the same image is ignored. The listener is given the requested
		// icon string even when it was the default that loaded.
		if (!loadedImage.equals("") && !mLoadedImg.equals(loadedImage)) {
			mLoadedImg = loadedImage;
			
			invalidate();
			if (mInterface != null) {
				mInterface.onIconImageViewUpdate(mIconImg);
			}
		}
	}
	
	@Override
	public void DownloadLibraryUpdate(Context context, String image) {
		// Notices for unrelated URLs are ignored. Once the icon is shown, a later default download
		// does not replace it.
		if (image.equals(mIconImg) || image.equals(mDefaultImg)) {
			if (!mLoadedImg.equals(mIconImg) && !image.equals(mLoadedImg)) {
				setImage(context, image);
			}
		}
	}
	
	@Override
	public void DownloadLibraryUpdatePercent(String url, int percent) {}
	@Override
	public void DownloadLibraryUpdateFailed(String url, boolean sdcard) {}
	@Override
	public void DownloadLibraryAuthenticationError(String url) {}
	@Override
	public void DownloadLibraryPermissionError(String url) {}
}
