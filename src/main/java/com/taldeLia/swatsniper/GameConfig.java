package com.taldeLia.swatsniper;

/**
 * 狙击手游戏配置类 - 定义游戏特定的配置参数
 */
public class GameConfig {

	/** SP平台ID */
	public static final String CONF_SP_ID = "YOUR_SP_ID";

	/** SP平台密钥 */
	public static final String CONF_SP_SEC = "YOUR_SP_SECRET";

	/** CB平台ID */
	public static final String CONF_CB_ID = "YOUR_CB_APP_ID";

	/** CB平台密钥 */
	public static final String CONF_CB_SEC = "YOUR_CB_APP_SECRET";

	/** YM平台ID */
	public static final String CONF_YM_ID = "YOUR_YM_APP_ID";

	/** YM平台密钥 */
	public static final String CONF_YM_SEC = "YOUR_YM_APP_SECRET";

	/** AdMob UnitId */
	public static final String CONF_ADMOB_UNIT_ID = "null";

	/** AdMob Banner Id */
	public static final String CONF_ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";

	/** 最大声音处理数量 */
	public static final byte CONF_MAX_SND_COUNT = 2;

	/** 连接超时时间 */
	public static final int CONF_CONNECT_TIME_OUT = 10000;

	/** 速度值 */
	public static final float CONF_SPEED = 0.3f;

	/** 数据文件名 */
	public static final String CONF_DATA_FILE = "Sniper";
	/** 缺省语言代码 */
	public static final String CONF_DEFAULT_LANG = "en";
	/** 主界面名称 */
	public static final String CONF_MAIN_FORM_NAME = "main";
	/** 启动界面名称 */
	public static final String CONF_SPLASH_FORM_NAME = "splash";

	/** 加载界面名称 */
	public static final String CONF_LOADING_FORM = "loading";
	
	// 原始屏幕宽度
	public static final int CONF_SCREEN_WIDTH = 800;
	// 原始屏幕高度
	public static final int CONF_SCREEN_HEIGHT = 480;
}
