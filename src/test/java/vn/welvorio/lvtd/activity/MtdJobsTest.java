package vn.welvorio.lvtd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import vn.welvorio.lvtd_eve_full.R;

/** The jobs of the MTD dictionary on data/eng-vie.sql, vie-eng.sql and vie-vie.sql, one test each. */
@RunWith(RobolectricTestRunner.class)
public class MtdJobsTest {

	@Test
	public void splashOpensRegistrationAndATryOpensTheDictionary() throws Exception {
		long t0 = System.currentTimeMillis();
		MtdData.install();
		System.out.println("T install " + (System.currentTimeMillis() - t0));
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(RegisterActivityAll.class.getName(), next.getComponent().getClassName());

		Activity register = Robolectric.buildActivity(RegisterActivityAll.class, next).setup().get();
		System.out.println("T register " + (System.currentTimeMillis() - t0));
		Button tryButton = register.findViewById(R.id.a_try_a);
		assertTrue(tryButton.getText().toString().endsWith(" 10)"));
		tryButton.performClick();
		assertEquals(1073741824 / 8, MtdData.app().TrialTimeLeft.getValue());
		next = shadowOf(register).getNextStartedActivity();
		assertEquals(MtdActivity.class.getName(), next.getComponent().getClassName());

		MtdActivity mtd = Robolectric.buildActivity(MtdActivity.class, next).setup().get();
		System.out.println("T mtd " + (System.currentTimeMillis() - t0));
		TabHost tabs = mtd.findViewById(R.id.tabhost);
		System.out.println("DBG " + tabs.getTabContentView().getChildCount() + " " + mtd.getLocalActivityManager().getActivity("dictionary") + " " + (tabs == mtd.findViewById(android.R.id.tabhost)) + " " + tabs.getTabWidget().getChildCount() + " " + tabs.getCurrentTabTag() + " " + mtd.getLocalActivityManager().getCurrentActivity());
		assertEquals(4, tabs.getTabWidget().getTabCount());
		SearchActivity search = (SearchActivity) mtd.getLocalActivityManager().getActivity("dictionary");
		ListView list = search.findViewById(R.id.word_list);
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("apple", list.getAdapter().getItem(0));
	}
}
