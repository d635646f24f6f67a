/*
 * Holds global settings in static fields: GameListener.loadConfig copies in the CONF_ values, and
 * loadRemoteSettings turns a fixed set of on/off entries into EngineState flag bits and refreshes
 * the link fields.
 */
package com.zalrovex.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class Config {
	public static String CONF_DATA_FILE;	
	public static int CONF_SCREEN_WIDTH;
	public static int CONF_SCREEN_HEIGHT;	
	public static int CONF_CONNECT_TIME_OUT; 
	public static float CONF_SPEED;
	public static String CONF_SPLASH_FORM_NAME = "splash";
	public static String CONF_MAIN_FORM_NAME = "main";
	
	public static String voteUrl = "";
	public static String moreUrl = "http://games.example/mobile/more";
	public static String promoUrl = "";
	public static boolean trialMode = false;
	public static int appId = 0;
	public static String shortcutUrl = "";
	public static String shortcutName = "";

	public static void loadRemoteSettings() {
		String[] flags = {"payment", "splash", "vote", "more", "shortcut"};
		int[] values = {1, 1, 1, 1, 0};
		JSONObject json = new JSONObject();
		
		for (int i = 0; i < flags.length; i++) {
			try {
				json.put(flags[i], values[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		
		// Bits are paired by index with flags: payment 32, splash 1, vote 4, more 8, shortcut 64;
		// with the values above every bit but 64 ends up set.
		short[] gFlags = {32, 1, 4, 8, 64};
		for (byte i = 0; i < flags.length; i++) {
			if (json.optInt(flags[i], 0) == 1)
				EngineState.setFlag(gFlags[i]);
			else
				EngineState.clearFlag(gFlags[i]);
		}
		
		// The JSON holds only the five flag keys, so each fallback is returned and these fields
		// keep their current values.
		voteUrl = json.optString("voteurl", voteUrl);
		moreUrl = json.optString("moreurl", moreUrl);
		appId = json.optInt("appid", appId);
		shortcutUrl = json.optString("shortcut_url", shortcutUrl);
		shortcutName = json.optString("shortcut_name", shortcutName);			
	}
}
