package com.drabelia.framework;

/**
 * The phone's own services, handed to the game by the platform that starts it.
 */
public interface PlatformAPI
{
	void rateInStore();

	void shareSocialText(String title, String text);

	void sendMmsMessage(String text, String imageFile);

	void openWebPage(String url);
}
