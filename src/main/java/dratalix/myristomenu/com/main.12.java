package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import javafx.application.Application;

public class main extends Application {

    public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);

    public static B4XViewWrapper.XUI xui;

	/**
	 * Entry 0 is the format used for today's date in UploadTables, so this array must have at
	 * least one entry before an upload starts.
	 */
	public static String[] dateFormats;
	/**
	 * This database is both the source of the uploaded rows and the place where each successful
	 * upload is recorded.
	 */
	public static SQL database2;
    public static keyvaluestore settingsStore;
    public static keyvaluestore cacheStore;
    public static libs libsHelper;
    public static rdcconnector1 rdcConnector;

	public static keyvaluestore _prog_setups;
    public static keyvaluestore _kvs_setups;

    // Logs in to the remote service, uploads the rows of every listed table, then logs out.
    public static class ResumableSub_UploadTables extends BA.ResumableSub {

        /**
         * The list may be empty. Its elements must be maps as described where each record is read.
         */
        public ResumableSub_UploadTables(main parent, List tbllist) {
            this.parent = parent;
            this._tbllist = tbllist;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {

                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;

                    case 0:
                        state = 1;
                        _q = "";
                        break;

                    case 1:
                        state = 39;
                        // An empty table list goes straight to the end, with no login or logout.
                        if (_tbllist.getSize()>0) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        _lst = new List();
                        _lst.Initialize();
                        _mpref = new Map();
                        _mpref.Initialize();
                        _mpref.Put((Object)("email"), (Object)("admin@site.example"));
                        _mpref.Put((Object)("siteid"), (Object)("YOUR_SITE_ID"));
                        _mpref.Put((Object)("siteref"), (Object)("YOUR_SITE_REF"));
                        // The next state is set after WaitFor and before returning, so the
                        // following resume continues at the reply handling.
                        Common.WaitFor("complete", ba, this, main.exportRows(_lst,_mpref,(String)("login"),""));
                        this.state = 40;
                        return;

                    case 40:
                        this.state = 4;
                        _mp2 = (Map) result[0];
                        break;

                    case 4:
                        state = 38;
                        // Without a token the table loop is skipped, but logout below still runs.
                        if (_mp2.ContainsKey((Object)("token"))) {
                            state = 6;
                        }
                        break;

                    case 6:
                        state = 7;
                        _token = BA.ObjectToString(_mp2.Get((Object)("token")));
                        break;

                    case 7:
                        state = 37;
                        loopStep = 1;
                        // The loop covers indexes 0 through size-1. For example, 3 tables give
                        // indexes 0, 1 and 2, checked at state 41 before each pass.
                        loopLimit = _tbllist.getSize() - 1;
                        _i = 0;
                        state = 41;
                        break;

                    case 37:
                        state = 38;
                        break;

                    case 38:
                        state = 39;
                        // The list is cleared so logout sends no rows. The preference map sent is
                        // whatever it last held: the login map if no upload ran, otherwise the
                        // last table's upload map.
                        _lst.Initialize();
                        Common.WaitFor("complete", ba, this, main.exportRows(_lst,_mpref,(String)("logout"),_token));
                        this.state = 44;
                        return;

                    case 44:
                        this.state = 39;
                        _mp2 = (Map) result[0];
                        break;

                    case 39:
                        state = -1;
                        // The result is true whenever this point is reached, even if the login or
                        // some uploads failed. An empty table list ends here without logging in or
                        // out.
                        Common.ReturnFromResumableSub(this,true);
                        return;

                    case 9:
                        state = 10;
                        _tlbrec = new Map();
                        // Each element of the table list must be a java.util.Map holding "table",
                        // "lastupdate" and "count". A blank table name skips to the next element
                        // without querying or uploading.
                        _tlbrec = (Map) (AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) ((_tbllist.Get(_i)))));
                        _args = new List();
                        _idfld = "";
                        _tbl = BA.ObjectToString(_tlbrec.Get((Object)("table")));
                        _mpi = new Map();
                        break;

                    case 10:
                        state = 36;
                        if (_tbl.trim().equals("") == false) {
                            state = 12;
                        }
                        break;

                    case 12:
                        state = 13;
                        _args.Initialize();
                        _mpi.Initialize();
                        // This sets the shared DateTime format before Date is called, so today's
                        // date is formatted with dateFormats[0]. The format stays changed for any
                        // later DateTime.Date caller in the app.
                        anywheresoftware.b4a.keywords.DateTime.setDateFormat(dateFormats[0]);
                        _tday = anywheresoftware.b4a.keywords.DateTime.Date(anywheresoftware.b4a.keywords.DateTime.getNow());
                        // The parameter order is minutes of the day, today's date, then
                        // lastupdate. The query chosen below must expect that order, except in the
                        // default branch, which clears these parameters.
                        _args.Add(libs.currentMinutesOfDay());
                        _args.Add((Object)(_tday));
                        _args.Add((Object)(_tlbrec.Get((Object)("lastupdate"))));
                        break;

                    case 13:
                        state = 28;
                        if ((_tbl).equals(("menulists"))) {
                            state = 15;
                        }
                        else if ((_tbl).equals(("menus"))) {
                            state = 17;
                        }
                        else if ((_tbl).equals(("products"))) {
                            state = 19;
                        }
                        else if ((_tbl).equals(("products_add"))) {
                            state = 21;
                        }
                        else if ((_tbl).equals(("add_products"))) {
                            state = 23;
                        }
                        else if ((_tbl).equals(("products_cat"))) {
                            state = 25;
                        }
                        else {
                            state = 27;
                        }
                        break;

                    case 15:
                        state = 28;
                        _q = libs.readVariable(BA.NumberToString(178));
                        break;

                    case 17:
                        state = 28;
                        _mpi.Put((Object)("tbl"), (Object)(_tbl));
                        _mpi.Put((Object)("sql"), (Object)(libs.readVariable(BA.NumberToString(179))));
                        _q = libs.readVariable(BA.NumberToString(180));
                        break;

                    case 19:
                        state = 28;
                        _mpi.Put((Object)("tbl"), (Object)(_tbl));
                        _mpi.Put((Object)("sql"), (Object)(libs.readVariable(BA.NumberToString(179))));
                        _q = libs.readVariable(BA.NumberToString(181));
                        break;

                    case 21:
                        state = 28;
                        _mpi.Put((Object)("tbl"), (Object)(_tbl));
                        _mpi.Put((Object)("sql"), (Object)(libs.readVariable(BA.NumberToString(179))));
                        _q = libs.readVariable(BA.NumberToString(181));
                        break;

                    case 23:
                        state = 28;
                        _mpi.Put((Object)("sql"), (Object)(libs.readVariable(BA.NumberToString(179))));
                        _q = libs.readVariable(BA.NumberToString(183));
                        break;

                    case 25:
                        state = 28;
                        _mpi.Put((Object)("sql"), (Object)(libs.readVariable(BA.NumberToString(179))));
                        _q = libs.readVariable(BA.NumberToString(184));
                        break;

                    case 27:
                        state = 28;
                        // Unknown table names run with no parameters, so their query may only use
                        // the #tbl token.
                        _args.Initialize();
                        _mpi.Put((Object)("tbl"), (Object)(_tbl));
                        _q = libs.readVariable(BA.NumberToString(185));
                        break;

                    case 28:
                        state = 31;
                        // Tokens are replaced only when the branch put something in the map.
                        // "menulists" adds nothing, so its query text is used as read.
                        if (_mpi.getSize()>0) {
                            state = 30;
                        }
                        break;

                    case 30:
                        state = 31;
                        _q = libs.replaceHashTokens(_q,_mpi);
                        break;

                    case 31:
                        state = 32;
                        _lst = new List();
                        _lst = libs.queryToList(database2,_q,_args,_idfld);
                        // Re-initializing drops the login keys, so each upload sends only the
                        // table name and site id.
                        _mpref.Initialize();
                        _mpref.Put((Object)("table"), (Object)(_tbl));
                        _mpref.Put((Object)("siteid"), (Object)("YOUR_SITE_ID"));
                        Common.WaitFor("complete", ba, this, main.exportRows(_lst,_mpref,(String)("upload"),_token));
                        this.state = 43;
                        return;

                    case 43:
                        this.state = 32;
                        _mp2 = (Map) result[0];
                        break;

                    case 32:
                        state = 35;
                        // An upload counts as successful only when the response carries "token".
                        // On failure no bookkeeping row is written for that table.
                        if (_mp2.ContainsKey((Object)("token"))) {
                            state = 34;
                        }
                        break;

                    case 34:
                        state = 35;
                        _q = libs.readVariable(BA.NumberToString(186));
                        _params = new List();
                        _params.Initialize();
                        // These five values must line up with the placeholders of the update
                        // statement read just above, with the table name last.
                        _params.Add((Object)(_tday));
                        _params.Add((Object)(_tlbrec.Get((Object)("lastupdate"))));
                        _params.Add((Object)(_tlbrec.Get((Object)("count"))));
                        _params.Add((Object)(1));
                        _params.Add((Object)(_tbl));
                        database2.ExecNonQuery2(_q,_params);
                        break;

                    case 35:
                        state = 36;
                        break;

                    case 36:
                        state = 42;
                        break;

                    case 42:
                        state = 41;
                        // Advancing the index here and re-testing at state 41 keeps blank-name and
                        // failed tables inside the same loop.
                        _i = 0 + _i + loopStep;
                        break;

                    case 41:
                        state = 37;
                        if (loopStep > 0 && _i <= loopLimit || loopStep < 0 && _i >= loopLimit) {
                            state = 9;
                        }
                        break;

                      default:
                        break;
                    }
                }
            }
        main parent;
        List _tbllist;
        String _q= "";
        List _lst = null;
        Map _mpref = null;
        Map _mp2 = null;
        String _token= "";
        int _i= 0;
        Map _tlbrec = null;
        List _args = null;
        String _idfld= "";
        String _tbl= "";
        Map _mpi = null;
        String _tday= "";
        List _params = null;
        int loopStep;
        int loopLimit;
    }

    // Asks for confirmation, then closes the connector and the stores and exits.
    public static class ResumableSub_ConfirmExit extends BA.ResumableSub {

        public ResumableSub_ConfirmExit(main parent) {
                this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {

                    case -1:
                        return;

                    case 0:
                        state = 1;
                        String text = libs.translate(BA.NumberToString(186));
                        String text1 = libs.translate(BA.NumberToString(10));
                        // The dialog has a positive and a negative button and no cancel button,
                        // since the cancel text is empty.
                        _sf = B4XViewWrapper.XUI.Msgbox2Async(ba,text,"",text1,"",libs.translate(BA.NumberToString(9)),(javafx.scene.image.Image) (anywheresoftware.b4a.keywords.Common.Null));
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        this.state = 5;
                        return;

                    case 5:
                        this.state = 1;
                        _result = (Integer) result[0];
                        break;

                    case 1:
                        state = 4;
                        // -1 is the positive answer
                        if (_result == -1) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        // The connector pool is closed first, then every store, and only then does
                        // the application exit. Any other answer returns without closing anything.
                        rdcConnector.closePool();
                        _prog_setups.close();
                        _kvs_setups.close();
                        settingsStore.close();
                        cacheStore.close();
                        anywheresoftware.b4a.keywords.Common.ExitApplication();
                        break;

                    case 4:
                        state = -1;
                        break;

                      default:
                        break;
                    }
                }
            }
        main parent;
        Object _sf = null;
        int _result= 0;
    }

    public static class ResumableSub_SaveTables extends BA.ResumableSub {

        public ResumableSub_SaveTables(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
        }

        main parent;
        String _pf= "";
        String _savedir= "";
        B4XViewWrapper _p = null;
        int _k= 0;
        boolean _res = false;
        boolean _ret = false;
        String[] _tablenames = null;
        String[] _t2 = null;
        String[] _t3 = null;
        int _i= 0;
        int firstLoopStep;
        int firstLoopLimit;
        int secondLoopStep;
        int secondLoopLimit;
    }
}
