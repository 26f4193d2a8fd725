/*
 * Shows one reply with avatar, sex icon, author name, date and body text. It can also show a
 * second author name and a reply button. Both constructors go through inflating item_reply_single
 * and finding the children. init then applies up to three XML text attributes. The reply button
 * checks the stored login at tap time and, when a user is logged in, passes the author id to the
 * given BottomInputCallback.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

public class ItemReplySingle extends LinearLayout {
	private Activity currentActivity;
	private ImageView smallHeadSrc;
	private ImageView sexIconSrc;
	private TextView authorName;
	private TextView date;
	private TextView mBodyText;
	private TextView mReplyBtn;
	/**
	 * dataId and dataIdx are only stored for callers through the getters and setters; nothing else
	 * in this class reads them.
	 */
	private String dataId;
	private String dataIdx;
	private LinearLayout other_AuthorNameLayout;
	private TextView other_AuthorName;
	public ItemReplySingle(Context context) {
        // Delegating with null attrs means code-built instances also inflate the layout. They
        // still need an Activity context for the cast.
        this(context, null);
    }
	public ItemReplySingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentActivity=(Activity) context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_reply_single,this, true);
        smallHeadSrc = (ImageView) rootView.findViewById(R.id.itemReplySingle_SimpleDraweeView);
        sexIconSrc = (ImageView) rootView.findViewById(R.id.itemReplySingle_mSex);
        authorName = (TextView) rootView.findViewById(R.id.itemReplySingle_AuthorName);
        date = (TextView) rootView.findViewById(R.id.itemReplySingle_mData);
        mBodyText = (TextView) rootView.findViewById(R.id.itemReplySingle_BodyText);
        mReplyBtn = (TextView) rootView.findViewById(R.id.itemReplySingle_ReplayBtn);
        other_AuthorNameLayout = (LinearLayout) rootView.findViewById(R.id.other_AuthorNameLayout);
        other_AuthorName = (TextView) rootView.findViewById(R.id.other_AuthorName);
        init(attrs, context);
	}
	
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getDataIdx() {
		return dataIdx;
	}
	public void setDataIdx(String dataIdx) {
		this.dataIdx = dataIdx;
	}
	
	//设置头像
	public void setSmallHeadSrc(String imageUrl) {
		Uri uri = Uri.parse(imageUrl);
		smallHeadSrc.setImageURI(uri);
	}
	
	//设置性别图标，1男孩子、其他为女孩子
	public void setSexIcon(String sexId) {
		// Only the exact string "1" picks the male icon; any other value, including "", shows the
		// female icon.
		if (sexId.equals("1"))
			sexIconSrc.setImageResource(R.drawable.ic_sex_male);
		else
			sexIconSrc.setImageResource(R.drawable.ic_sex_female);
	}
	
	//设置用户名
	public void setAuthorName(String authorNameValue) {
		authorName.setText(authorNameValue);
	}

	//设置发表时间
	public void setDate(String dateValue) {
		date.setText(dateValue);
	}
	
	//设置BodyText
	public void setMBodyText(String BodyText) {
		mBodyText.setText(BodyText);
	}
	
	//设置mReplyBtn点击事件，未登录时提示登录
	public void setMReplyBtnEvent(String authorId, BottomInputCallback cb) {
		mReplyBtn.setClickable(true);
		// The author id is kept in the button's tag and read back from the clicked view when the
		// listener runs.
		mReplyBtn.setTag(new Object[]{authorId});
		mReplyBtn.setOnClickListener(new OnClickListener(){
			@Override
	        public void onClick(View view){
				// Login is read on each tap, not at bind time, so signing in after the row is
				// built is honoured. An empty user id stops the tap with a toast, and the callback
				// does not run.
				LocalLoginModel localLoginData = Common.getLocalLoginData(currentActivity);
				if (localLoginData.getUserId().equals("")) {
					Toast.makeText(currentActivity,"登陆后才能评论",Toast.LENGTH_SHORT).show();
					return;
				}
				Object[] objectRay = (Object[])view.getTag();
				String authorIdValue = (String)objectRay[0];
				// The callback receives only the author id taken from the tag.
				cb.FinishInput (authorIdValue);
			}
		}); 
	}
	
	public void setOtherAuthorName(String otherAuthorNameValue) {
		// The second-name row is shown only once this is called; other methods never hide it
		// again.
		other_AuthorNameLayout.setVisibility(View.VISIBLE);
		other_AuthorName.setText(otherAuthorNameValue);
	}

	//获取自定义属性，未设置的属性保留布局中的文字
	private void init(AttributeSet attrs, Context context) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemReplySingle);
		// Indices 0, 1 and 2 are positions in the ItemReplySingle styleable array, mapped to
		// author name, date and body text. A missing attribute gives null, so the layout's own
		// text stays.
		CharSequence textAuthorName = ta.getText(0);
	    if (textAuthorName != null)
	    	authorName.setText(textAuthorName);
		CharSequence textDate = ta.getText(1);
	    if (textDate != null) date.setText(textDate);
		CharSequence textMBodyText = ta.getText(2);
	    if (textMBodyText != null) mBodyText.setText(textMBodyText);
		ta.recycle();
	}
}
