/*
 * Holds one featured work block: an id, a title and a rank name set by the constructor, plus a
 * list of big images and a list of authors. The accessors read and write the public fields
 * directly, with no checks.
 */
package com.cyvoto.manmi.data.model;

import java.util.List;

public class BlockFeaturedOpusItemModel {
	public String _id;
	public String title;
	public List<ItemOpusBigImagesModel> bigImageArray;
	public List<SmallHeadAttentionModel> authorArray;
	public String paintingRankName;
	/**
	 * This constructor leaves bigImageArray and authorArray null; they stay null until
	 * setBigImageArray or setAuthorArray is called.
	 */
	public BlockFeaturedOpusItemModel(String _id,String title,String paintingRankName){
		this._id = _id;
		this.title = title;
		this.paintingRankName = paintingRankName;
	}
	public String getPaintingRankName() {
		return paintingRankName;
	}
	public void setPaintingRankName(String paintingRankName) {
		this.paintingRankName = paintingRankName;
	}
	public List<SmallHeadAttentionModel> getAuthorArray() {
		return authorArray;
	}
	public void setAuthorArray(List<SmallHeadAttentionModel> authorArray) {
		this.authorArray = authorArray;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<ItemOpusBigImagesModel> getBigImageArray() {
		return bigImageArray;
	}
	public void setBigImageArray(List<ItemOpusBigImagesModel> bigImageArray) {
		this.bigImageArray = bigImageArray;
	}
	
}
