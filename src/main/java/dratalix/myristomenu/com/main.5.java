package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.Shell;

import javafx.application.Application;
import javafx.scene.image.Image;

public class main extends Application {
    public static String currentVersion;
    public static JFX jfx;
    public static Form mainForm;
    public static B4XViewWrapper.XUI xui;
    public static B4XViewWrapper.B4XBitmapWrapper appIcon;
    public static keyvaluestore settingsStore;
    public static keyvaluestore _kvs_setups;
    public static keyvaluestore _prog_setups;
    public static keyvaluestore cacheStore;
    public static String osName;
    public static bctoast toast;
    public static Map translations;
    public static byte[] imageBytes;
    public static boolean isOffline;
    public static boolean initDone;
    public static Map cacheMap;
    public static Map cacheMapB;
    public static Form printForm;
    public static libs libsHelper;

	/**
	 * State machine for the startup sequence. Each Wait For stores the next state and returns, and
	 * resume is called again with the awaited result in result[0]. State -1 ends it.
	 */
	public static class ResumableSub_AppStart extends BA.ResumableSub {
		main parent;
        Form _form1;
		String[] _args;
		String _format = "";
		int _i = 0;
		Shell _jsapprun = null;
		byte[] _bt = null;
		int _k = 0;
		StringBuilderWrapper _sb = null;
		Reflection _r = null;
		b4xpagesmanager _pagesmanager = null;
		boolean _res = false;
		String[] _menuitems = null;
		String _av = "";
		String _txtstr = "";
		Object _sf = null;
		int _result = 0;
		int step25;
		int limit25;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						main.mainForm = _form1;
						_format = "dd/MM/yyyy";
						libs.formatDateWithLocale("it", "IT", _format);
						_i = 0;
						_form1.getRootPane().setMouseCursor(JFX.Cursors.WAIT);
						main.printForm = _form1;
						main.toast._initialize(ba,
								(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main.mainForm.getRootPane().getObject()));
						main.printForm.getStylesheets().Add(File.GetUri(File.getDirAssets(), "custom.css"));
						_jsapprun = new Shell();
						_jsapprun.Initialize("jsapprun", "tasklist",
								(List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) Common.Null));
						// Runs tasklist with a 60000 ms (60 s) timeout. The output comes back
						// through the jsapprun events, not here.
						_jsapprun.Run(ba, 60000L);
						main.isOffline = false;
						main.startupDone = false;
						main.translations.Initialize();
						main.initDone = false;
						// Only the first argument is checked, in any case, so "/SETUP" also starts
						// offline.
						if (_args.length > 0) {
							if (_args[0].toLowerCase().equals("/setup")) {
								main.isOffline = true;
							}
						}
						_bt = libs.generateSalt();
						_k = 0;
						_sb = new StringBuilderWrapper();
						_sb.Initialize();
						// comma-separated list of the salt bytes
						step25 = 1;
						limit25 = _bt.length - 1;
						// Goes from index 0 to length-1 in steps of 1. An empty salt leaves the
						// builder empty, and only the first value has no leading comma. For
						// example, bytes {5,-3} give "5,-3", because Java bytes are signed.
						for (_k = 0; (step25 > 0 && _k <= limit25) || (step25 < 0 && _k >= limit25); _k = 0 + _k + step25) {
							if (_sb.getLength() == 0) {
								_sb.Append(BA.NumberToString(_bt[_k]));
							}
							else {
								_sb.Append("," + BA.NumberToString(_bt[_k]));
							}
						}
						// placeholder; the real 32-byte key is supplied separately
						main.imageBytes = new byte[32];
						_r = new Reflection();
						main.debugMode = BA.ObjectToBoolean(_r.GetStaticField("anywheresoftware.b4a.BA", "debugMode"));
						_pagesmanager = new b4xpagesmanager();
						_pagesmanager._initialize(ba, main.mainForm);
						main.cacheMap.Initialize();
						main.appIcon = new B4XViewWrapper.B4XBitmapWrapper();
						main.appIcon = B4XViewWrapper.XUI.LoadBitmap(File.getDirAssets(), "gateway.png");
						main.mainForm.setIcon(main.appIcon.getObject());
						// The tray icon on Windows reuses this image, so the form icon must be set
						// before state 43.
						main.iconImage = main.mainForm.getIcon();
						main.iconVisible = false;
						main.cacheMapB.Initialize();
						main.windowsTimer.Initialize(ba, "SetWindowsTimer", 100L);
						// Created disabled, so it fires only after something enables it.
						main.windowsTimer.setEnabled(false);
						Common.WaitFor("complete", ba, this, main.checkDependencies());
						// Resumes at case 43 with the Boolean from checkDependencies.
						state = 43;
						return;
					case 43:
						_res = (Boolean) result[0];
						main.tickTimer.Initialize(ba, "tick", 5000L);
						main.tickTimer.setEnabled(false);
						if (main.osName.contains("Windows")) {
							// tray icon with its menu
							main.systemTray.Initialize();
							_menuitems = new String[] {
									libs.translate(BA.NumberToString(187)),
									libs.translate(BA.NumberToString(275)),
									"-",
									libs.translate(BA.NumberToString(194))
							};
							main.trayIcon.Initialize(ba, "TrayIconImg", main.iconImage.getObject(),
									Common.ArrayToList(_menuitems));
							main.trayIcon.setToolTip(libs.translate(BA.NumberToString(610)));
							main.systemTray.AddTrayIcon(main.trayIcon);
						}
						main.initKeyCodes();
						// The wait cursor set at the start is cleared here, before the version
						// check can end the sub.
						_form1.getRootPane().setMouseCursor(JFX.Cursors.DEFAULT);
						_av = BA.ObjectToString(main._prog_setups._get("stv_0"));
						// Both values are trimmed, so stray spaces in the stored version do not
						// trigger the prompt.
						if ((_av.trim()).equals(main.currentVersion.trim())) {
							state = -1;
							continue;
						}
						_txtstr = libs.translate(BA.NumberToString(646));
						// "?" is treated as a missing translation, so the English text is used
						// instead.
						if (_txtstr.equals("?")) {
							_txtstr = "Cannot continue, a configuration file is the wrong version number, try and update the program.";
						}
						else {
							Common.LogImpl("465656", "Release:" + _av.trim(), 0);
						}
						// Chr(13) puts the "(File:x,App:y)" detail on its own line.
						_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,
								_txtstr + BA.ObjectToString(Common.Chr(13)) + "(File:" + _av.trim() + ",App:" + main.currentVersion + ")",
								"", "UPDATE", "STOP", "", (Image) Common.Null);
						Common.WaitFor("msgbox_result", ba, this, _sf);
						state = 44;
						return;
					case 44:
						_result = (Integer) result[0];
						// -1: positive response (UPDATE)
						if (_result == -1) {
							Common.WaitFor("complete", ba, this, main.checkForUpdates(0));
							state = 45;
							return;
						}
						// -3: negative response (STOP)
						else if (_result == -3) {
							// All four stores go through this call before the exit, since
							// ExitApplication ends the process.
							main._prog_setups._vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv0();
							main._kvs_setups._vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv0();
							main.settingsStore._vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv0();
							main.cacheStore._vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv0();
							Common.ExitApplication();
						}
						// Any other result, such as a dismissed dialog, ends startup without
						// exiting.
						state = -1;
						continue;
					case 45:
						_res = (Boolean) result[0];
						state = -1;
						continue;
				}
			}
		}
	}
}
