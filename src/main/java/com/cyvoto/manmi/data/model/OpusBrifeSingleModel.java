/*
 * Describes one work entry in a list. The constructor sets its ids, kind, brief text, big image
 * list, three counts and author. Fields that only setters fill are dataType, hasZan, tags,
 * quanTitle, quanId and a set of replay fields mirroring the main id, type, text and images. Every
 * count and flag is a String, so callers compare or parse them as text.
 */
package com.cyvoto.manmi.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品分享
 */
public class OpusBrifeSingleModel {
	/**
	 * Filled from the constructor's first argument and kept apart from opusId, which comes from
	 * the second.
	 */
	public String LoadId;
	public String opusId;
	public String dataType ;
	/**
	 * A String rather than a boolean, and not set by the constructor, so it is null until
	 * setHasZan runs.
	 */
	public String hasZan;
	public String opusKind;
	public String brifeText ;
	public ArrayList<String> bigImageArray ;
	public List<String> tags;
	/**
	 * The three counts are kept exactly as the strings passed in; nothing here adds to them or
	 * parses them.
	 */
	public String viewCount;
	public String zanCount;
	public String pinglunCount;
	public String quanTitle;
	public String quanId;
	
	/**
	 * replayId, replayDataType, replayAuthorName, replayBrifeText and replyBigImageArray are only
	 * filled through their setters. If none are called, they all stay null.
	 */
	public String replayId;
	public String replayDataType ;
	public String replayAuthorName;
	public String replayBrifeText ;
	public ArrayList<String> replyBigImageArray ;
	

	
	public SmallHeadAttentionModel authorInfo;
	
	/**
	 * Argument order is LoadId then opusId. dataType, hasZan, tags, quanTitle, quanId and every
	 * replay field are not touched, so they start null. The image list is stored by reference, so
	 * later changes to the caller's list show here.
	 */
	public OpusBrifeSingleModel(String LoadId,String opusId,String  opusKind,String brifeText,ArrayList<String> bigImageArray,String viewCount,String zanCount,String pinglunCount,SmallHeadAttentionModel authorInfo){
		this.opusId = opusId;
		this.LoadId = LoadId;
		this.opusKind = opusKind;
		this.brifeText = brifeText;
		this.bigImageArray = bigImageArray;
		this.viewCount = viewCount;
		this.zanCount = zanCount;
		this.pinglunCount= pinglunCount;
		this.authorInfo = authorInfo;
	}
	public String getHasZan() {
		return hasZan;
	}
	public void setHasZan(String hasZan) {
		this.hasZan = hasZan;
	}
	public String getLoadId() {
		return LoadId;
	}
	/**
	 * The parameter differs from the field only in letter case, so the bare assignment writes the
	 * field LoadId.
	 */
	public void setLoadId(String loadId) {
		LoadId = loadId;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getReplayId() {
		return replayId;
	}
	public void setReplayId(String replayId) {
		this.replayId = replayId;
	}
	public String getReplayDataType() {
		return replayDataType;
	}
	public void setReplayDataType(String replayDataType) {
		this.replayDataType = replayDataType;
	}
	public String getReplayAuthorName() {
		return replayAuthorName;
	}
	public void setReplayAuthorName(String replayAuthorName) {
		this.replayAuthorName = replayAuthorName;
	}
	public String getReplayBrifeText() {
		return replayBrifeText;
	}
	public void setReplayBrifeText(String replayBrifeText) {
		this.replayBrifeText = replayBrifeText;
	}
	public ArrayList<String> getReplyBigImageArray() {
		return replyBigImageArray;
	}
	public void setReplyBigImageArray(ArrayList<String> replyBigImageArray) {
		this.replyBigImageArray = replyBigImageArray;
	}
	public String getBrifeText() {
		return brifeText;
	}
	public void setBrifeText(String brifeText) {
		this.brifeText = brifeText;
	}
	
	public String getOpusId() {
		return opusId;
	}
	public void setOpusId(String opusId) {
		this.opusId = opusId;
	}
	public String getOpusKind() {
		return opusKind;
	}
	public void setOpusKind(String opusKind) {
		this.opusKind = opusKind;
	}
	/**
	 * getBigImage and setBigImage read and write bigImageArray; there is no accessor named after
	 * the field itself.
	 */
	public ArrayList<String> getBigImage() {
		return bigImageArray;
	}
	public void setBigImage(ArrayList<String> bigImage) {
		this.bigImageArray = bigImage;
	}
	public List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	public String getViewCount() {
		return viewCount;
	}
	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
	public String getZanCount() {
		return zanCount;
	}
	public void setZanCount(String zanCount) {
		this.zanCount = zanCount;
	}
	public String getPinglunCount() {
		return pinglunCount;
	}
	public void setPinglunCount(String pinglunCount) {
		this.pinglunCount = pinglunCount;
	}
	public SmallHeadAttentionModel getAuthorInfo() {
		return authorInfo;
	}
	public void setAuthorInfo(SmallHeadAttentionModel authorInfo) {
		this.authorInfo = authorInfo;
	}
	public String getQuanTitle() {
		return quanTitle;
	}
	public void setQuanTitle(String quanTitle) {
		this.quanTitle = quanTitle;
	}
	public String getQuanId() {
		return quanId;
	}
	public void setQuanId(String quanId) {
		this.quanId = quanId;
	}
	
}
