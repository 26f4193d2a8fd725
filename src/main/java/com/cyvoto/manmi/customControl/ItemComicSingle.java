/*
 * A list card for a comic that shows its title, finished or update state, picture and text
 * authors, description, cover thumbnail, tags, view/like/comment counters and an author header,
 * and opens a detail screen when the card body is tapped. setInitData drives everything: it stores
 * the Activity, sets DATAID and DATATYPE, fills each child view, and ends by binding the click.
 * setItemCount reads DATAID and DATATYPE, so those must be set before it runs, as setInitData
 * does. setIsAttention and setZanImageEvent only forward callbacks to the header and counter
 * children.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ComicDetailsActivity;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemComicSingle extends LinearLayout {

	private OpusTagLayout mOpusTagLayout = null;
	
	private Activity currentActivity = null;
	private LinearLayout mZuiContainerLayout = null;
	private TextView mComicTitle = null;
	private SimpleDraweeView mSimpleDraweeViewComic = null;
	
	private TextView mComicNumber = null;
	private TextView mComicTu = null;
	private TextView mComicWen = null;
	private TextView mComicContent = null;
	
	private SmallHeadAttention smallHeadAttention;
	private ItemCount itemCount;
	/**
	 * Identity of this card passed to ItemCount for like requests; set in setInitData.
	 */
	private String DATAID = null;
	private String DATATYPE = null;
	
	public String getDATAID() {
		return DATAID;
	}


	public void setDATAID(String dATAID) {
		DATAID = dATAID;
	}


	public String getDATATYPE() {
		return DATATYPE;
	}


	public void setDATATYPE(String dATATYPE) {
		DATATYPE = dATATYPE;
	}


	public ItemComicSingle(Context context,AttributeSet attrs) {
		super(context,attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.item_comic_single, this, true);
		
		mOpusTagLayout  = (OpusTagLayout)view.findViewById(R.id.mOpusTagLayout);
		
		mZuiContainerLayout = (LinearLayout)view.findViewById(R.id.mZuiContainerLayout);
		mComicTitle = (TextView)view.findViewById(R.id.mComicTitle);
		mSimpleDraweeViewComic = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeViewComic);
		
		mComicNumber = (TextView)view.findViewById(R.id.mComicNumber);
		mComicTu = (TextView)view.findViewById(R.id.mComicTu);
		mComicWen = (TextView)view.findViewById(R.id.mComicWen);
		mComicContent = (TextView)view.findViewById(R.id.mComicContent);
		smallHeadAttention = (SmallHeadAttention)view.findViewById(R.id.small_head_opus_single);
		itemCount = (ItemCount)view.findViewById(R.id.item_count_id);
		
	}
	
	
	/**
	 * Fields are filled in order, and a missing required key throws JSONException at that point,
	 * so views after it keep their previous content and the click is not bound.
	 */
	public void setInitData(JSONObject mData,Activity mActivity){
		currentActivity = mActivity;
		try {
			// optString yields "" when comicId is absent, so dataId is the fallback id. DATATYPE
			// is set to "15" whatever the item's own dataType is, so likes always go out with type
			// 15.
			if(mData.optString("comicId").equals("")){
				setDATAID(mData.getString("dataId"));
			}else{
				setDATAID(mData.getString("comicId"));
			}
			setDATATYPE("15");
			
			mComicTitle.setText(mData.getString("text"));
			// A state equal to "已完结" (finished) shows that label; any other state shows the "sets"
			// value, which becomes an empty count if the key is absent.
			if(mData.getString("state").equals("已完结")){
				mComicNumber.setText("【已完结】");
			}else{
				mComicNumber.setText("【更新至" + mData.optString("sets") + "话】");
			}
			
			// An empty author hides its label with GONE so it takes no space; the text is only set
			// when non-empty.
			if(mData.getString("picAuthor").equals("")){
				mComicTu.setVisibility(View.GONE);
			}else{
				mComicTu.setVisibility(View.VISIBLE);
				mComicTu.setText("图：" + mData.getString("picAuthor"));
			}
			
			if(mData.getString("wordAuthor").equals("")){
				mComicWen.setVisibility(View.GONE);
			}else{
				mComicWen.setVisibility(View.VISIBLE);
				mComicWen.setText("文：" + mData.getString("wordAuthor"));
			}
			
			mComicContent.setText(mData.getString("description"));
			
			Uri imageUri = Uri.parse(RequestHelper.getImagePath(mData.getString("frontImg"),"170x215"));
			setSimpleDraweeView(mSimpleDraweeViewComic,imageUri);
			
			setOpusTagLayout(mData.getString("usertgs"),currentActivity);
			// "counter" and "user" must be JSON objects; a missing or non-object value throws and
			// stops the remaining setup.
			JSONObject counter = mData.getJSONObject("counter");
			setItemCount(counter);
			
			JSONObject userData = mData.getJSONObject("user");
			setSmallHeadAttentionObject(userData,mData.getString("ctime"));
			
			// The click target uses the item's own dataId and dataType, not the comicId fallback
			// used for DATAID above.
			setmZuiContainerLayout(mData.getString("dataId"),mData.getString("dataType"),mData.optString("comicId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * currentActivity is read at click time, so this must only be bound after setInitData has
	 * stored the Activity.
	 */
	public void setmZuiContainerLayout(final String dataId,final String dataType,final String comicId){
		
		mZuiContainerLayout.setClickable(true);
		
		mZuiContainerLayout.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent();
				// Data type "15" is a whole comic; anything else opens a chapter
				if(dataType.equals("15")){
					intent.putExtra("comicId", dataId);
					intent.setClass(currentActivity, ComicDetailsActivity.class);
				}else{
					intent.putExtra("chapterId", dataId);
					intent.setClass(currentActivity,DetailsComicChapterActivity.class);
				}
				currentActivity.startActivity(intent);
			}
			
		});
		
	}
	
	
	/**
	 * This constructor inflates nothing, so every child view stays null and setInitData would
	 * throw NullPointerException.
	 */
	public ItemComicSingle(Context context) {
		super(context);
	}
	
	/**
	 * Forwards straight to the header view; smallHeadAttention exists only after the attrs
	 * constructor has inflated it.
	 */
	public void setIsAttention(String hideTag,String authorId,Activity activity,BottomInputCallback cb){
		smallHeadAttention.setIsAttention(hideTag,authorId,activity,cb);
	}
	
	/**
	 * Uses the stored currentActivity, so it needs setInitData to have set it first.
	 */
	public void setSmallHeadAttentionObject(JSONObject userData,String ctime){
		smallHeadAttention.setInitDate(userData,ctime,currentActivity);
	}
	
	/**
	 * Ids must go to ItemCount before its data, since its like request reads them later.
	 */
	public void setItemCount(JSONObject mDate){
		itemCount.setDataIdWithDataTypeValue(getDATAID(), getDATATYPE());
		itemCount.setInitData(mDate,currentActivity);
	}
	
	/**
	 * Enables the like tap on the counter; the callback gets the new count text after a successful
	 * like.
	 */
	public void setZanImageEvent(BottomInputCallback cb){
		itemCount.setZanImageEvent(cb);
	}
	
	public void setOpusTagLayout(String tags,Activity activity){
		mOpusTagLayout.setInitDate(tags,activity,false);
	}
	
	/**
	 * Setting the URI and then a controller that reuses the old one keeps tap-to-retry for a
	 * failed cover load.
	 */
	public void setSimpleDraweeView(SimpleDraweeView mSimpleDraweeView,Uri uri) {

		mSimpleDraweeView.setImageURI(uri);
	    DraweeController controller = Fresco.newDraweeControllerBuilder()
        		.setUri(uri)
        		.setTapToRetryEnabled(true)
        		.setOldController(mSimpleDraweeView.getController())
        		.build();
	    mSimpleDraweeView.setController(controller);
	    
	    
	}
	
}
