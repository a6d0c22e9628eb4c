/*
 * Lists the idiom groups and opens a tapped one in IdiomActivity. onCreate opens the shared
 * DaoAdapter, then loads the groups and binds their names to the list in the same order, so a
 * row's position indexes groupList directly. A tap reads the group's saved progress to pick the
 * starting page. The menu leads to search, settings or a confirmed exit, and onDestroy closes the
 * database.
 */
package com.jaldeto.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldeto.english.R;
import com.jaldeto.english.bean.GroupBean;
import com.jaldeto.english.dao.DaoAdapter;
import com.jaldeto.english.log.Logger;
import com.jaldeto.english.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面：习语分组列表
 */
public class MainActivity extends TtsActivity {
	private static final Logger logger = Logger.getLogger(MainActivity.class);
	private DaoAdapter daoAdapter;
	private List<GroupBean> groupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		daoAdapter = DaoAdapter.getInstance(this);
		try {
			// On failure the error is logged and its message toasted, and onCreate returns before
			// groupList is set, so no list is bound and onDestroy skips closing.
			daoAdapter.OpenDb();
		} catch (Exception e) {
			logger.error("Open database failed", e);
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		groupList = daoAdapter.getGroupList();
		List<String> groupNames = new ArrayList<String>();
		for (GroupBean group : groupList) {
			groupNames.add(group.getGroupName());
		}
		ListView groupLV = (ListView) findViewById(R.id.groupLV);
		groupLV.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, groupNames));
		groupLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupBean group = groupList.get(position);
				// The saved page is resumed only while the page size is unchanged.
				int currentPageNo = 0;
				List<Integer> progress = daoAdapter.getGroupProgress(group.getId());
				// progress holds the saved page number, then the page size it was saved with. For
				// example, [2, 10] with a page size of 10 starts at page 2, while with 15 it
				// starts at 0. Null means nothing is saved for the group.
				if (progress != null
						&& progress.get(1) == SettingActivity.getPageSize(MainActivity.this)) {
					currentPageNo = progress.get(0);
				}
				Intent intent = new Intent(MainActivity.this, IdiomActivity.class);
				intent.putExtra("group_id", group.getId());
				intent.putExtra("group_name", group.getGroupName());
				intent.putExtra("current_page_no", currentPageNo);
				startActivity(intent);
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.exit:
			AppUtil.showConfirmExitDialog(this);
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		if (groupList != null) {
			daoAdapter.CloseDb();
		}
		super.onDestroy();
	}
}
