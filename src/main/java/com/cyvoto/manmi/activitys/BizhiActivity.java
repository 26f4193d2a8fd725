/*
 * Full-screen viewer that pages through images passed in as a JSON array string, starting at a
 * given index. The current position lives in currentNum; the left and right arrows move it within
 * the array bounds, and setImageShow reloads the Fresco view from that entry's fid. Two preview
 * buttons open LookBzActivity with kind "1" or "2" when the platform extra is "android", and are
 * greyed out otherwise. The download button copies the already cached image into a JPEG under the
 * manmi folder of external storage and registers it with the media store.
 */
package com.cyvoto.manmi.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class BizhiActivity extends BaseMMActivity{
	
	private SimpleDraweeView mSimpleDraweeView;
	private JSONArray mImageArray;
	private FrameLayout mShutPager;
	private ImageView mLeftPager;
	private ImageView mUploadImage;
	private ImageView mRightPager;
	private ImageView mSpLookBtn;
	private ImageView mZpLookBtn;
	private String platform = "android";
	/**
	 * Index into mImageArray of the image on screen; the pager buttons keep it between 0 and
	 * length-1.
	 */
	private int currentNum = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_bi_zhi);
			Bundle extras = this.getIntent().getExtras();  
			String images = extras.getString("images");
			// This local string shadows the int field. initWindow parses it into the field, so it
			// must be a decimal integer string such as "2".
			String currentNum = extras.getString("currentNum");
			platform = extras.getString("platform");
			// If images is not a valid JSON array, initWindow is skipped and none of the views get
			// listeners.
			try {
				JSONArray imagesArr = new JSONArray(images);
				initWindow(imagesArr,currentNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public void initWindow(JSONArray images,String imageINdex){
			mImageArray = images;
			currentNum = Integer.parseInt(imageINdex);
			mSimpleDraweeView = (SimpleDraweeView)findViewById(R.id.mSimpleDraweeView);
			setImageShow();
			mShutPager = (FrameLayout)findViewById(R.id.mShutPager);
			mShutPager.setClickable(true);
			mShutPager.setOnClickListener(new View.OnClickListener(){
				@Override
			    public void onClick(View v) {
					finish();
			    }
			});
			mSpLookBtn = (ImageView)findViewById(R.id.mSpLookBtn);
			// Any platform other than "android" gets the grey icon and no listener; platform must
			// be non-null at this point.
			if(!platform.equals("android")){
				mSpLookBtn.setImageResource(R.drawable.bz_sp_look_btn_bray);
			}else{
				mSpLookBtn.setClickable(true);
				mSpLookBtn.setOnClickListener(new View.OnClickListener(){
					@Override
				    public void onClick(View v) {
						Intent intent = new Intent();
						try {
							// Passes the raw fid rather than the resolved path; kind "1" here and
							// "2" for the other button tell LookBzActivity which button opened it.
							intent.putExtra("imageUrl",mImageArray.getJSONObject(currentNum).getString("fid"));
							intent.putExtra("kind","1");
							intent.setClass(BizhiActivity.this, LookBzActivity.class);
							BizhiActivity.this.startActivity(intent);  
						} catch (JSONException e) {
							e.printStackTrace();
						}  
				    }
				});
			}
			
			mZpLookBtn = (ImageView)findViewById(R.id.mZpLookBtn);
			if(!platform.equals("android")){
				mZpLookBtn.setImageResource(R.drawable.bz_zp_look_btn_bray);
			}else{
				mZpLookBtn.setClickable(true);
				mZpLookBtn.setOnClickListener(new View.OnClickListener(){
					@Override
				    public void onClick(View v) {
						Intent intent = new Intent();
						try {
							intent.putExtra("imageUrl",mImageArray.getJSONObject(currentNum).getString("fid"));
							intent.putExtra("kind","2");
							intent.setClass(BizhiActivity.this, LookBzActivity.class);
							BizhiActivity.this.startActivity(intent);  
						} catch (JSONException e) {
							e.printStackTrace();
						}  
				    }
				});
			}

			mLeftPager = (ImageView)findViewById(R.id.mLeftPager);
			mLeftPager.setClickable(true);
			mLeftPager.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// Example: at index 0 the left arrow only shows the no-more-data toast, while
			    	// at index 3 it moves to 2 and reloads.
			    	if(currentNum == 0){
			    		Toast.makeText(BizhiActivity.this, "没有更多数据",Toast.LENGTH_SHORT).show();
			    	}else{
			    		currentNum = currentNum - 1;
			    		setImageShow();
			    	}
			    }
			});
			
			mUploadImage = (ImageView)findViewById(R.id.mUploadImage);
			mUploadImage.setClickable(true);
			mUploadImage.setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try {
						// returnBitmap builds its cache key from this same URI string, so it has
						// to match the URI the viewer loaded through setSmallHeadSrc.
						Uri uri = Uri.parse(RequestHelper.getImagePath(mImageArray.getJSONObject(currentNum).getString("fid")));
						Bitmap bitmap = returnBitmap(uri);
						// A null bitmap means the image is not in the disk cache yet, so the tap
						// does nothing and shows no message.
						if (bitmap != null) {
							saveImageToGallery(getBaseContext(), bitmap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			});
			
			mRightPager = (ImageView)findViewById(R.id.mRightPager);
			mRightPager.setClickable(true);
			mRightPager.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// With five images the last index is 4, so tapping right there shows the toast
			    	// instead of moving.
			    	if(currentNum == mImageArray.length()-1){
			    		Toast.makeText(BizhiActivity.this, "没有更多数据",Toast.LENGTH_SHORT).show();
			    	}else{
			    		currentNum = currentNum + 1;
			    		setImageShow();
			    	}
				  
			    }
			});
		}
		public void setImageShow(){
			try {
				setSmallHeadSrc(mImageArray.getJSONObject(currentNum).getString("fid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Resolves the fid to a full address with RequestHelper.getImagePath. Passing the old
		 * controller lets Fresco reuse it, animated images play on load, and a failed load can be
		 * retried with a tap.
		 */
		public void setSmallHeadSrc(String imageUrl){
			Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl));
			DraweeController draweeController = Fresco.newDraweeControllerBuilder()
						.setUri(imageUri)
						.setAutoPlayAnimations(true)
						.setTapToRetryEnabled(true)
						.setOldController(mSimpleDraweeView.getController())
						.build();
			mSimpleDraweeView.setController(draweeController);
		}
		

	    /**
	     * Writes the bitmap as a quality-100 JPEG named by System.currentTimeMillis. A failed
	     * write returns early without a toast. A failed media-store insert is only logged, and the
	     * scan broadcast and success toast still follow.
	     */
	    public void saveImageToGallery(Context context, Bitmap bmp) {   
	        File appDir = new File(Environment.getExternalStorageDirectory(), "manmi");   
	        if (!appDir.exists()) {   
	            // mkdir creates just this single directory level under the external storage root.
	            appDir.mkdir();   
	        }   
	        String fileName =  System.currentTimeMillis() + ".jpg";   
	        File file = new File(appDir, fileName);   
	        try {   
	            FileOutputStream fos = new FileOutputStream(file);   
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);   
	            fos.flush();   
	            fos.close();   
	        } catch (FileNotFoundException e) {   
	            e.printStackTrace();   
	            return;
	        } catch (IOException e) {   
	            e.printStackTrace();   
	            return;
	        }   
	           
	        try {   
	            // insertImage adds a copy of the file to the system image store, using fileName as
	            // its title.
	            MediaStore.Images.Media.insertImage(context.getContentResolver(),   
	                    file.getAbsolutePath(), fileName, null);   
	        }catch (FileNotFoundException e) {   
	            e.printStackTrace();   
	        }
	        
	        // The scan broadcast asks the media scanner to index the saved file in the manmi
	        // folder as well.
	        context.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	        Toast.makeText(BizhiActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
	    }
	    
		// Reads the image from Fresco's disk cache
		private Bitmap returnBitmap(Uri uri){
			// getResource returns null on a cache miss, and the cast expects the main file cache
			// to hand back file-backed resources.
			FileBinaryResource resource = (FileBinaryResource)Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
			if (resource == null) {
				return null;
			}
	        File file = resource.getFile();
	        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
	        return bitmap;
		}
		
		/**
		 * Stretches the image view to the device width and height from Common.getDeviceData; the
		 * cast requires the view's layout params to be FrameLayout params.
		 */
		public void setAutoWidthHeight(){
			FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
		    mSimpleDraweeView.getLayoutParams();
		    DeviceModel mdevice = Common.getDeviceData(BizhiActivity.this);
			para.width = mdevice.width;
			para.height = mdevice.height;
			mSimpleDraweeView.setLayoutParams(para);
		}
}
