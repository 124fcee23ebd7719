/*
 * Project-wide compile-time boolean switches for the widget manager, kept as interface constants
 * that classes implement or reference by name. Because they are constant booleans, they are
 * inlined into the code that reads them, so changing one means rebuilding that code.
 * JsConnectWebView keeps its own LOG flag and does not read LOG from here.
 */
package com.neusoft.singleapps.widget;

/**
 * @category Widget管理器配置文件了，各工程需要处理冲突点及功能配置点.
 * 
 * @note 功能开关：相关工程开关请在各项目中声明.
 * 
 */
public interface WidgetManagerConfig {
	
	// Log Enable
	public static final boolean LOG = true;

	// Network
	public static final boolean NET_USE_WAP_MODE = true;
	public static final boolean NET_USE_SETTING = true;

	// Sort
	public static final boolean SORT_AUTO_EXIT = true;
	public static final boolean SORT_SHAKE_ROTATE = false;
	public static final boolean SORT_NEED_RECOMPUTE = true;

	// WidgetConfig
	public static final boolean USE_WIDGETCONFIG_TREE = true;

	// taskmgr
	public static final boolean WEBVIEW_DEFAULT_SCALE_100 = false;
	public static final boolean WIDGET_PROCESS_MANUAL_EXIT = true;

	public static final boolean SUPPORT_WEBVIEW_DENSITY = true;

	// Dialog
	public static final boolean JAVASCRIPT_DIALOG_CUSTOM = true;
	
	/****************** NewJilapiSetting *************************/
	public final static boolean	JILAPI_ENABLE			= true;	// SORT_JILAPI_ENABLE
	public final static boolean	NEMSAPI_ENABLE			= false;//SORT_NEMSAPI_ENABLE
	public final static boolean	JILAPI_MINSET_ENABLE	= true;
	public final static boolean	JILAPI_SIZE_ENABLE		= false;	
	public final static boolean	JILAPI_PAUSE_ENABLE		= true;
	public final static boolean	JILAPI_RESUME_ENABLE	= true;
	public final static boolean	JILAPI_ONKEYDOWN_ENABLE	= true;
	public final static boolean	JILAPI_SCROLL_ENABLE	= true;	
	
	public static final boolean	SUPPORT_HTML5			= true;
	
}
