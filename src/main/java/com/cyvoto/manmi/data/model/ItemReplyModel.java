/*
 * Holds one reply: mIdx, mId, a date string, the text in mReplayContext and the person info passed
 * in, all set by the constructor. OtherPersonInfo is only set through its setter and stays null
 * otherwise. mIdx and mId have no accessors and are reached through the public fields.
 */
package com.cyvoto.manmi.data.model;

public class ItemReplyModel {
	public String mIdx;
	public String mId;
	public String mDate;
	public String mReplayContext;
	public PersonInfoModel personInfo;
	public PersonInfoModel OtherPersonInfo;
	public ItemReplyModel(String mIdx,String mId,String mDate,String mReplayContext,PersonInfoModel personInfo){
		this.mIdx = mIdx;
		this.mId = mId;
		this.mDate = mDate;
		this.mReplayContext = mReplayContext;
		this.personInfo = personInfo;
	}
	public String getmDate() {
		return mDate;
	}
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}
	public String getmReplayContext() {
		return mReplayContext;
	}
	public void setmReplayContext(String mReplayContext) {
		this.mReplayContext = mReplayContext;
	}
	public PersonInfoModel getPersonInfo() {
		return personInfo;
	}
	public void setPersonInfo(PersonInfoModel personInfo) {
		this.personInfo = personInfo;
	}
	public PersonInfoModel getOtherPersonInfo() {
		return OtherPersonInfo;
	}
	public void setOtherPersonInfo(PersonInfoModel OtherPersonInfo) {
		this.OtherPersonInfo = OtherPersonInfo;
	}
	
}
