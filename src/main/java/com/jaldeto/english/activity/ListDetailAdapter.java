/*
 * Binds a list of idiom row maps (keys idiom, meaning, id and isFavorite) to idiom_item views,
 * reusing recycled views through ViewHolder. Each bind reapplies the text size, dark-mode colors
 * and favorite icon from settings and the row data, and reattaches click listeners for that
 * position. The favorite button updates the database first and then changes the shared list, and
 * the speak buttons route through speakIdiom, which repeats the idiom as set in the settings.
 */
package com.jaldeto.english.activity;

import android.content.Context;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeto.english.R;
import com.jaldeto.english.dao.DaoAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 自定义适配器
 */
public class ListDetailAdapter extends BaseAdapter {

	private static final String TAG = "ListDetailAdapter";
	private LayoutInflater mInflater;
	private Context context;
	private int groupId;
	/**
	 * The same list object the caller holds, so favorite changes and removals made here also
	 * change the caller's data.
	 */
	private List<HashMap<String, Object>> wordListData;
	private TextToSpeech mTts;
	
	public ListDetailAdapter(Context context, TextToSpeech mTts, int groupId,
		List wordListData) {
		this.context = context;
		this.groupId = groupId;
		this.mTts = mTts;
		this.wordListData = wordListData;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return wordListData.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return wordListData.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// The row's "id" value, which the favorite button uses as the database key.
		return (Integer) wordListData.get(position).get("id");
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views cached once; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.idiom_item, null);
			holder.contentLayout = (LinearLayout)convertView.findViewById(
				R.id.contentLayout);
			holder.idiom = (TextView)convertView.findViewById(R.id.word);
			holder.meaning= (TextView)convertView.findViewById(R.id.meaning);
			holder.addFavoritesBtn = (ImageButton)convertView.findViewById(
				R.id.addFavoritesBtn);
			holder.speakBtn = (ImageButton)convertView.findViewById(
				R.id.speakBtn);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// 词条
		holder.idiom.setText((String) wordListData.get(
			position).get("idiom"));

		String sMeaning = (String) wordListData.get(
			position).get("meaning");
		holder.meaning.setText(sMeaning);
		//设置字体大小
        holder.idiom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SettingActivity.getTextSize(context));
        // The meaning is drawn 2 dip smaller than the idiom, for example 16 against 18.
        holder.meaning.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SettingActivity.getTextSize(context)-2);
		
		// Dark text colors are set only in dark mode.
		if (SettingActivity.getDarkMode(context)) {
			holder.idiom.setTextColor(Color.parseColor("#a4a7ab"));
			holder.meaning.setTextColor(Color.parseColor("#5886c3"));	
		}
		
		// 设置收藏夹图标
		final int isFavorite = (Integer) wordListData.get(
				position).get("isFavorite");
		// In the favorites view every row is a favorite, so the button always shows the remove
		// icon.
		if (groupId == -1) {
			holder.addFavoritesBtn.setImageResource(
				R.drawable.favorite_remove);		
		} else {
			if (isFavorite == 1) {
				holder.addFavoritesBtn.setImageResource(
					R.drawable.favorite);		
			} else {
				holder.addFavoritesBtn.setImageResource(
					R.drawable.favorite_add);
			}
		}
		holder.addFavoritesBtn.setOnClickListener(
				new View.OnClickListener() {
			public void onClick(View v) {
				DaoAdapter daoAdapter = DaoAdapter.getInstance(context);
				int id = (int)getItemId(position);
				// The map or the list changes only when the database update returns true.
				if (isFavorite != 1) {
					if (daoAdapter.updateIdiomToFavorites(id, 1)) {
						wordListData.get(position).put("isFavorite", 1);					
						notifyDataSetChanged();							
					}
				} else {
					if (daoAdapter.updateIdiomToFavorites(id, 0)) {
						if (groupId == -1) {
							// In the favorites view an unmarked row is removed from the list, so
							// it disappears; in a group it stays with the flag cleared.
							wordListData.remove(position);							
						} else {
							wordListData.get(position).put("isFavorite", 0);
						}
						notifyDataSetChanged();
					}
				}
			}							
		});
		
		// 显示“发音”按钮
		holder.speakBtn.setImageResource(R.drawable.volume_up);
		holder.speakBtn.setOnClickListener(
				new View.OnClickListener() {
			public void onClick(View v) {
	        	// The text is read at click time from the current list.
	        	String idiom = (String)((HashMap)getItem(position)).get("idiom");
	        	speakIdiom(idiom);
			}							
		});
		
		// 设置监听事件
		holder.contentLayout.setOnClickListener(
				new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping a row speaks only when the click mode setting is on.
				if (SettingActivity.getClickMode(context)) {
					String idiom = (String)((HashMap)getItem(position)).get("idiom");
					speakIdiom(idiom);
				}
			}							
		});
		
		return convertView;
	}
	
    /**
     * Strips a leading number up to the first '.', stops current speech, then queues the idiom
     * repeatNum times; 3 plays it three times, and 0 or less plays nothing. Nothing is spoken when
     * mTts is null.
     */
    private void speakIdiom(String idiom) {
    	// 去除行首编号
    	int index = idiom.indexOf(".");
    	if (index >= 0) {
    		idiom = idiom.substring(index + 1);
    	}
    	
    	// 发音
    	if (mTts != null) {
    		if (mTts.isSpeaking()) {
    			mTts.stop();
    		}
    		int repeatNum = SettingActivity.getSpeakRepeatNumber(context);
    		for (int i = 0; i < repeatNum; i ++) {
    	        // 发音
    	        mTts.speak(idiom,
                		TextToSpeech.QUEUE_ADD, null);    			
    		}
    	}
    } 
	
	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	final class ViewHolder {
		public LinearLayout contentLayout;
		public TextView idiom;
		public TextView meaning;
		public ImageButton addFavoritesBtn;
		public ImageButton speakBtn;
	}

}
