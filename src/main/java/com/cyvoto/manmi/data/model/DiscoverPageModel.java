/*
 * Groups what a discover page shows: one circle model and a list of featured work blocks. Both
 * fields are public and start null, with plain getters and setters.
 */
package com.cyvoto.manmi.data.model;

import java.util.List;

public class DiscoverPageModel {
	public QuanziModel quanzi;
	public List<BlockFeaturedOpusItemModel> opusFeaturedArray;
	public QuanziModel getQuanzi() {
		return quanzi;
	}
	public void setQuanzi(QuanziModel quanzi) {
		this.quanzi = quanzi;
	}
	public List<BlockFeaturedOpusItemModel> getOpusFeaturedArray() {
		return opusFeaturedArray;
	}
	public void setOpusFeaturedArray(List<BlockFeaturedOpusItemModel> opusFeaturedArray) {
		this.opusFeaturedArray = opusFeaturedArray;
	}
	
}
