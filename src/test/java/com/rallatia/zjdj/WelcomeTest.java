package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lengjing.ktyaokong2.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The four guide pages with their dot indicator; the last page's button opens the list. */
public class WelcomeTest extends AppTestBase {

	@Test
	public void fourGuidePagesAndTheLastPageStartsTheRemoteList() throws Exception {
		RemoteStartWelcome welcome = open(RemoteStartWelcome.class, intent(RemoteStartWelcome.class));
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertNotNull(welcome.findViewById(R.id.indicator));
		// Pages 1 and 2 are laid out; neither has the start button.
		assertNull(pager.findViewById(R.id.btn_start));

		pager.setCurrentItem(3);
		idle();
		pager.findViewById(R.id.btn_start).performClick();
		Intent next = nextStarted(welcome);
		assertEquals(RemoteMainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("updatecheck", 0));
		assertEquals(RemoteMainFragmentActivity.class, open(next).getClass());
	}

	@Test
	public void guidePagesComeBackAfterTheScreenIsRecreated() {
		RemoteStartWelcome welcome = Robolectric.buildActivity(RemoteStartWelcome.class, intent(RemoteStartWelcome.class))
				.setup().recreate().get();
		idle();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
		pager.setCurrentItem(3);
		idle();
		assertNotNull(pager.findViewById(R.id.btn_start));
	}
}
