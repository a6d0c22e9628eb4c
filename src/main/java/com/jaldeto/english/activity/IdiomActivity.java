/*
 * Shows one page at a time of idioms, either from a numbered group or, when group_id is -1, from
 * the favorites, and lets the reader page with the toolbar buttons or with horizontal swipes. Page
 * counts are worked out once in onCreate from the page-size setting. Each page load runs a
 * DataUpdateThread off the UI thread, which reads the rows through DaoAdapter and posts them to
 * MyHandler. The handler rebuilds the ListDetailAdapter, updates currentPageNo, the page label and
 * the arrow images, and may queue speech. onResume reloads the current page and reapplies display
 * settings, and onPause stores the reading position.
 */
package com.jaldeto.english.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feiwoone.banner.AdBanner;
import com.feiwoone.banner.RecevieAdListener;
import com.jaldeto.english.R;
import com.jaldeto.english.bean.IdiomBean;
import com.jaldeto.english.dao.DaoAdapter;
import com.jaldeto.english.service.TtsService;
import com.jaldeto.english.util.AppUtil;
import com.jaldeto.english.util.Constants;
import com.jaldeto.english.util.IdiomUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 习语列表类
 */
public class IdiomActivity extends BaseActivity {
	
	private static final String TAG = "IdiomActivity";

	private ListView idiomLV;
	private ImageButton btnPre;               //上页
	private ImageButton btnNext;               //下页
	private ImageButton btnCatalog;               //目录
	/**
	 * X of the last ACTION_DOWN on the list, compared at ACTION_UP to tell a swipe from a tap.
	 */
	protected float startX;
	protected boolean isTouch;
	private DaoAdapter daoAdapter;
	private List<HashMap<String, Object>> wordListData;
	private TextToSpeech mTts;
	/**
	 * Created in onCreate on the UI thread, so messages posted by DataUpdateThread are handled on
	 * that thread, where views may be changed.
	 */
	public MyHandler myHandler;
	private int groupId;
	/**
	 * 1-based page on screen. It is taken from the intent, set to 1 when none was passed, and
	 * afterwards set from each loaded page's number in MyHandler.
	 */
	private int currentPageNo;
	/**
	 * Rows on a partial last page, or 0 when the total divides evenly by the page size.
	 */
	private int lastPageCount;
	/**
	 * Total number of pages; 0 when the favorites list is empty.
	 */
	private int pageNum;
	private TextView pageTV; 
	private TextView txInfo;
	private ImageButton btnFavorite;
	
	private TtsService ttsService;
	private LinearLayout layBottomToolbar;
    private RelativeLayout myAdonContainerView;
    private AdBanner myAdView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.idiom);
        

       //添加广告
        myAdonContainerView = (RelativeLayout) findViewById(R.id.adonContainerView);
        myAdView = new AdBanner(this);
        myAdonContainerView.addView(myAdView);
        myAdView.setAppKey(Constants.appKey);
        //自定义广告接收监听器
        RecevieAdListener adListener = new RecevieAdListener() {
            @Override
            public void onSucessedRecevieAd(AdBanner adView) {
                myAdonContainerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedToRecevieAd(AdBanner adView) {
                myAdonContainerView.setVisibility(View.GONE);
            }
        };
        myAdView.setRecevieAdListener(adListener);        

        // 获取通过Intent传来的参数
        Intent intent = getIntent();
        // Defaults to 1; -1 selects the favorites list, which changes page counting, row offsets
        // and which toolbar buttons show.
        groupId = intent.getIntExtra("group_id", 1);
        
        TextView txTitle = (TextView) findViewById(R.id.txTitle);
        txTitle.setText(intent.getStringExtra("group_name"));
        
        //当前页码
        currentPageNo = intent.getIntExtra("current_page_no", 0);
                
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setImageResource(R.drawable.back);
        
        backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        pageTV = (TextView) findViewById(R.id.page);  
        txInfo = (TextView) findViewById(R.id.txInfo); 
        
        // 获取列表显示区域
        getBottomToolBar();
        // getBottomToolBar above must run after groupId is read, because it hides buttons by it.
        // It must also run before the empty-list branch below, which sets images on btnPre and
        // btnNext.
        idiomLV = (ListView) findViewById(R.id.wordLV);
        // Long-pressing a row opens the share menu built in onCreateContextMenu.
        registerForContextMenu(idiomLV);
        idiomLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        }
        });
        // 获取手指移动的事件，处理上一页、下一页
        idiomLV.setOnTouchListener(new View.OnTouchListener() {
			// A move of more than 150 px to the left loads the next page, and one to the right
			// loads the previous page; for example, down at 400 and up at 200 goes forward.
			// Returning false lets the list still scroll and receive clicks.
			public boolean onTouch(View v, MotionEvent event) {
				isTouch = true;
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;

				case MotionEvent.ACTION_UP:
					float endX = event.getX();
					if (startX - endX > 150) {
						showNextPage();
					} else if (endX - startX > 150) {
						showPreviousPage();
					} else {
						isTouch = false;
					}					
				}
				return false;
			}
        });

        myHandler = new MyHandler();
        
        // 从数据库获取习语列表，并处理分页和当前页码
        daoAdapter = DaoAdapter.getInstance(this);
        // Favorites are counted in the database; for example, 45 favorites with a page size of 20
        // give lastPageCount 5 and pageNum 3, 40 give 0 and 2, and 0 give 0 pages.
        if (groupId == -1) {
        	int wordCount= daoAdapter.getFavoriteIdiomCount();
        	lastPageCount = wordCount % SettingActivity.getPageSize(this);
        	pageNum = lastPageCount == 0 ? wordCount / SettingActivity.getPageSize(this) 
        			: wordCount / SettingActivity.getPageSize(this) + 1;
        } else {
        	// Groups hold a fixed GROUP_SIZE rows, so their page count needs no query.
        	lastPageCount = Constants.GROUP_SIZE % SettingActivity.getPageSize(this);
        	pageNum = lastPageCount == 0 ? Constants.GROUP_SIZE / SettingActivity.getPageSize(this) 
        			: Constants.GROUP_SIZE / SettingActivity.getPageSize(this) + 1;        			
        }
        
        // With zero pages, currentPageNo stays 0, onResume skips loading, and the empty-list
        // message shows with both arrows set to their alternate images.
        if (currentPageNo == 0) {
        	if (pageNum >= 1) {
        		txInfo.setVisibility(View.GONE);
        		pageTV.setText("1/" + pageNum);
            	currentPageNo = 1;
        	} else {
        		txInfo.setVisibility(View.VISIBLE);
        		txInfo.setText(R.string.msg_no_idiom);
                btnPre.setImageResource(R.drawable.pre_d);
                btnNext.setImageResource(R.drawable.next_d);
        	}
        }
        
        // 获取TTS服务
        ttsService = TtsService.getInstance();
        // mTts may be null; every speaking path in this class checks for that.
        mTts = ttsService.getmTts();
                    
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	  // Only the idiom list gets the share menu.
	  if (v.getId()==R.id.wordLV) {
	    getMenuInflater().inflate(R.menu.context_menu, menu);
	  } 
	  super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  // menuInfo.position indexes wordListData, which lines up with the rows because the handler
	  // builds the adapter from that same list.
	  AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	  if (item.getItemId() == R.id.share) {
		  Intent intent = new Intent(Intent.ACTION_SEND);
		  intent.setType("text/plain");
		  String idiom = (String) wordListData.get(
				  menuInfo.position).get("idiom");
		  String meaning = (String) wordListData.get(
				  menuInfo.position).get("meaning");
		  intent.putExtra(Intent.EXTRA_SUBJECT, idiom);
		  intent.putExtra(Intent.EXTRA_TEXT, meaning);
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  // Sends the idiom as the subject and its meaning as the body through the system chooser.
		  startActivity(Intent.createChooser(intent, "分享"));
	  }
	  return super.onContextItemSelected(item);
	}
	
	// 显示上一页
	private void showPreviousPage() {
		// Does nothing on page 1. The load runs on a worker thread, and currentPageNo only moves
		// when its result reaches the handler.
		if (currentPageNo > 1) {
			DataUpdateThread updateThread = new DataUpdateThread(groupId, currentPageNo - 1);
			new Thread(updateThread).start();
		}
	}
	    
	private void showNextPage() {
		// Does nothing on the last page, and nothing when there are no pages.
		if (currentPageNo < pageNum) {
			DataUpdateThread updateThread = new DataUpdateThread(groupId, currentPageNo + 1);
			new Thread(updateThread).start();
		} 
	}
    
	// 获取底部工具条
    private void getBottomToolBar() {
    	layBottomToolbar = (LinearLayout) findViewById(R.id.bottomToolbarLayout);
    	// An alpha of 150 out of 255 makes the toolbar background partly transparent.
    	layBottomToolbar.getBackground().setAlpha(150);
    	
        // 上一页
        btnPre = (ImageButton) findViewById(R.id.btnPrePage);    	
        btnPre.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			showPreviousPage();
        	}
        });
        
        // 下一页
        btnNext = (ImageButton) findViewById(R.id.btnNextPage);    	
        btnNext.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		showNextPage();
        	}
        });
        
        // 清空收藏夹
        ImageButton btnCleanFavorite = (ImageButton) findViewById(
        	R.id.btnCleanFavorite);
        // Clearing is offered only in the favorites view.
        if (groupId != -1) {
        	btnCleanFavorite.setVisibility(View.GONE);
        }
        btnCleanFavorite.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// The confirmation dialog appears only when the current page has rows.
        		if (wordListData != null && wordListData.size() > 0) {
        			AlertDialog.Builder builder = new AlertDialog.Builder(
        					IdiomActivity.this);  
					builder.setIcon(R.drawable.question);
	                builder.setMessage(R.string.msg_clean_favorites);  
	                builder.setTitle(R.string.app_name);  
	                builder.setPositiveButton(R.string.yes,  
	                	new DialogInterface.OnClickListener() {
	                		public void onClick(DialogInterface dialog, int which) {
	                			// After the database is cleared, paging is set to page 1 of 1 and
	                			// page 1 is reloaded so the list shows the emptied favorites.
	                			daoAdapter.cleanFavorites();
	                			currentPageNo = 1;
	                			pageNum = 1;
	                			DataUpdateThread updateThread = new DataUpdateThread(groupId, currentPageNo);
	                			new Thread(updateThread).start();
	                			txInfo.setVisibility(View.VISIBLE);
	                			txInfo.setText(R.string.msg_no_idiom);
	                		}
	                	}); 
	                builder.setNegativeButton(R.string.no,  
	                	new DialogInterface.OnClickListener() {
	                		public void onClick(DialogInterface dialog, int which) {
	                			dialog.dismiss();
	                		}
	                	});
	                builder.show();
        		}
        	}
        });
        
        // 收藏夹
        btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
        // Hidden when this screen already shows the favorites.
        if (groupId == -1) {
        	btnFavorite.setVisibility(View.GONE);
        }
        btnFavorite.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Opens a new instance in favorites mode and finishes this one, so Back does not
        		// return to the group page. This instance's onPause still saves the group's
        		// progress.
        		Intent intent = new Intent();
        		intent.setClass(IdiomActivity.this, IdiomActivity.class);
        		intent.putExtra("group_id", -1);
        		intent.putExtra("group_name", getString(R.string.favorites));
        		IdiomActivity.this.startActivity(intent);
        		IdiomActivity.this.finish();
        	}
        });
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    protected void onResume() {
    	super.onResume();
	   	// Reloads the current page on every return, so changes made elsewhere to favorites or
	   	// settings show up. With no pages, nothing is loaded.
	   	if (pageNum >= 1) {
    	    DataUpdateThread updateThread = new DataUpdateThread(groupId, currentPageNo);
    		new Thread(updateThread).start();
	   	}
	   	// 检查显示模式，改变界面。
    	AppUtil.applyConfig(this);
    	
    	setBgColor();
    }
    
    /**
     * Dark mode overrides the chosen color with black; otherwise the stored color string is parsed
     * with Color.parseColor.
     */
    private void setBgColor() {
    	// 设置背景颜色
    	if (SettingActivity.getDarkMode(this)) {
    		idiomLV.setBackgroundColor(Color.BLACK);
    	} else {
    		idiomLV.setBackgroundColor(Color.parseColor(
    			SettingActivity.getBgColor(this)));    		
    	}
    }
    
	/* (非 Javadoc)
     * 创建菜单
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.idiom_menu, menu);  		
		return true;
	}
    
    // 菜单项被单击后调用
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理菜单项被单击的事件 
        switch (item.getItemId()) {
	        case R.id.smallSize:
	        	// Rows read the text size in ListDetailAdapter.getView, so a new adapter over the
	        	// current data redraws them. This step is skipped before the first page has
	        	// loaded.
	        	SettingActivity.setTextSize(IdiomActivity.this, Constants.TEXT_SIZE_SMALL);
	        	if (wordListData != null) {
	        		ListDetailAdapter adapter = new ListDetailAdapter(
	        			IdiomActivity.this, mTts, groupId, wordListData);		    
	        		idiomLV.setAdapter(adapter);
	        	}
	        	break;
	        case R.id.medSize:
	        	SettingActivity.setTextSize(IdiomActivity.this, Constants.TEXT_SIZE_MED);
	        	if (wordListData != null) {
	        		ListDetailAdapter adapter = new ListDetailAdapter(
		        	IdiomActivity.this, mTts, groupId, wordListData);		    
		        	idiomLV.setAdapter(adapter);
	        	}
	        	break;
	        case R.id.bigSize:
	        	SettingActivity.setTextSize(IdiomActivity.this, Constants.TEXT_SIZE_BIG);
	        	if (wordListData != null) {
	        		ListDetailAdapter adapter = new ListDetailAdapter(
	        			IdiomActivity.this, mTts, groupId, wordListData);		    
	        		idiomLV.setAdapter(adapter);
	        	}
	        	break;
	        // 设置背景颜色
	        case R.id.white:
	        	// The background color only affects the ListView itself, so no adapter rebuild is
	        	// needed.
	        	SettingActivity.setBgColor(this, Constants.COLOR_WHITE);
	        	setBgColor();
	        	break;
	        case R.id.gray:
	        	SettingActivity.setBgColor(this, Constants.COLOR_GREY);
	        	setBgColor();
	        	break;
	        case R.id.blue:
	        	SettingActivity.setBgColor(this, Constants.COLOR_BLUE);	        	
	        	setBgColor();
	        	break;
	        // 切换夜间模式
	        case R.id.darkMode:
	        	// Flips the stored mode and retitles the item with the mode the next tap switches
	        	// to. The adapter is rebuilt because row text colors depend on dark mode.
	        	if (SettingActivity.getDarkMode(this)) {
	        		SettingActivity.setDarkMode(this, false);	        	
	        		item.setTitle(R.string.dark_mode);
	        	} else {
	        		SettingActivity.setDarkMode(this, true);	        	
	        		item.setTitle(R.string.day_mode);
	        	}
	        	if (wordListData != null) {
	        		ListDetailAdapter adapter = new ListDetailAdapter(
	    	    		this, mTts, groupId, wordListData);		    
	        		idiomLV.setAdapter(adapter);
	        	}
	        	setBgColor();
	        	break;	        
	        // 设置全屏、退出全屏模式	        	
	        case R.id.fullScreen:
	        	// The full-screen state is stored in settings, and the item's title and icon swap
	        	// so that it offers the reverse action.
	        	if (!SettingActivity.getFullScreen(this)) {
	            	// 设置全屏
	            	AppUtil.setFullScreen(this);
					SettingActivity.setFullScreen(this, true);
					item.setTitle(R.string.exit_full_screen);
					item.setIcon(R.drawable.menu_exitfullscreen);					
	        	} else {
	            	// 退出全屏
	            	AppUtil.quitFullScreen(this);
					SettingActivity.setFullScreen(this, false);
					item.setTitle(R.string.full_screen);
					item.setIcon(R.drawable.menu_fullscreen);
	        	}
	        	break;
	        	
	        case R.id.follow:
	        	// Each orientation choice is applied at once and stored as the screen mode.
	        	AppUtil.setScreenOrientation(
	        		this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        	SettingActivity.setScreenMode(
	        		this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        	break;
	        case R.id.landscape:
	        	AppUtil.setScreenOrientation(
	        		this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        	SettingActivity.setScreenMode(
	        		this, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        	break;
	        case R.id.portrait:
	        	AppUtil.setScreenOrientation(
        			this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        	SettingActivity.setScreenMode(
	        		this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        	break;
	        case R.id.exit:
	        	AppUtil.showConfirmExitDialog(this);
	       	break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }
        
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    protected void onPause() {
   		Log.d(TAG, "***********onPause************");
   		// The progress string is groupId, page and page size joined by commas, for example
   		// "3,2,20". The page size is kept because a page number only locates rows together with
   		// it.
   		int pageSize = SettingActivity.getPageSize(this);
   		String progress = String.valueOf(groupId) + "," + String.valueOf(currentPageNo)
    		+ "," + String.valueOf(pageSize);
   		Log.d(TAG, "***********progress = " + progress);    	   	    	   	   	   	
   		SettingActivity.setProgress(this, progress);	
   		daoAdapter.setGroupProgress(groupId, currentPageNo, pageSize);
   		// 停止朗读
   		ttsService.stop();
   		super.onPause();
    }
    
    /**
     * 内部类
     */
    class DataUpdateThread implements Runnable {
    	/**
    	 * Holds its own copy of the group id and page number given at creation.
    	 */
    	private int groupId;
    	private int pageNo;
    	
    	public DataUpdateThread(int groupId, int pageNo) {
    		this.groupId = groupId;
    		this.pageNo = pageNo;
    	}
        /**
         * 耗时的操作放在run方法  
         */  
        public void run() {
           Log.d(TAG, "Get the idiom of pageNo=" + pageNo);
           int rowStart;
           // Favorite rows are counted from the start of the list. Group rows start at
           // (groupId-1)*GROUP_SIZE; for example, group 3 with GROUP_SIZE 50, page 2 and page size
           // 20 gives 100 + 20 = 120.
           if (groupId == -1) {
        	   rowStart = (pageNo - 1) * SettingActivity.getPageSize(IdiomActivity.this);
           } else {
               rowStart = (groupId - 1) * Constants.GROUP_SIZE 
            	   + (pageNo - 1) * SettingActivity.getPageSize(IdiomActivity.this);               
    	   }
           
           // group 内容分页显示. The last page asks only for its lastPageCount rows, so it ends
           // with the group's own idioms.
           int rowCount = pageNo == pageNum && lastPageCount != 0 ? lastPageCount
        		   : SettingActivity.getPageSize(IdiomActivity.this);
           // Runs on the worker thread and reads the activity's pageNum and lastPageCount fields.
           List<IdiomBean> wordList = daoAdapter.getIdiomBeanList(groupId, rowStart, rowCount);
           // what = 1 marks a page result, and arg1 carries the page number so the handler can set
           // currentPageNo.
           Message msg = myHandler.obtainMessage();
           msg.what = 1;
           msg.arg1 = pageNo;
           msg.obj = wordList;
           myHandler.sendMessage(msg);
        }      
    }
    
    /**
     * 内部类
     */
    class MyHandler extends Handler {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if (msg.what == 1) {
	            // In the shown code, only DataUpdateThread posts what == 1, always with a
	            // List<IdiomBean> as obj.
	            List<IdiomBean> wordList = (List<IdiomBean>)msg.obj;
	            
	            // 列表显示
	            wordListData = IdiomUtil.makeIdiomListData(wordList);
	        	ListDetailAdapter adapter = new ListDetailAdapter(
	        			IdiomActivity.this, mTts, groupId, wordListData);		    
	        	idiomLV.setAdapter(adapter);
	        	
	        	// 如果是自动发音模式
	        	if (SettingActivity.getAutoPlayMode(IdiomActivity.this) 
	        			&& mTts != null) {
	        		// Any current speech is stopped first, then each idiom is queued with
	        		// QUEUE_ADD so they play in list order.
	        		if (mTts.isSpeaking()) {
	        			mTts.stop();
	        		}
	        		int poz = 0;
	        		for(IdiomBean idiomBean : wordList) {
	        			// The selection steps through every row while queuing and ends on the last
	        			// one; it does not follow the speech.
	        			idiomLV.setSelection(poz++);
	        			String idiom = idiomBean.getIdiom();
	        			// 去除行首编号
	        			int index = idiom.indexOf(".");
	        			if (index >= 0) {
	        				idiom = idiom.substring(index + 1);
	        			}
	        			mTts.speak(idiom,
		                		TextToSpeech.QUEUE_ADD, null);
	        		}
	        	}
	        
	        	// The page label reads as current/total, for example "2/3".
	        	currentPageNo = msg.arg1;
	        	pageTV.setText(String.valueOf(currentPageNo) + "/" + String.valueOf(pageNum));
	           	// Page 1 gets the alternate pre_d image and the last page gets next_d, so a single
	           	// page shows both.
	           	if (currentPageNo == 1) {
	           		btnPre.setImageResource(R.drawable.pre_d);
	           	} else {
	           		btnPre.setImageResource(R.drawable.pre);
	           	}
	           	if (currentPageNo == pageNum) {
	                btnNext.setImageResource(R.drawable.next_d);
	           	} else {
	                btnNext.setImageResource(R.drawable.next);
	           	}
    		}
    	}
    }
}
