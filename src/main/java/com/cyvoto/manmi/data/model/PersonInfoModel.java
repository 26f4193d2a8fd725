/*
 * Holds a replying user's id, small avatar file, sex and name, all set together by the
 * constructor.
 */
package com.cyvoto.manmi.data.model;

/**
 * 回复者的信息
 */
public class PersonInfoModel {
	public String userId;
	public String headFile;//人像小头像
	public String sex;
	public String authorName;

	public PersonInfoModel(String userId,String headFile,String sex,String authorName){
		this.userId = userId;
		this.headFile = headFile;
		this.sex = sex;
		this.authorName = authorName;
	}
}
