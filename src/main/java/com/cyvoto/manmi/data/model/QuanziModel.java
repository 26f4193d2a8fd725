/*
 * Holds a circle id and its list of people, as public fields only.
 */
package com.cyvoto.manmi.data.model;

import java.util.List;

public class QuanziModel {
	public String quanziId;
	public List<SmallHeadAttentionModel> quanziPeopleArray;
}
