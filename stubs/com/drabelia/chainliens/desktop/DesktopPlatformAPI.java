package com.drabelia.chainliens.desktop;

import com.drabelia.framework.PlatformAPI;

/**
 * Stand-in for the phone's store, share sheet, SMS app and browser, which the desktop does not
 * have: each request is printed as one line to standard output, and nothing else happens.
 */
public class DesktopPlatformAPI implements PlatformAPI {

	@Override
	public void rateInStore() {
		System.out.println("PlatformAPI rateInStore");
	}

	@Override
	public void shareSocialText(String title, String text) {
		System.out.println("PlatformAPI shareSocialText: " + title + " | " + text);
	}

	@Override
	public void sendMmsMessage(String text, String imageFile) {
		System.out.println("PlatformAPI sendMmsMessage: " + text + " | " + imageFile);
	}

	@Override
	public void openWebPage(String url) {
		System.out.println("PlatformAPI openWebPage: " + url);
	}
}
