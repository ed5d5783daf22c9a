/*
 * Opens the help screen and checks three things: its web view loads the bundled help page, the
 * refresh button loads that page again after the view was sent elsewhere, and the back button
 * finishes the screen.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lengjing.ktyaokong2.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The local help page in a web view, its refresh and back buttons. */
public class HelpTest extends AppTestBase {

	@Test
	public void showsTheLocalHelpPageReloadsItAndGoesBack() throws Exception {
		final HelpActivity help = open(HelpActivity.class, intent(HelpActivity.class));
		WebView web = (WebView) help.findViewById(R.id.webview);
		String page = "file:///android_asset/view/help.jsp";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		// Loading a blank page first means the next assertion can only pass if the refresh loaded
		// the help page again.
		web.loadUrl("about:blank");
		help.findViewById(R.id.refurbish).performClick();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		help.findViewById(R.id.back).performClick();
		// The screen may finish after the click returns, so the test polls for it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return help.isFinishing();
			}
		});
		assertTrue("back leaves the help page", help.isFinishing());
	}
}
