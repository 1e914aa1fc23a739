/*
 * Runs the login window of a JavaFX desktop app. On creation it loads the login layout, registers
 * four child pages, adds three tagged menu buttons and starts a 500 ms timer that watches
 * main.databaseReady. Once the database is ready, a tick syncs it and reveals the login controls.
 * If it is still not ready after more than 150 ticks, the tick stops the timer and starts an
 * asynchronous PostgreSQL connection; the ready handler for that connection asks to continue,
 * creates the configured database if it is missing, reconnects and turns the timer back on. Long
 * steps are resumable subs: nested state machines whose resume method runs until a WaitFor or
 * Sleep, then returns and is called again with the awaited result.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.Image;

/**
 * Page object that the page framework drives through lifecycle and event methods. Through
 * BA.SubDelegator, event calls pass through callSub first, and callSub always answers that it
 * handled nothing.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Reflected method table shared by every instance. The first instance fills it from this class
     * and later instances reuse it, so the class scan happens once per run.
     */
    public static HashMap<String, Method> htSubs;

    /**
     * Creates the runtime context only when ba is still null, so later calls keep the first one.
     * class_globals runs on every call, so calling _initialize a second time replaces every widget
     * field with a new wrapper and resets the tick counter.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.b4xmainpage", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode class_globals is invoked directly by reflection with a null argument.
        // Otherwise it is raised as an event through the runtime; either way the fields below are
        // set before any page event uses them.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    public Common __c = null;
    /**
     * Replaced by the root panel passed to B4XPage_Created. LoadLayout, the toast and the AddView
     * calls for the menu buttons all attach to it, so they depend on that event having run.
     */
    public B4XViewWrapper _rootview = null;
    public B4XViewWrapper.XUI _xui = null;
    /**
     * The four child pages are initialized in B4XPage_Created and registered under the keys Page0
     * to Page3; the login actions navigate to Page0 by that key.
     */
    public b4xpage0 _menupage = null;
    public b4xpage1 _weborderpage = null;
    public b4xpage2 _controlpanelpage = null;
    public b4xpage3 _pdfviewerpage = null;
    public JFX _jfx = null;
    /**
     * Status label whose text is swapped between two translated messages: one while the app starts
     * and one once the database is ready.
     */
    public B4XViewWrapper _lblprogstart = null;
    /**
     * User and password fields are hidden in Created and made visible by the tick handler after a
     * successful sync; their text-changed handlers gate the login button.
     */
    public b4xfloattextfield _txtuser = null;
    public swiftbutton _btnlogin = null;
    public b4xfloattextfield _txtpassword = null;
    public swiftbutton _btnclose = null;
    public swiftbutton _btnsetup = null;
    public LabelWrapper _lblver = null;
    /**
     * Preferences dialog reused by every ShowPreferencesDialog call and initialized again on each
     * call.
     */
    public preferencesdialog _prefsdialog = null;
    public Form _mainform = null;
    /**
     * Host for the setup-password dialog; btnSetup_Click initializes it again on every click.
     */
    public b4xdialog _dialog = null;
    /**
     * Both setup fields are compared in btnSetup_Click: the password field against the expected
     * value and the name field against the password field.
     */
    public b4xfloattextfield _fldsetuppwd = null;
    public b4xfloattextfield _fldsetupname = null;
    public swiftbutton _btnsetupdlg = null;
    /**
     * Three buttons created in code: index 0 logs in, index 1 hides or closes and index 2 opens
     * setup. Their tags route clicks in CmdLogin_Click. Index 0 is enabled only while both
     * credential fields hold text.
     */
    public B4XViewWrapper[] _menubuttons = null;
    /**
     * Raises CheckPostgresTimer_Tick every 500 ms. It is enabled in Created, disabled by the tick
     * before a reconnect and after a sync, and enabled again by the PostgreSQL ready handler and
     * by EnsureDatabaseExists.
     */
    public Timer _postgrestimer = null;
    /**
     * Ticks since the last reset. At 500 ms per tick, 151 ticks (about 75.5 s) without a ready
     * database trigger a new connection attempt.
     */
    public int _timerticks = 0;
    /**
     * Shows the running tick count, but only when a native label has been attached to this
     * wrapper.
     */
    public LabelWrapper _lbldbtimer = null;
    public bctoast _toast = null;
    public cssutils _cssutils = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public butils _butils = null;
    public libs _libs = null;
    public postgresql _postgresql = null;
    public xmllib _xmllib = null;
    public xmltemplates _xmltemplates = null;
    public b4xcollections _b4xcollections = null;
    public b4xpages _b4xpages = null;
    public pageorientation_static _pageorientation_static = null;
    public paper_static _paper_static = null;
    public printer_static _printer_static = null;
    public printerjob_static _printerjob_static = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Starts the Appear state machine and returns as soon as it reaches its first wait, so the
     * caller is not held up by the offline setup dialog.
     */
    public void _b4xpage_appear() throws Exception {
        ResumableSub_B4XPage_Appear rsub = new ResumableSub_B4XPage_Appear(this);
        rsub.resume(ba, null);
    }

    /**
     * Runs on every appearance of the page. It sets all visible captions through libs._translate,
     * picks the close caption by operating system, shows or hides the login and hide buttons
     * according to main.databaseReady, and opens the setup preferences dialog when main.isOffline
     * is set. State 21 is the common end, and state 22 receives the dialog's map.
     */
    public static class ResumableSub_B4XPage_Appear extends BA.ResumableSub {
        public ResumableSub_B4XPage_Appear(b4xmainpage parent) {
            this.parent = parent;
        }

        b4xmainpage parent;
        /**
         * Holds the map that the setup preferences dialog returns in the offline case.
         */
        Map _data = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Each pass runs one state and stores the next one. The loop exits only through
            // return: either at -1, or after a WaitFor has been registered, in which case the
            // runtime calls resume again later with the awaited value in result.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // libs._translate receives its keys as number strings, so every caption on
                        // this page is resolved at run time against the current translation table.
                        parent._txtuser._hinttext = libs._translate(BA.NumberToString(62));
                        parent._txtpassword._hinttext = libs._translate(BA.NumberToString(189));
                        // Both fields are cleared on every appearance, so returning from another
                        // page always shows empty credentials.
                        parent._txtuser._settext("");
                        parent._txtpassword._settext("");
                        parent._txtuser._requestfocusandshowkeyboard();
                        parent._txtpassword._requestfocusandshowkeyboard();
                        parent._btnlogin._xlbl.setText(libs._translate(BA.NumberToString(187)));
                        break;
                    case 1:
                        this.state = 6;
                        // Windows and other systems get different close captions, matching
                        // btnClose_Click: on Windows the page is closed, elsewhere
                        // main._startservices is called.
                        if (main.osName.contains("Windows")) {
                            this.state = 3;
                        } else {
                            this.state = 5;
                        }
                        break;
                    case 3:
                        this.state = 6;
                        parent._btnclose._xlbl.setText(libs._translate(BA.NumberToString(188)));
                        break;
                    case 5:
                        this.state = 6;
                        parent._btnclose._xlbl.setText(libs._translate(BA.NumberToString(194)));
                        break;
                    case 6:
                        this.state = 7;
                        parent._btnsetup._xlbl.setText(libs._translate(BA.NumberToString(183)));
                        // The version label joins a translated prefix, a space and
                        // main.currentVersion.
                        parent._lblver.setText(libs._translate(BA.NumberToString(191)) + " " + main.currentVersion);
                        parent._lblprogstart.setText(libs._translate(BA.NumberToString(609)));
                        // Menu button 0 repeats the login caption. Buttons 1 and 2 follow the same
                        // OS choice and setup caption as btnClose and btnSetup, so both button
                        // sets stay in step.
                        parent._menubuttons[0].setText(libs._translate(BA.NumberToString(187)));
                        break;
                    case 7:
                        this.state = 12;
                        if (main.osName.contains("Windows")) {
                            this.state = 9;
                        } else {
                            this.state = 11;
                        }
                        break;
                    case 9:
                        this.state = 12;
                        parent._menubuttons[1].setText(libs._translate(BA.NumberToString(188)));
                        break;
                    case 11:
                        this.state = 12;
                        parent._menubuttons[1].setText(libs._translate(BA.NumberToString(194)));
                        break;
                    case 12:
                        this.state = 13;
                        parent._menubuttons[2].setText(libs._translate(BA.NumberToString(183)));
                        break;
                    case 13:
                        this.state = 18;
                        // When the database is not ready yet, the login and hide buttons stay
                        // hidden; the tick handler shows them after a completed sync.
                        if (main.databaseReady) {
                            this.state = 15;
                        } else {
                            this.state = 17;
                        }
                        break;
                    case 15:
                        this.state = 18;
                        parent._menubuttons[0].setVisible(true);
                        parent._menubuttons[1].setVisible(true);
                        // The ready-state status text replaces the startup message that was set in
                        // state 6.
                        parent._lblprogstart.setText(libs._translate(BA.NumberToString(190)));
                        break;
                    case 17:
                        this.state = 18;
                        parent._menubuttons[0].setVisible(false);
                        parent._menubuttons[1].setVisible(false);
                        break;
                    case 18:
                        this.state = 21;
                        // Only in offline mode is the setup dialog opened automatically; otherwise
                        // the sub moves to state 21 and ends.
                        if (main.isOffline) {
                            this.state = 20;
                        }
                        break;
                    case 20:
                        this.state = 21;
                        // The state is set to 22 after WaitFor and before return. WaitFor only
                        // registers the wait, so the next resume arrives in state 22 with the
                        // dialog's map in result[0].
                        Common.WaitFor("complete", ba, this,
                                parent._showpreferencesdialog(0, libs._translate(BA.NumberToString(23)), "setup", 0));
                        this.state = 22;
                        return;
                    case 21:
                        this.state = -1;
                        break;
                    case 22:
                        this.state = 21;
                        _data = (Map) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Empty handler matching the complete event name used by WaitFor; waiting subs receive the
     * value through their resume method instead.
     */
    public void _complete(Map _data) throws Exception {
    }

    /**
     * Returns a wrapper the page framework can wait on. The boolean it finally yields tells the
     * framework whether the page may close.
     */
    public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception {
        ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * On Windows it completes with true at once. On other systems it asks a yes/no question: the
     * positive answer calls main._startservices and yields true, and any other answer yields
     * false.
     */
    public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
        public ResumableSub_B4XPage_CloseRequest(b4xmainpage parent) {
            this.parent = parent;
        }

        b4xmainpage parent;
        Object _sf = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        break;
                    case 1:
                        this.state = 10;
                        if (main.osName.contains("Windows")) {
                            this.state = 3;
                        } else {
                            this.state = 5;
                        }
                        break;
                    case 3:
                        this.state = 10;
                        break;
                    case 5:
                        this.state = 6;
                        // The prompt is a translated text followed by " ?". The cancel caption is
                        // empty, so the box offers only the translated positive and negative
                        // buttons.
                        _sf = B4XViewWrapper.XUI.Msgbox2Async(ba, libs._translate(BA.NumberToString(185)) + " ?", "",
                                libs._translate(BA.NumberToString(10)), "",
                                libs._translate(BA.NumberToString(9)), (Image) Common.Null);
                        // Resumes in state 11 with the button code, which state 11 stores in
                        // _result before the comparison in state 6.
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        this.state = 11;
                        return;
                    case 6:
                        this.state = 9;
                        // Only DialogResponse_Positive leads to state 8. A negative answer, or
                        // closing the box, goes to state 9 and returns false, so the page stays
                        // open.
                        if (_result == parent._xui.DialogResponse_Positive) {
                            this.state = 8;
                        }
                        break;
                    case 8:
                        this.state = 9;
                        main._startservices();
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        this.state = 10;
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 10:
                        this.state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 11:
                        this.state = 6;
                        _result = (Integer) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Empty handler matching the msgbox_result event name; the answer reaches the waiting sub
     * through resume.
     */
    public void _msgbox_result(int _result) throws Exception {
    }

    /**
     * Lifecycle handler with no work for this page.
     */
    public String _b4xpage_background() throws Exception {
        return "";
    }

    /**
     * Starts the creation state machine, which runs synchronously up to its wait for the window
     * size.
     */
    public void _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        ResumableSub_B4XPage_Created rsub = new ResumableSub_B4XPage_Created(this, _root1);
        rsub.resume(ba, null);
    }

    /**
     * Runs when the framework creates the page. It wires the layout, toast and child pages, starts
     * the database timer, sets the icon and stylesheet, adds the three menu buttons, hides the
     * credential fields and then waits for the window to be sized.
     */
    public static class ResumableSub_B4XPage_Created extends BA.ResumableSub {
        public ResumableSub_B4XPage_Created(b4xmainpage parent, B4XViewWrapper _root1) {
            this.parent = parent;
            this._root1 = _root1;
        }

        b4xmainpage parent;
        B4XViewWrapper _root1;
        boolean _ret = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = -1;
                        // _rootview must be assigned before LoadLayout, the toast setup and the
                        // AddView calls below, because all of them use it.
                        parent._rootview = _root1;
                        parent._rootview.LoadLayout("Login", ba);
                        parent._toast._initialize(ba, parent._rootview);
                        parent._menupage._initialize(ba);
                        parent._weborderpage._initialize(ba);
                        parent._controlpanelpage._initialize(ba);
                        parent._pdfviewerpage._initialize(ba);
                        // The native form is fetched once here; the window size, icon and
                        // stylesheet are later applied to it.
                        parent._mainform = b4xpages._getnativeform(parent);
                        b4xpages._getmanager()._closeonback = false;
                        // Pages 1 and 3 are created right away with addPageAndCreate. Pages 0 and
                        // 2 are only registered and are created when first shown.
                        b4xpages._addpage("Page0", parent._menupage);
                        b4xpages._addpageandcreate("Page1", parent._weborderpage);
                        b4xpages._addpage("Page2", parent._controlpanelpage);
                        b4xpages._addpageandcreate("Page3", parent._pdfviewerpage);
                        b4xpages._settitle(parent, "Login - MyRistoMenu");
                        parent._timerticks = 0;
                        // polls the database state every 500 ms
                        parent._postgrestimer.Initialize(ba, "CheckPostgresTimer", 500L);
                        // The event name passed to Initialize, CheckPostgresTimer, must match the
                        // prefix of _checkpostgrestimer_tick, or the ticks reach no handler.
                        parent._postgrestimer.setEnabled(true);
                        // The icon is stored in main.appIcon, so other code can reuse the same
                        // bitmap; the form takes its native image.
                        main.appIcon = B4XViewWrapper.XUI.LoadBitmap(File.getDirAssets(), "gateway.png");
                        parent._mainform.setIcon(main.appIcon.getObject());
                        // Adds the asset stylesheet that supplies the style classes set in
                        // _createmenubutton.
                        parent._mainform.getStylesheets().Add(File.GetUri(File.getDirAssets(), "custom.css"));
                        // All three buttons share the event name CmdLogin and are told apart by
                        // their tags. The initial text "-" is overwritten in Appear, and font size
                        // 11 overrides the default of 12.
                        parent._menubuttons[0] = parent._createmenubutton("CmdLogin", "", "-", "login", 11);
                        parent._menubuttons[1] = parent._createmenubutton("CmdLogin", "", "-", "hide", 11);
                        parent._menubuttons[2] = parent._createmenubutton("CmdLogin", "", "-", "setup", 11);
                        // The buttons sit in one row at y = 280 dip, 40 dip high: x 2 with width
                        // 130, x 140 with width 130, and x 280 with width 150. That leaves gaps of
                        // 8 and 10 dip.
                        parent._rootview.AddView((Node) parent._menubuttons[0].getObject(), Common.DipToCurrent(2),
                                Common.DipToCurrent(280), Common.DipToCurrent(130), Common.DipToCurrent(40));
                        parent._rootview.AddView((Node) parent._menubuttons[1].getObject(), Common.DipToCurrent(140),
                                Common.DipToCurrent(280), Common.DipToCurrent(130), Common.DipToCurrent(40));
                        parent._rootview.AddView((Node) parent._menubuttons[2].getObject(), Common.DipToCurrent(280),
                                Common.DipToCurrent(280), Common.DipToCurrent(150), Common.DipToCurrent(40));
                        // Login starts disabled; the text-changed handlers enable it once both
                        // fields have text.
                        parent._menubuttons[0].setEnabled(false);
                        // The credential fields stay hidden until the tick handler sees a ready
                        // database and finishes a sync.
                        parent._txtuser._mbase.setVisible(false);
                        parent._txtpassword._mbase.setVisible(false);
                        // The window size is applied last, after all views are added, and the sub
                        // ends in state 1 with the returned boolean.
                        Common.WaitFor("complete", ba, this, parent._setloginwindowsize());
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        _ret = (Boolean) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Lifecycle handler with no work for this page.
     */
    public String _b4xpage_disappear() throws Exception {
        return "";
    }

    public String _b4xpage_foreground() throws Exception {
        return "";
    }

    /**
     * Uses the same OS rule as the hide menu button in CmdLogin_Click.
     */
    public String _btnclose_click() throws Exception {
        if (main.osName.contains("Windows")) {
            b4xpages._closepage(this);
        } else {
            main._startservices();
        }
        return "";
    }

    /**
     * main.initDone is set before Page0 is shown, so code that checks the flag sees it once the
     * menu page appears.
     */
    public String _btnlogin_click() throws Exception {
        main.initDone = true;
        b4xpages._showpage("Page0");
        return "";
    }

    /**
     * Starts the setup flow, which waits on the password dialog and possibly on the preferences
     * dialog.
     */
    public void _btnsetup_click() throws Exception {
        ResumableSub_btnSetup_Click rsub = new ResumableSub_btnSetup_Click(this);
        rsub.resume(ba, null);
    }

    /**
     * Shows a 300 by 150 dip dialog built from the setuppwd layout. On OK, it opens the setup
     * preferences dialog only when the password field equals the stored setuppwd value (or a
     * built-in default when none is stored) and the name field holds the same text. Any other case
     * ends without a message.
     */
    public static class ResumableSub_btnSetup_Click extends BA.ResumableSub {
        public ResumableSub_btnSetup_Click(b4xmainpage parent) {
            this.parent = parent;
        }

        b4xmainpage parent;
        B4XViewWrapper _p = null;
        int _result = 0;
        Map _data = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // The dialog is initialized again on each click over the main form's root
                        // pane, so it overlays the whole window.
                        parent._dialog._initialize(ba, (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                parent._mainform.getRootPane().getObject()));
                        parent._dialog._title = "Setup";
                        _p = new B4XViewWrapper();
                        // The panel is sized before the layout loads into it. The dialog offers
                        // OK, no second button and a translated cancel caption.
                        _p = B4XViewWrapper.XUI.CreatePanel(ba, "");
                        _p.SetLayoutAnimated(0, 0.0, 0.0, Common.DipToCurrent(300), Common.DipToCurrent(150));
                        _p.LoadLayout("setuppwd", ba);
                        Common.WaitFor("complete", ba, this,
                                parent._dialog._showcustom(_p, "OK", "", libs._translate(BA.NumberToString(192))));
                        this.state = 9;
                        return;
                    case 1:
                        this.state = 8;
                        if (_result == parent._xui.DialogResponse_Positive) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        break;
                    case 4:
                        this.state = 7;
                        // Both conditions must hold. For example, with stored value "x", entering
                        // "x" in both fields opens setup, while "x" and "y" do nothing.
                        if (parent._fldsetuppwd._gettext().equals(BA.ObjectToString(main.settingsStore._containskey("setuppwd") ? main.settingsStore._get("setuppwd") : "myristomenu"))
                                && parent._fldsetupname._gettext().equals(parent._fldsetuppwd._gettext())) {
                            this.state = 6;
                        }
                        break;
                    case 6:
                        this.state = 7;
                        // The preferences dialog is opened for the "setup" form; its returned map
                        // is stored in state 10 and the sub then ends.
                        Common.WaitFor("complete", ba, this,
                                parent._showpreferencesdialog(0, libs._translate(BA.NumberToString(23)), "setup", 0));
                        this.state = 10;
                        return;
                    case 7:
                        this.state = 8;
                        break;
                    case 8:
                        this.state = -1;
                        break;
                    case 9:
                        this.state = 1;
                        _result = (Integer) result[0];
                        break;
                    case 10:
                        this.state = 7;
                        _data = (Map) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts a new tick state machine on each timer event; each tick is a separate instance with
     * its own state.
     */
    public void _checkpostgrestimer_tick() throws Exception {
        ResumableSub_CheckPostgresTimer_Tick rsub = new ResumableSub_CheckPostgresTimer_Tick(this);
        rsub.resume(ba, null);
    }

    /**
     * Each tick increments the counter. With a ready database it awaits main._syncdatabase, then
     * stops the timer and reveals the login controls. Otherwise it shows the count when the label
     * exists, and after more than 150 ticks it resets the count, stops the timer and starts a new
     * asynchronous connection.
     */
    public static class ResumableSub_CheckPostgresTimer_Tick extends BA.ResumableSub {
        public ResumableSub_CheckPostgresTimer_Tick(b4xmainpage parent) {
            this.parent = parent;
        }

        b4xmainpage parent;
        boolean _ret = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // The count is incremented before the branch, so the first tick after a
                        // reset shows 1.
                        parent._timerticks = parent._timerticks + 1;
                        break;
                    case 1:
                        this.state = 13;
                        if (main.databaseReady) {
                            this.state = 3;
                        } else {
                            this.state = 5;
                        }
                        break;
                    case 3:
                        this.state = 13;
                        // The timer stays enabled while the sync runs; it is disabled only when
                        // the sync completes in state 14.
                        Common.WaitFor("complete", ba, this, main._syncdatabase());
                        this.state = 14;
                        return;
                    case 5:
                        this.state = 6;
                        break;
                    case 6:
                        this.state = 9;
                        // The label is a new wrapper from class_globals, so the count is written
                        // only if something has attached a native label to it.
                        if (parent._lbldbtimer.IsInitialized()) {
                            this.state = 8;
                        }
                        break;
                    case 8:
                        this.state = 9;
                        parent._lbldbtimer.setText(BA.NumberToString(parent._timerticks));
                        break;
                    case 9:
                        this.state = 12;
                        // after 150 ticks without a ready database, retry the connection
                        if (parent._timerticks > 150) {
                            this.state = 11;
                        }
                        break;
                    case 11:
                        this.state = 12;
                        // Example: after a reset, the 151st tick at 500 ms (about 75.5 s) lands
                        // here. The count goes back to 0 and the timer stops, so no ticks run
                        // while the connection attempt is pending.
                        parent._timerticks = 0;
                        parent._postgrestimer.setEnabled(false);
                        Common.WaitFor("complete", ba, this, parent._initpostgresasync());
                        this.state = 15;
                        return;
                    case 12:
                        this.state = 13;
                        break;
                    case 13:
                        this.state = -1;
                        break;
                    case 14:
                        this.state = 13;
                        _ret = (Boolean) result[0];
                        // After the sync the timer is stopped for good from this handler's side.
                        // Both menu buttons and the credential fields become visible, the user
                        // field is enabled and the status shows the ready message.
                        parent._timerticks = 0;
                        parent._postgrestimer.setEnabled(false);
                        parent._menubuttons[0].setVisible(true);
                        parent._menubuttons[1].setVisible(true);
                        parent._txtuser._mbase.setVisible(true);
                        parent._txtpassword._mbase.setVisible(true);
                        parent._txtuser._enabled = true;
                        parent._lblprogstart.setText(libs._translate(BA.NumberToString(190)));
                        break;
                    case 15:
                        this.state = 12;
                        // InitPostgresAsync completes with true as soon as it has started the
                        // connection; the actual outcome arrives later in PostgreSQLInit_Ready.
                        _ret = (Boolean) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Gives every widget field a fresh wrapper and the menu button array its three slots.
     * innerInitialize runs it, and Created depends on it because it writes into _menubuttons by
     * index.
     */
    public String _class_globals() throws Exception {
        _rootview = new B4XViewWrapper();
        _xui = new B4XViewWrapper.XUI();
        _menupage = new b4xpage0();
        _weborderpage = new b4xpage1();
        _controlpanelpage = new b4xpage2();
        _pdfviewerpage = new b4xpage3();
        _jfx = new JFX();
        _lblprogstart = new B4XViewWrapper();
        _txtuser = new b4xfloattextfield();
        _btnlogin = new swiftbutton();
        _txtpassword = new b4xfloattextfield();
        _btnclose = new swiftbutton();
        _btnsetup = new swiftbutton();
        _lblver = new LabelWrapper();
        _prefsdialog = new preferencesdialog();
        _mainform = new Form();
        _dialog = new b4xdialog();
        _fldsetuppwd = new b4xfloattextfield();
        _fldsetupname = new b4xfloattextfield();
        _btnsetupdlg = new swiftbutton();
        // The size of 3 fixes the indexes used throughout: 0 login, 1 hide, 2 setup.
        _menubuttons = new B4XViewWrapper[3];
        int length = _menubuttons.length;
        for (int i = 0; i < length; i++) {
            _menubuttons[i] = new B4XViewWrapper();
        }
        _postgrestimer = new Timer();
        _timerticks = 0;
        _lbldbtimer = new LabelWrapper();
        _toast = new bctoast();
        return "";
    }

    /**
     * One handler for all three menu buttons. Sender gives the clicked button and its tag picks
     * the action: login and hide repeat btnLogin_Click and btnClose_Click, and setup calls
     * btnSetup_Click. Any other tag does nothing.
     */
    public String _cmdlogin_click() throws Exception {
        ButtonWrapper _btn = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), (Button) Common.Sender(ba));
        if (_btn.getTag().equals("login")) {
            main.initDone = true;
            b4xpages._showpage("Page0");
        } else if (_btn.getTag().equals("hide")) {
            if (main.osName.contains("Windows")) {
                b4xpages._closepage(this);
            } else {
                main._startservices();
            }
        } else if (_btn.getTag().equals("setup")) {
            _btnsetup_click();
        }
        return "";
    }

    /**
     * Returns a waitable wrapper; the sub inside completes in the same call.
     */
    public Common.ResumableSubWrapper _initpostgresasync() throws Exception {
        ResumableSub_InitPostgresAsync rsub = new ResumableSub_InitPostgresAsync(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Builds the JDBC URL from main.dbServerIp with port 5432 and no database name in the path,
     * then calls InitializeAsync on main.database2 with the stored driver and credentials. The
     * PostgreSQLInit event prefix routes the result to _postgresqlinit_ready.
     */
    public static class ResumableSub_InitPostgresAsync extends BA.ResumableSub {
        public ResumableSub_InitPostgresAsync(b4xmainpage parent) {
            this.parent = parent;
        }

        b4xmainpage parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = -1;
                        // The URL is stored in main.jdbcUrl before the connection starts, so other
                        // code reads the same server address.
                        main.jdbcUrl = "jdbc:postgresql://" + main.dbServerIp + ":5432/";
                        main.database2.InitializeAsync(ba, "PostgreSQLInit", main.jdbcDriver, main.jdbcUrl,
                                main.dbServerUser, main.dbServerPassword);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns a waitable wrapper that the PostgreSQL ready handler awaits after a positive answer.
     */
    public Common.ResumableSubWrapper _ensuredatabaseexists() throws Exception {
        ResumableSub_EnsureDatabaseExists rsub = new ResumableSub_EnsureDatabaseExists(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Runs a query whose text comes from libs._readvariable and collects column 0 of every row
     * into a list. When main.dbName is not in that list, it issues CREATE DATABASE for it. It then
     * closes main.database2, awaits main._connectdatabases, resets the counter and turns the timer
     * back on.
     */
    public static class ResumableSub_EnsureDatabaseExists extends BA.ResumableSub {
        public ResumableSub_EnsureDatabaseExists(b4xmainpage parent) {
            this.parent = parent;
        }

        b4xmainpage parent;
        SQL.ResultSetWrapper _rs = null;
        List _lst = null;
        boolean _ret = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        _rs = new SQL.ResultSetWrapper();
                        _lst = new List();
                        _lst.Initialize();
                        // This runs on the connection opened by InitPostgresAsync. Each row's
                        // first column is compared with main.dbName as a string.
                        _rs = main.database2.ExecQuery(libs._readvariable(BA.NumberToString(170)));
                        break;
                    case 1:
                        this.state = 4;
                        if (_rs.NextRow()) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 1;
                        _lst.Add(_rs.GetString2(0));
                        break;
                    case 4:
                        this.state = 5;
                        // The result set is closed before CREATE DATABASE runs on the same
                        // connection.
                        _rs.Close();
                        break;
                    case 5:
                        this.state = 8;
                        // IndexOf compares by equality. With rows "postgres" and "shop" and dbName
                        // "shop", creation is skipped; with dbName "Shop", CREATE DATABASE runs.
                        if (_lst.IndexOf(main.dbName) == -1) {
                            this.state = 7;
                        }
                        break;
                    case 7:
                        this.state = 8;
                        main.database2.ExecNonQuery("CREATE DATABASE " + main.dbName);
                        break;
                    case 8:
                        this.state = -1;
                        // database2 is closed before main._connectdatabases is awaited, and the
                        // sub resumes in state 9 with its boolean.
                        main.database2.Close();
                        Common.WaitFor("complete", ba, this, main._connectdatabases());
                        this.state = 9;
                        return;
                    case 9:
                        this.state = -1;
                        _ret = (Boolean) result[0];
                        // Resetting the count before the timer starts again gives the new
                        // connection a full 150-tick window before another retry.
                        parent._timerticks = 0;
                        parent._postgrestimer.setEnabled(true);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Creates a JavaFX button with the given event name, style class and tag, and returns it as a
     * cross-platform view with white text. A font size of 0 becomes 12, and an empty style class
     * becomes "mainmenu". Example: ("CmdLogin", "", "-", "login", 11) gives class mainmenu, size
     * 11 and tag login.
     */
    public B4XViewWrapper _createmenubutton(String _eventname, String _styleclass, String _text, String _tag, int _fontsize) throws Exception {
        ButtonWrapper _bw = null;
        B4XViewWrapper _p = null;
        _bw = new ButtonWrapper();
        if (_fontsize == 0) {
            _fontsize = 12;
        }
        if (_styleclass.equals("")) {
            _styleclass = "mainmenu";
        }
        _bw.Initialize(ba, _eventname);
        _bw.getStyleClasses().Add(_styleclass);
        _bw.setTag(_tag);
        _p = new B4XViewWrapper();
        // The view wraps the same native button, so the text, color and size setters act directly
        // on it.
        _p = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _bw.getObject());
        _p.setVisible(true);
        _p.setText(_text);
        _p.setTextColor(_xui.Color_White);
        _p.setTextSize(_fontsize);
        return _p;
    }

    /**
     * Returns a waitable wrapper; callers use WaitFor on it even though the resize finishes in the
     * same call.
     */
    public Common.ResumableSubWrapper _setloginwindowsize() throws Exception {
        ResumableSub_SetLoginWindowSize rsub = new ResumableSub_SetLoginWindowSize(this);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Sets the window to 460 by 500 and completes with true without waiting on anything.
     */
    public static class ResumableSub_SetLoginWindowSize extends BA.ResumableSub {
        public ResumableSub_SetLoginWindowSize(b4xmainpage parent) {
            this.parent = parent;
        }

        b4xmainpage parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = -1;
                        parent._mainform.setWindowWidth(460.0);
                        parent._mainform.setWindowHeight(500.0);
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns a waitable wrapper that yields the data map when the dialog is done.
     */
    public Common.ResumableSubWrapper _showpreferencesdialog(int _rec, String _title, String _formname, int _option) throws Exception {
        ResumableSub_ShowPreferencesDialog rsub = new ResumableSub_ShowPreferencesDialog(this, _rec, _title, _formname, _option);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Builds and shows the preferences dialog for a form name and yields its data map. For "setup"
     * it loads each main.settingKeys value from settingsStore, maps orderby "description" to its
     * translated label and the language code to its display name, and fills the language and
     * orderby options. After OK it converts both back and saves every key. For "setuppwd", or any
     * other name, it shows an empty map and saves nothing.
     */
    public static class ResumableSub_ShowPreferencesDialog extends BA.ResumableSub {
        public ResumableSub_ShowPreferencesDialog(b4xmainpage parent, int _rec, String _title, String _formname, int _option) {
            this.parent = parent;
            this._rec = _rec;
            this._title = _title;
            this._formname = _formname;
            this._option = _option;
        }

        b4xmainpage parent;
        int _rec;
        String _title;
        String _formname;
        int _option;
        List _params = null;
        Map _data = null;
        int _k = 0;
        Map _m = null;
        List[] _optionlist = null;
        List _excludekeys = null;
        int _i = 0;
        String _ot = "";
        String _vl = "";
        int _result = 0;
        boolean _ret = false;
        /**
         * Bounds for the five counted loops. Each step is 1, and each limit is the size minus one,
         * taken at loop start, so an empty collection gives -1 and the body does not run.
         */
        int step11;
        int limit11;
        int step21;
        int limit21;
        int step31;
        int limit31;
        int step50;
        int limit50;
        int step56;
        int limit56;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        // Sets the global date format from main.dateFormats[2] before the fields
                        // are built; the format remains in effect after the dialog closes.
                        DateTime.setDateFormat(main.dateFormats[2]);
                        _params = new List();
                        _params.Initialize();
                        _data = new Map();
                        _data.Initialize();
                        _k = 0;
                        _m = new Map();
                        _m.Initialize();
                        // A 10 ms sleep lets the message loop run. Resume continues in state 68,
                        // which creates the five option lists, and then in state 1, which
                        // initializes them.
                        Common.Sleep(ba, this, 10);
                        this.state = 68;
                        return;
                    case 1:
                        this.state = 4;
                        step11 = 1;
                        limit11 = _optionlist.length - 1;
                        _k = 0;
                        this.state = 69;
                        break;
                    case 3:
                        this.state = 70;
                        // Only the List objects are initialized here. Slot 1 is later filled with
                        // language names and slot 2 with the orderby choices; the other slots stay
                        // empty.
                        _optionlist[_k].Initialize();
                        break;
                    case 4:
                        this.state = 5;
                        _excludekeys = new List();
                        _excludekeys.Initialize();
                        // Initialized again on every call over main.mainForm's root pane at 450 by
                        // 400 dip. Fields come from the translated JSON for _formname, with an
                        // empty exclude list.
                        parent._prefsdialog._initialize(ba,
                                (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                        main.mainForm.getRootPane().getObject()),
                                _title, Common.DipToCurrent(450), Common.DipToCurrent(400));
                        parent._prefsdialog._loadfromjson(libs._translateformjson(_formname, _excludekeys));
                        break;
                    case 5:
                        this.state = 34;
                        // A "setuppwd" form jumps directly to state 34 without filling data or
                        // options, and so does any name other than "setup".
                        if (_formname.equals("setuppwd")) {
                            this.state = 7;
                            break;
                        }
                        if (_formname.equals("setup")) {
                            this.state = 9;
                        }
                        break;
                    case 7:
                        this.state = 34;
                        break;
                    case 9:
                        this.state = 10;
                        _i = 0;
                        break;
                    case 10:
                        this.state = 25;
                        step21 = 1;
                        limit21 = main.settingKeys.length - 1;
                        _k = 0;
                        this.state = 71;
                        break;
                    case 12:
                        this.state = 13;
                        break;
                    case 13:
                        this.state = 24;
                        // The orderby value is stored as an internal word but shown as a label.
                        // For example, a stored " description " trims to "description" and is
                        // shown as the translation of key 35, while a stored "id" passes through
                        // unchanged.
                        if (main.settingKeys[_k].equals("orderby")) {
                            this.state = 15;
                        } else {
                            this.state = 23;
                        }
                        break;
                    case 15:
                        this.state = 16;
                        _ot = BA.ObjectToString(main.settingsStore._get(main.settingKeys[_k]));
                        break;
                    case 16:
                        this.state = 21;
                        if (_ot.trim().equals("description")) {
                            this.state = 18;
                        }
                        break;
                    case 18:
                        this.state = 21;
                        _ot = libs._translate(BA.NumberToString(35)).trim();
                        break;
                    case 21:
                        this.state = 24;
                        _data.Put(main.settingKeys[_k], _ot);
                        break;
                    case 23:
                        this.state = 24;
                        // Every other key is copied with its stored value as is, without trimming
                        // or conversion.
                        _data.Put(main.settingKeys[_k], main.settingsStore._get(main.settingKeys[_k]));
                        break;
                    case 24:
                        this.state = 72;
                        break;
                    case 25:
                        this.state = 26;
                        _vl = "";
                        break;
                    case 26:
                        this.state = 33;
                        step31 = 1;
                        limit31 = main.languageNames.getSize() - 1;
                        _i = 0;
                        this.state = 73;
                        break;
                    case 28:
                        this.state = 29;
                        break;
                    case 29:
                        this.state = 32;
                        // The display value is picked by matching each language key against the
                        // stored value of settingKeys[0]. If nothing matches, _vl stays empty.
                        // Every display value is added to the options, whatever the match result.
                        if (main.languageNames.GetKeyAt(_i).equals(main.settingsStore._get(main.settingKeys[0]))) {
                            this.state = 31;
                        }
                        break;
                    case 31:
                        this.state = 32;
                        _vl = BA.ObjectToString(main.languageNames.GetValueAt(_i));
                        break;
                    case 32:
                        this.state = 74;
                        _optionlist[1].Add(main.languageNames.GetValueAt(_i));
                        break;
                    case 33:
                        this.state = 34;
                        parent._prefsdialog._setoptions("language_code", _optionlist[1]);
                        // The orderby choices are fixed to "id" and the translated label; the load
                        // and save steps convert only that label.
                        _optionlist[2].Add("id");
                        _optionlist[2].Add(libs._translate(BA.NumberToString(35)));
                        parent._prefsdialog._setoptions("orderby", _optionlist[2]);
                        // The selected language is written under the literal "language_code",
                        // while the save step reads settingKeys[0]. The two meet only when
                        // settingKeys[0] is that same key.
                        _data.Put("language_code", _vl);
                        break;
                    case 34:
                        this.state = 35;
                        // Dialog events go to this page with the prefix PrefDialog. After the
                        // answer, state 75 resizes the window back to 460 by 500 before state 35
                        // checks the response.
                        parent._prefsdialog._seteventslistener(parent, "PrefDialog");
                        Common.WaitFor("complete", ba, this,
                                parent._prefsdialog._showdialog(_data, libs._translate(BA.NumberToString(103)),
                                        libs._translate(BA.NumberToString(104))));
                        this.state = 75;
                        return;
                    case 35:
                        this.state = 67;
                        if (_result == parent._xui.DialogResponse_Positive) {
                            this.state = 37;
                        }
                        break;
                    case 37:
                        this.state = 38;
                        // A second 10 ms sleep comes before the saved values are processed; any
                        // non-positive answer skips saving completely.
                        Common.Sleep(ba, this, 10);
                        this.state = 77;
                        return;
                    case 38:
                        this.state = 66;
                        if (_formname.equals("setuppwd")) {
                            this.state = 40;
                            break;
                        }
                        if (_formname.equals("setup")) {
                            this.state = 42;
                        }
                        break;
                    case 40:
                        this.state = 66;
                        break;
                    case 42:
                        this.state = 43;
                        break;
                    case 43:
                        this.state = 50;
                        step50 = 1;
                        limit50 = main.languageNames.getSize() - 1;
                        _i = 0;
                        this.state = 78;
                        break;
                    case 45:
                        this.state = 46;
                        break;
                    case 46:
                        this.state = 49;
                        // The chosen display name is turned back into its language key, and the
                        // scan stops at the first match by jumping to state 50. For example, with
                        // the entry en→English, "English" is saved as "en". With no match, the
                        // display text is kept and saved.
                        if (main.languageNames.GetValueAt(_i).equals(_data.Get(main.settingKeys[0]))) {
                            this.state = 48;
                        }
                        break;
                    case 48:
                        this.state = 49;
                        _data.Put(main.settingKeys[0], main.languageNames.GetKeyAt(_i));
                        this.state = 50;
                        break;
                    case 49:
                        this.state = 79;
                        break;
                    case 50:
                        this.state = 65;
                        step56 = 1;
                        limit56 = main.settingKeys.length - 1;
                        _k = 0;
                        this.state = 80;
                        break;
                    case 52:
                        this.state = 53;
                        // Each value is converted to a string and trimmed before saving, so
                        // non-text settings return to settingsStore as text.
                        _ot = BA.ObjectToString(_data.Get(main.settingKeys[_k]));
                        break;
                    case 53:
                        this.state = 64;
                        if (main.settingKeys[_k].equals("orderby")) {
                            this.state = 55;
                        } else {
                            this.state = 63;
                        }
                        break;
                    case 55:
                        this.state = 56;
                        break;
                    case 56:
                        this.state = 61;
                        // Reverses the load step: the translated label becomes "description"
                        // again, and "id" or any other text is saved as chosen.
                        if (_ot.trim().equals(libs._translate(BA.NumberToString(35)).trim())) {
                            this.state = 58;
                        }
                        break;
                    case 58:
                        this.state = 61;
                        _ot = "description";
                        break;
                    case 61:
                        this.state = 64;
                        main.settingsStore._put(main.settingKeys[_k], _ot.trim());
                        break;
                    case 63:
                        this.state = 64;
                        main.settingsStore._put(main.settingKeys[_k], _ot.trim());
                        break;
                    case 64:
                        this.state = 81;
                        break;
                    case 65:
                        this.state = 66;
                        break;
                    case 66:
                        this.state = 67;
                        break;
                    case 67:
                        this.state = -1;
                        // Yields _data on every path. After cancel it holds the loaded values;
                        // after OK it holds the converted ones.
                        Common.ReturnFromResumableSub(this, _data);
                        return;
                    // The option lists are created only after the first sleep; each slot starts as
                    // an uninitialized List wrapper that state 3 initializes.
                    case 68:
                        this.state = 1;
                        _optionlist = new List[5];
                        int length = _optionlist.length;
                        for (int i = 0; i < length; i++) {
                            _optionlist[i] = new List();
                        }
                        break;
                    case 69:
                        this.state = 4;
                        // Loop test for either step direction; with step 1 it reduces to _k <=
                        // limit11, and the body is state 3.
                        if ((step11 > 0 && _k <= limit11) || (step11 < 0 && _k >= limit11)) this.state = 3;
                        break;
                    case 70:
                        this.state = 69;
                        _k = 0 + _k + step11;
                        break;
                    case 71:
                        this.state = 25;
                        if ((step21 > 0 && _k <= limit21) || (step21 < 0 && _k >= limit21)) this.state = 12;
                        break;
                    case 72:
                        this.state = 71;
                        _k = 0 + _k + step21;
                        break;
                    case 73:
                        this.state = 33;
                        if ((step31 > 0 && _i <= limit31) || (step31 < 0 && _i >= limit31)) this.state = 28;
                        break;
                    case 74:
                        this.state = 73;
                        _i = 0 + _i + step31;
                        break;
                    case 75:
                        this.state = 35;
                        // The dialog's button code is stored first, because the window resize that
                        // follows overwrites result.
                        _result = (Integer) result[0];
                        Common.WaitFor("complete", ba, this, parent._setloginwindowsize());
                        this.state = 76;
                        return;
                    case 76:
                        this.state = 35;
                        _ret = (Boolean) result[0];
                        break;
                    case 77:
                        this.state = 38;
                        break;
                    case 78:
                        this.state = 50;
                        if ((step50 > 0 && _i <= limit50) || (step50 < 0 && _i >= limit50)) this.state = 45;
                        break;
                    case 79:
                        this.state = 78;
                        _i = 0 + _i + step50;
                        break;
                    case 80:
                        this.state = 65;
                        if ((step56 > 0 && _k <= limit56) || (step56 < 0 && _k >= limit56)) this.state = 52;
                        break;
                    case 81:
                        this.state = 80;
                        _k = 0 + _k + step56;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Entry point the owner calls before using the page. It delegates to innerInitialize, so
     * class_globals has run before any page event arrives.
     */
    public String _initialize(BA _ba) throws Exception {
        innerInitialize(_ba);
        return "";
    }

    /**
     * Receives the outcome of InitializeAsync started in InitPostgresAsync and runs the follow-up
     * steps as a state machine.
     */
    public void _postgresqlinit_ready(boolean _success) throws Exception {
        ResumableSub_PostgreSQLInit_Ready rsub = new ResumableSub_PostgreSQLInit_Ready(this, _success);
        rsub.resume(ba, null);
    }

    /**
     * On success it asks for confirmation, and a positive answer awaits EnsureDatabaseExists. On
     * failure it shows a modal stop message. Every path ends in state 10, which turns the timer
     * back on, so counting toward the next retry starts again.
     */
    public static class ResumableSub_PostgreSQLInit_Ready extends BA.ResumableSub {
        public ResumableSub_PostgreSQLInit_Ready(b4xmainpage parent, boolean _success) {
            this.parent = parent;
            this._success = _success;
        }

        b4xmainpage parent;
        boolean _success;
        Object _sf = null;
        int _result = 0;
        boolean _ret = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        break;
                    case 1:
                        this.state = 10;
                        if (_success) {
                            this.state = 3;
                        } else {
                            this.state = 9;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        // Same two-button layout as the close question: a translated positive and
                        // negative, with an empty cancel caption.
                        _sf = B4XViewWrapper.XUI.Msgbox2Async(ba, libs._translate(BA.NumberToString(596)), "",
                                libs._translate(BA.NumberToString(10)), "",
                                libs._translate(BA.NumberToString(9)), (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        this.state = 11;
                        return;
                    case 4:
                        this.state = 7;
                        if (_result == parent._xui.DialogResponse_Positive) {
                            this.state = 6;
                        }
                        break;
                    case 6:
                        this.state = 7;
                        Common.WaitFor("complete", ba, this, parent._ensuredatabaseexists());
                        this.state = 12;
                        return;
                    case 7:
                        this.state = 10;
                        break;
                    case 9:
                        this.state = 10;
                        // The failure message is modal over the main form; the timer is turned on
                        // again only after it is dismissed.
                        parent._jfx.Msgbox(parent._mainform, libs._translate(BA.NumberToString(595)), "Stop");
                        break;
                    case 10:
                        this.state = -1;
                        // This runs even after EnsureDatabaseExists has already turned the timer
                        // on, so the timer ends up enabled on every path.
                        parent._postgrestimer.setEnabled(true);
                        break;
                    case 11:
                        this.state = 4;
                        _result = (Integer) result[0];
                        break;
                    case 12:
                        this.state = 7;
                        _ret = (Boolean) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The login button and menu button 0 are enabled only when the new password and the current
     * user text are both non-empty. For example, user "a" with the password cleared to "" disables
     * both; the user handler mirrors this.
     */
    public String _txtpassword_textchanged(String _oldtext, String _newtext) throws Exception {
        _btnlogin._setenabled(_newtext.length() > 0 && _txtuser._gettext().length() > 0);
        _menubuttons[0].setEnabled(_newtext.length() > 0 && _txtuser._gettext().length() > 0);
        return "";
    }

    /**
     * Enter logs in only while btnLogin is enabled, so the same non-empty rule applies to it.
     */
    public String _txtuser_enterpressed() throws Exception {
        if (_btnlogin._getenabled()) {
            _btnlogin_click();
        }
        return "";
    }

    /**
     * Mirror of the password handler: the new user text is checked against the current password
     * text.
     */
    public String _txtuser_textchanged(String _oldtext, String _newtext) throws Exception {
        _btnlogin._setenabled(_newtext.length() > 0 && _txtpassword._gettext().length() > 0);
        _menubuttons[0].setEnabled(_newtext.length() > 0 && _txtpassword._gettext().length() > 0);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
