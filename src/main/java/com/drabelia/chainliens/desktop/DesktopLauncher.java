/*
 * Builds a windowed LWJGL3 configuration and starts the game with the desktop platform services.
 */
package com.drabelia.chainliens.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.drabelia.chainliens.Chainliens;

// Starts the game in a 480x800 desktop window
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Chainliens");
		// Same size as the 480 by 800 world of BaseScreen's camera.
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new Chainliens(new DesktopPlatformAPI()), config);
	}
}
