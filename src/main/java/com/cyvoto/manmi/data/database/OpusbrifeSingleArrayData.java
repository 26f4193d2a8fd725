/*
 * Converts a JSON array of feed entries into OpusBrifeSingleModel objects, one per element, in the
 * same order. Each entry must have every key read with get*; otherwise a JSONException escapes and
 * no list is returned. Author fields go into a SmallHeadAttentionModel. Thumbnails and the
 * space-separated tags go into lists. Reply details are read and set only when replyId is not "0".
 */
package com.cyvoto.manmi.data.database;

import com.cyvoto.manmi.data.model.OpusBrifeSingleModel;
import com.cyvoto.manmi.data.model.SmallHeadAttentionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpusbrifeSingleArrayData{
	/**
	 * An empty array gives an empty list.
	 */
	public static ArrayList<OpusBrifeSingleModel> getArrayData(JSONArray resultArray) throws JSONException{
		List<OpusBrifeSingleModel> dataArray = new ArrayList<OpusBrifeSingleModel>();
		for (int i = 0; i < resultArray.length(); i++) {
			JSONObject resultItem = resultArray.getJSONObject(i);
			// dataId is the item's own id. "id" is the row id used for loading, stored first in
			// the model.
			String opusId = resultItem.getString("dataId");
			String LoadId = resultItem.getString("id");//每一条数据的idx
			String opusKind = resultItem.getString("dataTypeName");
			String dataType = resultItem.getString("dataType");
			String replyId = resultItem.getString("replyId");
			String quanTitle = resultItem.getString("quanTitle");
			String quanId = resultItem.getString("quanId");
			
			// Thumbnail strings are copied in order, without changes.
			JSONArray thumbs = resultItem.getJSONArray("thumbs");
			ArrayList<String> bigImageArray = new ArrayList<String>();
			//循环thumbs数组
			for(int m = 0; m < thumbs.length();m++ )
			{
				bigImageArray.add(thumbs.getString(m));
			}
			
			//是否有评论关联数据
			String replayAuthorName = null;
			String replayBrifeText = null;
			String replayDataTypy = null;
			ArrayList<String> replyBigImageArray = new ArrayList<String>();
			// A replyId of "0" means there is no linked reply. In that case the "reply" object is
			// never read, and the reply setters below are skipped.
			if(!replyId.equals("0")){
				replayAuthorName = resultItem.getJSONObject("reply").getJSONObject("user").getString("nickName");
				replayBrifeText = resultItem.getJSONObject("reply").getString("text");
				replayDataTypy = resultItem.getJSONObject("reply").getString("dataType");
				JSONArray replyThumbs = resultItem.getJSONObject("reply").getJSONArray("thumbs");
				for(int m = 0; m < replyThumbs.length();m++ )
				{
					replyBigImageArray.add(replyThumbs.getString(m));
				}
			}
			
			// Counts and the hasZan flag are kept as the strings the server sends.
			JSONObject counter = resultItem.getJSONObject("counter");
			String viewCount = counter.getString("view");
			String zanCount = counter.getString("zan");
			String pinglunCount = counter.getString("comment");
			String hasZan = counter.getString("hasZan");
			String brifeText = resultItem.getString("text");
			
			JSONObject authorInfoObject = resultItem.getJSONObject("user");
			String userId = authorInfoObject.getString("id");
			String headFile = authorInfoObject.getString("headFile");
			String authorName = authorInfoObject.getString("nickName");
			String sex = authorInfoObject.getString("sex");
			String isAttention = authorInfoObject.getString("isGuanZhu");
			String date = authorInfoObject.getString("ctime");
			SmallHeadAttentionModel authorInfo = new SmallHeadAttentionModel(userId, headFile, sex, authorName, isAttention, date);
			OpusBrifeSingleModel opusBrifeSingleModel = new OpusBrifeSingleModel(LoadId, opusId, opusKind, brifeText, bigImageArray, viewCount, zanCount, pinglunCount, authorInfo);

			//添加tags
			opusBrifeSingleModel.tags = new ArrayList<String>();
			// Splitting on a single space keeps empty pieces between repeated spaces. For example,
			// "a  b" gives "a", "", "b".
			String[] tagsArray = resultItem.getString("usertgs").split(" ");
			for(int j = 0; j< tagsArray.length;j++)
			{
				String item = tagsArray[j];
				opusBrifeSingleModel.tags.add(item);
			}
			//附加功能
			opusBrifeSingleModel.setDataType(dataType);//数据类型
			opusBrifeSingleModel.setReplayId(replyId);//如果是评论，则关联的是评论id
			opusBrifeSingleModel.setHasZan(hasZan);
			opusBrifeSingleModel.setQuanId(quanId);
			opusBrifeSingleModel.setQuanTitle(quanTitle);
			
			//如果有评论数据
			if(!replyId.equals("0")){
				opusBrifeSingleModel.setReplayAuthorName(replayAuthorName);
				opusBrifeSingleModel.setReplayBrifeText(replayBrifeText);
				opusBrifeSingleModel.setReplyBigImageArray(replyBigImageArray);
				opusBrifeSingleModel.setReplayDataType(replayDataTypy);
			}
			dataArray.add(opusBrifeSingleModel);
		}
		// The cast succeeds because dataArray was created as an ArrayList.
		return (ArrayList<OpusBrifeSingleModel>)dataArray;
	}
	
}
