/*
 * Turns idiom beans into maps keyed id, idiom, meaning, isFavorite and img, one map per bean, kept
 * in list order.
 */
package com.jaldeto.english.util;

import com.jaldeto.english.R;
import com.jaldeto.english.bean.IdiomBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IdiomUtil {

	public static List<HashMap<String, Object>> makeIdiomListData(List<IdiomBean> wordList) {
		List<HashMap<String, Object>> wordListData = new ArrayList<HashMap<String,Object>>();
		for(IdiomBean iWord : wordList){
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("id", iWord.getId());
			item.put("idiom", iWord.getIdiom());
			item.put("meaning", iWord.getMeaning());
			item.put("isFavorite", iWord.getIsFavorite());

			// 设置选定图片
			if(iWord.getIsFavorite() == 0){
				// Only a flag of 0 gets the add-favorite icon; any other value, such as 1 or 2,
				// shows the favorite icon.
				item.put("img", R.drawable.favorite_add);
			}else{
				item.put("img", R.drawable.favorite);
			}
			wordListData.add(item);
		}
		return wordListData;
	}

}
