/*
 * Pairs one bigImage string with its id and the author model attached to it. The constructor sets
 * all three, and the accessors read or replace them without checks.
 */
package com.cyvoto.manmi.data.model;

public class ItemOpusBigImagesModel {
	public String _id;
	public String bigImage;
	/**
	 * The constructor stores the caller's author object itself, so later changes to that object
	 * show here too.
	 */
	public SmallHeadAttentionModel authorInfo;
	public ItemOpusBigImagesModel(String _id,String bigImage,SmallHeadAttentionModel authorInfo){
		this._id = _id;
		this.bigImage = bigImage;
		this.authorInfo = authorInfo;
	}
	public SmallHeadAttentionModel getAuthorInfo() {
		return authorInfo;
	}
	public void setAuthorInfo(SmallHeadAttentionModel authorInfo) {
		this.authorInfo = authorInfo;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getBigImage() {
		return bigImage;
	}
	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}
	
}
