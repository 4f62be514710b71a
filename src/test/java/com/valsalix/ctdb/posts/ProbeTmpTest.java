package com.valsalix.ctdb.posts;

import android.widget.ListView;

import com.valsalix.ctdb.R;
import com.valsalix.ctdb.ServerTest;
import com.valsalix.ctdb.activity.home.FindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ProbeTmpTest extends ServerTest {
	@Test
	@Config(qualifiers = "h1600dp")
	public void probe() {
		login("13800000001");
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		settle();
		ListView list = (ListView) find.findViewById(R.id.xListView1);
		System.out.println("PROBE children after settle " + list.getChildCount() + " count " + list.getCount());
		advance(50);
		System.out.println("PROBE children after advance " + list.getChildCount());
		System.out.println("PROBE texts " + texts(find));
	}
}
