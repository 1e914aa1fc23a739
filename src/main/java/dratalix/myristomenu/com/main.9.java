package dratalix.myristomenu.com;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.ServerWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import javafx.application.Application;
import javafx.scene.image.Image;

/**
 * Application class holding the shared state used by the resumable subs below: database handles,
 * the RDC server and connector, helpers and the table schema cache.
 */
public class main extends Application {

	public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);


	public static B4XViewWrapper.XUI xui;
	/**
	 * Index 1 is the format left in effect after an import; index 2 is used only to stamp the
	 * import date.
	 */
	public static String[] dateFormats;
	public static SQL database2;
	public static SQL archiveDatabase;
	public static ServerWrapper server;
	public static rdcconnector1 rdcConnector;
	public static bctoast toast;
	/**
	 * Maps a table name, spelled as the database returns it, to that table's column map.
	 * ReadTableSchema fills it and never overwrites an existing entry.
	 */
	public static Map cacheMapB;
	public static libs libsHelper;

	// Starts the RDC server; on failure closes the pool and offers to exit the application.
	public static class ResumableSub_StartServer extends BA.ResumableSub {
		public ResumableSub_StartServer(dratalix.myristomenu.com.main parent) {
			this.parent = parent;
		}
		dratalix.myristomenu.com.main parent;
		Object _sf = null;
		int _result = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

            // Each case sets the next state before doing its work. The loop runs until a case
            // returns, either to finish or to suspend on WaitFor.
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this,null);
                            return;
                        case 0:
                            state = 1;
                            dratalix.myristomenu.com.main.server.Initialize(ba,"");
                            // The connector is initialized before setPort because the port is read
                            // from it.
                            dratalix.myristomenu.com.main.rdcConnector._initialize(ba);
                            dratalix.myristomenu.com.main.server.setPort(dratalix.myristomenu.com.main.rdcConnector.serverPort);
                            // The false argument is the single-thread flag, so requests to /rdc
                            // are not confined to one thread.
                            dratalix.myristomenu.com.main.server.AddHandler("/rdc","RDCHandler",false);
                            break;
                        case 1:
                            state = 10;
                            // From here until Start returns, any exception jumps to state 5
                            // instead of escaping. The assignment of 10 above is overwritten at
                            // once.
                            this.catchState = 5;
                            state = 3;
                            break;
                        case 3:
                            state = 10;
                            this.catchState = 5;
                            dratalix.myristomenu.com.main.server.Start();
                            break;
                        case 5:
                            state = 6;
                            // Cleared first so that an error while closing the pool or showing the
                            // dialog is rethrown rather than looping back into this handler.
                            this.catchState = 0;
                            dratalix.myristomenu.com.main.rdcConnector.closePool();
                            _sf =
                                dratalix.myristomenu.com.main.xui.Msgbox2Async(ba, libsHelper.translate(BA.NumberToString(
                                    108)),
                                        "", libsHelper.translate(BA.NumberToString(
                                                8))
                                        ,
                                        "", "", (Image)(Common.Null));
                            // Suspends until the dialog closes. Execution resumes in state 11,
                            // which copies the button response into _result.
                            Common.WaitFor("msgbox_result", ba, this, _sf);
                            state = 11;
                            return;
                        case 6:
                            state = 9;
                            // Only the positive button exits. Any other answer falls through, and
                            // the sub returns true just as it does after a clean start.
                            if (_result == dratalix.myristomenu.com.main.xui.DialogResponse_Positive) {
                                state = 8;
                            }
                            break;
                        case 8:
                            state = 9;
                            Common.ExitApplication();
                            break;
                        case 9:
                            state = 10;
                            break;
                        case 10:
                            state = -1;
                            this.catchState = 0;
                            Common.ReturnFromResumableSub(this, true);
                            return;
                        case 11:
                            state = 6;
                            _result = (int) result[0];
                            break;
                    }
                } catch (Exception e) {
                    // A catchState of 0 means no handler is active, so the exception propagates.
                    // Otherwise it is stored as the last exception and the handler state runs
                    // next.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    state = this.catchState;
                    ba.setLastException(e);
                }
            }
		}
	}

	// Imports sale items from the archive database as products, mapping their categories and VAT codes.
	public static class ResumableSub_ImportProducts extends BA.ResumableSub {
		public ResumableSub_ImportProducts(dratalix.myristomenu.com.main parent) {
			this.parent = parent;
		}
		dratalix.myristomenu.com.main parent;
		SQL.ResultSetWrapper _rs = null;
		String _tday = "";
		anywheresoftware.b4a.objects.collections.Map _vatmap = null;
		int _row = 0;
		anywheresoftware.b4a.objects.collections.Map _catmap = null;
		anywheresoftware.b4a.objects.collections.List _listofvalues = null;
		anywheresoftware.b4a.objects.collections.Map _remoterecs = null;
		anywheresoftware.b4a.objects.collections.Map _rowmap = null;
		String _t1 = "";
		String _t2 = "";
		StringBuilderWrapper[] _sb = null;
		String _cl = "";
		Object _value = null;
		String _t = "";
		String _query_ = "";
		SQL.ResultSetWrapper _rs3 = null;
		BA.IterableList keyList;
		int keyIndex;
		int keyCount;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        state = 1;
                        _rs = new SQL.ResultSetWrapper();
                        // The date format is process-wide. It is switched to index 2 only to stamp
                        // today's date on every imported row, then set back to index 1.
                        DateTime.setDateFormat(dateFormats[2]);
                        _tday = DateTime.Date(DateTime.getNow());
                        _vatmap = new anywheresoftware.b4a.objects.collections.Map();
                        _vatmap.Initialize();
                        _rs = database2.ExecQuery(libsHelper.readSecureSetting("var3_31"));
                        DateTime.setDateFormat(dateFormats[1]);
                        _row = 0;
                        break;
                    case 1:
                        state = 4;
                        if (_rs.NextRow()) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 1;
                        // Maps the archive VAT id to the local VAT id. A repeated eh_vat_id
                        // overwrites the earlier entry.
                        _vatmap.Put(_rs.GetInt("eh_vat_id"), _rs.GetInt("id"));
                        break;
                    case 4:
                        state = 5;
                        _rs.Close();
                        _catmap = new anywheresoftware.b4a.objects.collections.Map();
                        _catmap.Initialize();
                        _rs = database2.ExecQuery(libsHelper.readSecureSetting("var3_32"));
                        DateTime.setDateFormat(dateFormats[1]);
                        _row = 0;
                        break;
                    case 5:
                        state = 8;
                        if (_rs.NextRow()) {
                            state = 7;
                        }
                        break;
                    case 7:
                        state = 5;
                        // Maps the archive category id to the local category id. A repeated
                        // eh_cat_id overwrites the earlier entry.
                        _catmap.Put(_rs.GetInt("eh_cat_id"), _rs.GetInt("id"));
                        break;
                    case 8:
                        state = 9;
                        _rs.Close();
                        _rs = archiveDatabase.ExecQuery(libsHelper.readVariable(BA.NumberToString(77)));

                        DateTime.setDateFormat(dateFormats[1]);
                        break;
                    case 9:
                        state = 40;
                        if (_rs.NextRow()) {
                            state = 11;
                        }
                        break;
                    case 11:
                        state = 12;
                        _listofvalues = new anywheresoftware.b4a.objects.collections.List();
                        _listofvalues.Initialize();
                        _remoterecs = new anywheresoftware.b4a.objects.collections.Map();
                        _remoterecs.Initialize();
                        _rowmap = new anywheresoftware.b4a.objects.collections.Map();
                        _rowmap.Initialize();
                        // Text forms of the ids, so the lookups below also match a key stored as a
                        // string.
                        _t1 = BA.NumberToString(_rs.GetInt("saleitemscat_id"));
                        _t2 = BA.NumberToString(_rs.GetInt("vat_id"));
                        break;
                    case 12:
                        state = 39;
                        // Rows whose category has no local mapping are skipped without an error.
                        if (_catmap.ContainsKey(_rs.GetInt("saleitemscat_id")) || _catmap.ContainsKey(_t1)) {
                            state = 14;
                        }
                        break;
                    case 14:
                        state = 15;
                        break;
                    case 15:
                        state = 38;
                        // Rows whose VAT code has no local mapping are skipped the same way.
                        if (_vatmap.ContainsKey(_rs.GetInt("vat_id")) || _vatmap.ContainsKey(_t2)) {
                            state = 17;
                        }
                        break;
                    case 17:
                        state = 18;
                        // Shown once for every row that is actually imported.
                        toast._show("Un attimo importazione in corso");
                        _rowmap.Put("recuid",libsHelper.randomUuid());
                        _rowmap.Put("active",
                            1);
                        _rowmap.Put("dirty",0);
                        _rowmap.Put("deleted",0);
                        // Joins the first two result columns, e.g. 12 and 3 give "12,3".
                        _rowmap.Put("remote_id",BA.NumberToString(_rs.GetInt2(0)) + "," + BA.NumberToString(_rs.GetInt2(1)));
                        _rowmap.Put("lastupdate",_tday);
                        _rowmap.Put("id_products_cats", _catmap.Get(_rs.GetInt("saleitemscat_id")));
                        _rowmap.Put("id_prep_types",
                                0);
                        _rowmap.Put("id_condiment_types",0);
                        _rowmap.Put("description", _rs.GetString("description"));
                        _rowmap.Put("price", _rs.GetDouble("price"));
                        _rowmap.Put("id_vat", _vatmap.Get(_rs.GetInt("vat_id")));
                        _rowmap.Put("id_destination",1);
                        _rowmap.Put("allergens","");
                        _rowmap.Put("preps_required",
                                0);
                        _rowmap.Put("condiments_required",0);
                        _sb = new StringBuilderWrapper[(int) (3)];
                        {
                            int d0 = _sb.length;
                            for (int i0 = 0; i0 < d0; i0++) {
                                _sb[i0] = new StringBuilderWrapper();
                            }
                        }
                        _sb[0].Initialize();
                        _sb[1].Initialize();
                        _sb[2].Initialize();
                        // _sb[0] holds the statement head, _sb[1] the column list and _sb[2] the
                        // values. Columns and values are appended in the same pass, so they stay
                        // aligned.
                        _sb[0].Append("INSERT INTO products (");
                        break;
                    case 18:
                        state = 33;
                        // The map keeps insertion order, so recuid is always the first column.
                        keyList = _rowmap.Keys();
                        keyIndex = 0;
                        keyCount = keyList.getSize();
                        state = 41;
                        break;
                    case 20:
                        state = 21;
                        _value = _rowmap.Get(_cl);
                        break;
                    case 21:
                        state = 32;
                        // An empty column list marks the first column, which is written without a
                        // leading comma.
                        if (_sb[1].ToString().equals("")) {
                            state = 23;
                        }
                        else {
                            state = 25;
                        }
                        break;
                    case 23:
                        state = 32;
                        _sb[1].Append(_cl);
                        // The first value is always quoted as text. This matches because the first
                        // key is recuid, a UUID string.
                        _sb[2].Append("'" + BA.ObjectToString(_value) + "'");
                        break;
                    case 25:
                        state = 26;
                        _sb[1].Append(",").Append(_cl);
                        break;
                    case 26:
                        state = 31;
                        // Only these columns are text. Their values get single quotes, and inner
                        // apostrophes are doubled, e.g. dell'orto becomes 'dell''orto'.
                        if (_cl.equals("description") || _cl.equals("lastupdate") ||
                                _cl.equals("remote_id") || _cl.equals("allergens")) {
                            state = 28;
                        }
                        else {
                            state = 30;
                        }
                        break;
                    case 28:
                        state = 31;
                        _t = BA.ObjectToString(_value);
                        _t = _t.replace("'","''");
                        _sb[2].Append(",'").Append(_t).Append("'");
                        break;
                    case 30:
                        state = 31;
                        // Non-text values are written bare, e.g. a price of 7.5 is appended as
                        // 7.5.
                        _sb[2].Append(",").Append(BA.ObjectToString(_value));
                        break;
                    case 31:
                        state = 32;
                        break;
                    case 32:
                        state = 42;
                        break;
                    case 33:
                        state = 34;
                        _query_ = "";
                        // Produces e.g. INSERT INTO products (recuid,active,...) VALUES
                        // ('<uuid>',1,...) RETURNING id.
                        _sb[0].Append(_sb[1].ToString()).Append(") VALUES (").Append(_sb[2].ToString()).Append(") RETURNING id");
                        _rs3 = new SQL.ResultSetWrapper();
                        _query_ = _sb[0].ToString();
                        _rs3 = database2.ExecQuery(_query_);

                        break;
                    case 34:
                        state = 37;
                        // RETURNING id yields the new product id. When a row comes back, the
                        // archive sale item is stamped with it so the two records stay linked.
                        if (_rs3.NextRow()) {
                            state = 36;
                        }
                        break;
                    case 36:
                        state = 37;
                        // The WHERE clause takes the first column of the current archive row as
                        // saleitems_id.
                        _query_ = ("UPDATE saleitems  SET risto_remote_id='" + BA.NumberToString(_rs3.GetInt2(0)) + "' WHERE saleitems_id=" + BA.NumberToString(_rs.GetInt2(0)));
                        archiveDatabase.ExecNonQuery(_query_);
                        break;
                    case 37:
                        state = 38;
                        break;
                    case 38:
                        state = 39;
                        break;
                    case 39:
                        // Continues with the next archive row.
                        state = 9;
                        break;
                    case 40:
                        state = -1;
                        // Reached when the archive rows are exhausted, whether or not any row was
                        // imported.
                        toast._show(libsHelper.translate(BA.NumberToString(80)));
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 41:
                        state = 33;
                        if (keyIndex < keyCount) {
                            state = 20;
                            _cl = BA.ObjectToString(keyList.Get(keyIndex));
                        }
                        break;
                    case 42:
                        state = 41;
                        keyIndex++;
                        break;
                }
            }
        }
	}

	// Caches the column map of each requested table that is not cached yet.
	public static class ResumableSub_ReadTableSchema extends BA.ResumableSub {
		public ResumableSub_ReadTableSchema(dratalix.myristomenu.com.main parent,SQL _sql_,String[] _tbls) {
			this.parent = parent;
			this._sql_ = _sql_;
			this._tbls = _tbls;
		}
		dratalix.myristomenu.com.main parent;
		SQL _sql_;
		String[] _tbls;
		SQL.ResultSetWrapper _rs = null;
		SQL.ResultSetWrapper _rs2 = null;
		int _i = 0;
		anywheresoftware.b4a.objects.collections.Map _mptype = null;
		anywheresoftware.b4a.objects.collections.List _args = null;
		String _tbl = "";
		anywheresoftware.b4a.objects.collections.Map _mp = null;
        int tableStep;
        int tableLimit;

        @Override
		public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        state = 1;
                        _rs = new SQL.ResultSetWrapper();
                        _rs2 = new SQL.ResultSetWrapper();
                        _i = 0;
                        // Each row of this result is a table name, and every requested name is
                        // compared against it.
                        _rs = _sql_.ExecQuery(libsHelper.readSecureSetting("var2_0"));
                        _mptype = new anywheresoftware.b4a.objects.collections.Map();
                        _mptype.Initialize();
                        _args = new anywheresoftware.b4a.objects.collections.List();
                        break;
                    case 1:
                        state = 20;
                        if (_rs.NextRow()) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        break;
                    case 4:
                        state = 19;
                        tableStep = 1;
                        // The upper bound is inclusive. An empty _tbls gives -1, so no name is
                        // compared.
                        tableLimit = _tbls.length - 1;
                        _i = 0;
                        state = 21;
                        break;
                    case 6:
                        state = 7;
                        _tbl = _rs.GetString2((int) (0));
                        break;
                    case 7:
                        state = 18;
                        // The comparison ignores case and surrounding spaces, e.g. " Products"
                        // matches "products". The cache key is the name as the database returns
                        // it.
                        if (_tbl.trim().toLowerCase().equals(_tbls[_i].trim().toLowerCase())) {
                            state = 9;
                        }
                        break;
                    case 9:
                        state = 10;
                        break;
                    case 10:
                        state = 17;
                        // Tables already cached are skipped, so a name listed twice in _tbls is
                        // read only once.
                        if (cacheMapB.ContainsKey((Object) (_tbl)) == false) {
                            state = 12;
                        }
                        break;
                    case 12:
                        state = 13;
                        _mp = new anywheresoftware.b4a.objects.collections.Map();
                        _mp.Initialize();
                        // Reinitializing drops the previous table's argument, so the query gets
                        // exactly one parameter.
                        _args.Initialize();
                        _args.Add((Object) (_tbl));
                        _rs2 = _sql_.ExecQuery2(libsHelper.readSecureSetting(
                                        "var2_1"), _args);

                        break;
                    case 13:
                        state = 16;
                        if (_rs2.NextRow()) {
                            state = 15;
                        }
                        break;
                    case 15:
                        state = 13;
                        // Column 0 becomes the key and column 1 the value. A repeated key keeps
                        // the last value.
                        _mp.Put((Object) (_rs2.GetString2((int) (0))), (Object) (_rs2.GetString2((int)
                                (1))));
                        break;
                    case 16:
                        state = 17;
                        _rs2.Close();
                        cacheMapB.Put((Object) (_tbl), _mp.getObject());
                        break;
                    case 17:
                        state = 18;
                        break;
                    case 18:
                        state = 22;
                        break;
                    case 19:
                        state = 1;
                        break;
                    case 20:
                        state = -1;
                        _rs.Close();
                        // Returns the map of the last table read in this call, or null when
                        // nothing new was cached.
                        Common.ReturnFromResumableSub(this,_mp);
                        return;
                    case 21:
                        state = 19;
                        if ((tableStep > 0 && _i <= tableLimit) || (tableStep < 0 && _i >= tableLimit)) {
                            state = 6;
                        }
                        break;
                    case 22:
                        state = 21;
                        _i = ((int)(0 + _i + tableStep));
                        break;
                }
            }
        }
	}
}
