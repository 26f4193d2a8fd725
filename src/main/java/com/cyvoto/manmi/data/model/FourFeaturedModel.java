/*
 * Holds an id, a titleKind string and a list of single-image models. All three are public and null
 * until set, and only the default constructor exists.
 */
package com.cyvoto.manmi.data.model;

import java.util.List;

public class FourFeaturedModel {
	public String _id;
	public String titleKind;
	public List<ImageSingleModel> imageArray;
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getTitleKind() {
		return titleKind;
	}
	public void setTitleKind(String titleKind) {
		this.titleKind = titleKind;
	}
	public List<ImageSingleModel> getImageArray() {
		return imageArray;
	}
	public void setImageArray(List<ImageSingleModel> imageArray) {
		this.imageArray = imageArray;
	}
	
	
}
