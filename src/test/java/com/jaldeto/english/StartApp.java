/*
 * Prints the main screen's title and each group row, then opens group 1 and prints its title, page
 * label and the idiom and meaning of every row.
 */
package com.jaldeto.english;

import android.widget.ListView;

import com.jaldeto.english.activity.IdiomActivity;
import com.jaldeto.english.activity.MainActivity;

import java.util.Map;

import org.junit.Test;

/**
 * Starts the app under Robolectric, its host here, and prints what the screens show:
 * mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppRobolectric {

	@Test
	public void start() {
		MainActivity main = launcher().get();
		System.out.println("== " + main.getTitle());
		ListView groups = (ListView) main.findViewById(R.id.groupLV);
		for (int i = 0; i < groups.getCount(); i++) {
			System.out.println("  " + groups.getItemAtPosition(i));
		}
		IdiomActivity idioms = openGroup(main, 1).get();
		System.out.println("== " + text(idioms, R.id.txTitle) + "  " + text(idioms, R.id.page));
		ListView rows = list(idioms);
		for (int i = 0; i < rows.getCount(); i++) {
			// Adapter items are maps keyed "idiom" and "meaning", and a missing key prints null.
			Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(i);
			System.out.println("  " + row.get("idiom") + "  " + row.get("meaning"));
		}
	}
}
