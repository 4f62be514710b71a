package com.valsalix.ctdb;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.view.View;
import android.widget.*;

import com.valsalix.ctdb.activity.home.*;
import com.valsalix.ctdb.view.BottomMenu;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFlowTmpTest extends ServerTest {
	@Test public void tabs() throws Exception {
		HomeMainActivity h = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		settle();
		Field f = HomeMainActivity.class.getDeclaredField("manager"); f.setAccessible(true);
		LocalActivityManager m = (LocalActivityManager) f.get(h);
		Activity find = m.getActivity("rb_find");
		assertTrue(find instanceof FindActivity);
		System.out.println("find texts: " + texts(find));
		BottomMenu menu = (BottomMenu) h.findViewById(R.id.bottomMenu1);
		menu.rb_me.performClick();
		settle();
		Activity me = m.getActivity("rb_me");
		System.out.println("me texts: " + texts(me));
		me.findViewById(R.id.pcv_more_set).performClick();
		me.findViewById(R.id.rlyt_login).performClick();
		System.out.println("next: " + org.robolectric.Shadows.shadowOf(me).getNextStartedActivity());
		System.out.println("next: " + org.robolectric.Shadows.shadowOf(me).getNextStartedActivity());
		find.findViewById(R.id.rlyt_search).performClick();
		find.findViewById(R.id.btn_send_diebao).performClick();
		System.out.println("find next: " + org.robolectric.Shadows.shadowOf(find).getNextStartedActivity());
	}
}
