/*
 * Carries the first panel of the page: a circle model and a list of brief work entries. Both are
 * public and null until set.
 */
package com.cyvoto.manmi.data.model;

import java.util.List;

/**
 * 我的第一页面板的实体
 */
public class MyFristPageModel {
	//猫圈的图标及人数，头像数组
	public QuanziModel quanzi;
	//作品数组
	public List<OpusBrifeSingleModel> opusDataArray;
	public QuanziModel getQuanzi() {
		return quanzi;
	}
	public void setQuanzi(QuanziModel quanzi) {
		this.quanzi = quanzi;
	}
	public List<OpusBrifeSingleModel> getOpusDataArray() {
		return opusDataArray;
	}
	public void setOpusDataArray(List<OpusBrifeSingleModel> opusDataArray) {
		this.opusDataArray = opusDataArray;
	}
	
	
}
