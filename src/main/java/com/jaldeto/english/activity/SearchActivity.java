/*
 * Runs a keyword search over idioms and shows the hits in a list, with a menu that changes display
 * preferences. A tap on the search button hides the keyboard and starts a background thread that
 * queries the DAO. That thread posts the result to MyHandler, which on the main thread builds the
 * list data, keeps it in wordListData, updates the count label and sets a fresh ListDetailAdapter.
 * Menu choices are saved through SettingActivity's static helpers, and the adapter is rebuilt from
 * wordListData when a choice affects list rendering. Speech from the shared TtsService is stopped
 * whenever the screen pauses.
 */
package com.jaldeto.english.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeto.english.R;
import com.jaldeto.english.bean.IdiomBean;
import com.jaldeto.english.dao.DaoAdapter;
import com.jaldeto.english.service.TtsService;
import com.jaldeto.english.util.AppUtil;
import com.jaldeto.english.util.Constants;
import com.jaldeto.english.util.IdiomUtil;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private static final String TAG = "SearchActivity";
	private DaoAdapter daoAdapter;
	private ListView idiomLV;
	/**
	 * Built in onCreate on the UI thread, so its handleMessage runs there; that is what lets it
	 * touch views for results posted by DataUpdateThread.
	 */
	public MyHandler myHandler = null;
	private TextView tvCount;
	private TextToSpeech mTts;
	private TtsService ttsService;
	/**
	 * Null until the first search finishes, which is why every menu case checks it before
	 * rebuilding the adapter.
	 */
	private List<HashMap<String, Object>> wordListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		final EditText txtKeyWord = (EditText) findViewById(R.id.txtKeyWord);
		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWord = txtKeyWord.getText().toString();
				// getText().toString() gives an empty string for a blank field, so the empty check
				// is what turns away a search with no keyword. The text is not trimmed, so a
				// keyword of only spaces is still searched.
				if (keyWord != null && !"".equals(keyWord)) {
					txtKeyWord.clearFocus();
					InputMethodManager imm = (InputMethodManager) SearchActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtKeyWord.getWindowToken(), 0);
					DataUpdateThread dataUpdateThread = new DataUpdateThread(keyWord);
					// Each tap starts a new thread, so several searches can be in flight;
					// whichever message is handled last sets the list.
					new Thread(dataUpdateThread).start();
				} else {
					Toast.makeText(SearchActivity.this, R.string.msg_input_keyword, Toast.LENGTH_SHORT).show();
				}
			}
		});
		ImageButton btnClean = (ImageButton) findViewById(R.id.btnClean);
		btnClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtKeyWord.setText(null);
			}
		});
		idiomLV = (ListView) findViewById(R.id.wordLV);
		tvCount = (TextView) findViewById(R.id.tvCount);
		myHandler = new MyHandler();
		daoAdapter = DaoAdapter.getInstance(this);
		ttsService = TtsService.getInstance();
		// Read once here and passed to every adapter this screen builds.
		mTts = ttsService.getmTts();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Called on every start, not only in onCreate, so preferences changed on another screen
		// take effect when this one returns to the front.
		AppUtil.applyConfig(this);
		setBgColor();
	}

	private void setBgColor() {
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		// Dark mode overrides the stored colour. Otherwise the stored string goes to
		// Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
		if (SettingActivity.getDarkMode(this)) {
			contentLayout.setBackgroundColor(Color.BLACK);
		} else {
			contentLayout.setBackgroundColor(Color.parseColor(SettingActivity
					.getBgColor(this)));
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.idiom_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.smallSize: {
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_SMALL);
			// A new adapter is set so the list redraws after the size preference changes. This is
			// skipped before the first search, because there is no data yet.
			if (wordListData != null) {
				ListDetailAdapter adapter = new ListDetailAdapter(this,
						mTts, Constants.CATEGORY_SEARCH, wordListData);
				idiomLV.setAdapter(adapter);
			}
			break;
		}
		case R.id.medSize: {
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_MED);
			if (wordListData != null) {
				ListDetailAdapter adapter = new ListDetailAdapter(this,
						mTts, Constants.CATEGORY_SEARCH, wordListData);
				idiomLV.setAdapter(adapter);
			}
			break;
		}
		case R.id.bigSize: {
			SettingActivity.setTextSize(this, Constants.TEXT_SIZE_BIG);
			if (wordListData != null) {
				ListDetailAdapter adapter = new ListDetailAdapter(this,
						mTts, Constants.CATEGORY_SEARCH, wordListData);
				idiomLV.setAdapter(adapter);
			}
			break;
		}
		case R.id.white:
			SettingActivity.setBgColor(this, Constants.COLOR_WHITE);
			setBgColor();
			break;
		case R.id.gray: {
			SettingActivity.setBgColor(this, Constants.COLOR_GREY);
			setBgColor();
			break;
		}
		case R.id.blue: {
			SettingActivity.setBgColor(this, Constants.COLOR_BLUE);
			setBgColor();
			break;
		}
		case R.id.darkMode: {
			// The item title is flipped to name the mode that the next tap will switch to.
			if (SettingActivity.getDarkMode(this)) {
				SettingActivity.setDarkMode(this, false);
				item.setTitle(R.string.dark_mode);
			} else {
				SettingActivity.setDarkMode(this, true);
				item.setTitle(R.string.day_mode);
			}
			if (wordListData != null) {
				ListDetailAdapter adapter = new ListDetailAdapter(this,
						mTts, Constants.CATEGORY_SEARCH, wordListData);
				idiomLV.setAdapter(adapter);
			}
			setBgColor();
			break;
		}
		case R.id.fullScreen: {
			// The mode is both applied to the window now and saved, so later screens can read it;
			// the title and icon flip to offer the opposite action.
			if (!SettingActivity.getFullScreen(this)) {
				AppUtil.setFullScreen(this);
				SettingActivity.setFullScreen(this, true);
				item.setTitle(R.string.exit_full_screen);
				item.setIcon(R.drawable.menu_exitfullscreen);
			} else {
				AppUtil.quitFullScreen(this);
				SettingActivity.setFullScreen(this, false);
				item.setTitle(R.string.full_screen);
				item.setIcon(R.drawable.menu_fullscreen);
			}
			break;
		}
		case R.id.follow:
			// Each orientation choice is applied at once and saved as an ActivityInfo constant,
			// the same form getScreenMode reads back.
			AppUtil.setScreenOrientation(this,ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			SettingActivity.setScreenMode(this,ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case R.id.landscape:
			AppUtil.setScreenOrientation(this,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			SettingActivity.setScreenMode(this,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.portrait:
			AppUtil.setScreenOrientation(this,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			SettingActivity.setScreenMode(this,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.exit: {
			AppUtil.showConfirmExitDialog(this);
			break;
		}
		}
		// Returns true for every item, including ids not listed, so the selection always counts as
		// handled.
		return true;
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "***********onPause************");
		// Stops speech before the screen leaves the foreground.
		ttsService.stop();
		super.onPause();
	}

	/**
	 * Holds the keyword captured when the button was tapped, so later edits to the field do not
	 * change this query.
	 */
	class DataUpdateThread implements Runnable {
		private String keyWord;

		public DataUpdateThread(String keyWord) {
			this.keyWord = keyWord;
		}

		@Override
		public void run() {
			List<IdiomBean> wordList = daoAdapter
					.getIdiomBeanListByKey(keyWord);
			Log.d(TAG, "Result count:" + wordList.size());
			// obtainMessage takes a pooled Message already addressed to myHandler; what = 1 is the
			// only code MyHandler acts on.
			Message msg = myHandler.obtainMessage();
			msg.what = 1;
			msg.obj = wordList;
			myHandler.sendMessage(msg);
		}

	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				List<IdiomBean> wordList = (List<IdiomBean>) msg.obj;
				// If this returns null, only the count label changes, to zero; the list view keeps
				// whatever adapter it already had.
				wordListData = IdiomUtil.makeIdiomListData(wordList);
				if (wordListData != null) {
					tvCount.setText("共检索到：" + wordListData.size() + "条记录");
					ListDetailAdapter adapter = new ListDetailAdapter(
							SearchActivity.this, mTts, Constants.CATEGORY_SEARCH, wordListData);
					idiomLV.setAdapter(adapter);
				} else
					tvCount.setText("共检索到0条记录");
			}
		}
	}

}
