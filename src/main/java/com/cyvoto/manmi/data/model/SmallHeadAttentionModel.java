/*
 * Holds a user's id, small head image file and author name, plus optional sex, date, isAttention
 * and peopleCount strings. Three constructors each fill a different subset, and every field a
 * constructor skips stays null.
 */
package com.cyvoto.manmi.data.model;

/**
 * 发布者的信息
 */
public class SmallHeadAttentionModel {
	/**
	 * userId has no getter or setter and is read through the public field.
	 */
	public String userId;
	public String headFile;//人像小头像
	public String sex;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String date;
	public String authorName;
	public String isAttention;
	public String peopleCount;
	public String getPeopleCount() {
		return peopleCount;
	}
	public void setPeopleCount(String peopleCount) {
		this.peopleCount = peopleCount;
	}
	/**
	 * Four-argument form: sets peopleCount and leaves sex, isAttention and date null.
	 */
	public SmallHeadAttentionModel(String userId,String headFile,String authorName,String peopleCount){
		this.userId = userId;
		this.headFile = headFile;
		this.authorName = authorName;
		this.peopleCount = peopleCount;
	}
	/**
	 * Three-argument form: sets only userId, headFile and authorName.
	 */
	public SmallHeadAttentionModel(String userId,String headFile,String authorName){
		this.userId = userId;
		this.headFile = headFile;
		this.authorName = authorName;
	}
	/**
	 * Six-argument form: takes sex before authorName and leaves peopleCount null.
	 */
	public SmallHeadAttentionModel(String userId,String headFile,String sex,String authorName,String isAttention,String date){
		this.userId = userId;
		this.headFile = headFile;
		this.authorName = authorName;
		this.sex = sex;
		this.isAttention = isAttention;
		this.date = date;
	}
	public String getHeadFile() {
		return headFile;
	}
	public void setHeadFile(String headFile) {
		this.headFile = headFile;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public String getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
	
}
