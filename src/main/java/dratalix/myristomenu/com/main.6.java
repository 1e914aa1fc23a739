package dratalix.myristomenu.com;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import javafx.application.Application;
import javafx.scene.image.Image;

public class main extends Application {

    public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);
    public static String currentVersion;
    public static B4XViewWrapper.XUI xui;
    public static String dbNameSuffix;
    public static SQL database2;
    public static SQL archiveDatabase;
    public static String condFilter;
    public static Map logMap;
    public static libs libsHelper;
    public static b4xpages pageManager;
    public static httputils2service httpService;

    // Asks for confirmation and, on a positive answer, waits for loadSettingsAsync.
    public static class ResumableSub_btnImport_Click extends BA.ResumableSub {
        public ResumableSub_btnImport_Click(dratalix.myristomenu.com.main parent) {
            this.parent = parent;
        }
        dratalix.myristomenu.com.main parent;
        String _t = "";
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
                        state = 1;
                        // The setting read here becomes the dialog message; the title is fixed and
                        // the buttons come from translation keys 10 and 9.
                        _t = libs.readSetting("txz1_4");
                        _sf = main.xui.Msgbox2Async(ba, _t, "Importare Prodotti", libs.translate(BA.NumberToString(10)), "",
                                libs.translate(BA.NumberToString(9)), (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        // Only a positive answer starts the import; any other response, including
                        // a closed dialog, falls through to the end.
                        if (_result == main.xui.DialogResponse_Positive) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.WaitFor("complete", ba, this, main.loadSettingsAsync());
                        state = 6;
                        return;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    case 6:
                        state = 4;
                        // The boolean from loadSettingsAsync is stored, but the sub ends the same
                        // way whatever it is.
                        _ret = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Downloads the current version file, compares it with currentVersion and offers the update.
    public static class ResumableSub_CheckForUpdates extends BA.ResumableSub {
        /**
         * With _mode 0 an equal version also raises a dialog; any other mode stays silent when the
         * versions match.
         */
        public ResumableSub_CheckForUpdates(dratalix.myristomenu.com.main parent, int _mode) {
            this.parent = parent;
            this._mode = _mode;
        }
        dratalix.myristomenu.com.main parent;
        int _mode;
        String _filename = "";
        boolean _res = false;
        boolean _success = false;
        String _checkver = "";
        int _i = 0;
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
                        state = 1;
                        _filename = "currver.txt";
                        continue;
                    case 1:
                        state = 4;
                        // A copy left by an earlier run is deleted first, so the Exists check
                        // after the download only sees a file this run wrote.
                        if (File.Exists(main.condFilter, _filename)) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        File.Delete(main.condFilter, _filename);
                        continue;
                    case 4:
                        state = 5;
                        // _res stays false unless the user accepts the update and runUpdate
                        // finishes; the caller gets runUpdate's own result in that case.
                        _res = false;
                        Common.WaitFor("complete", ba, this,
                                main.downloadAndTrackProgress("https://updates.example/assets/downloads/gateway/", _filename));
                        state = 26;
                        return;
                    case 5:
                        state = 25;
                        // A failed download skips every check and returns false without any
                        // dialog.
                        if (_success) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 8;
                        continue;
                    case 8:
                        state = 24;
                        if (File.Exists(main.condFilter, _filename)) {
                            state = 10;
                        }
                        continue;
                    case 10:
                        state = 11;
                        // The whole file content is compared as is, so a trailing newline or space
                        // in the file counts as a different version.
                        _checkver = File.ReadString(main.condFilter, _filename);
                        _i = 0;
                        continue;
                    case 11:
                        // message key: 642 when the versions differ, 644 when equal and mode is 0
                        state = 16;
                        if (!_checkver.equals(main.currentVersion)) {
                            state = 13;
                            continue;
                        }
                        if (_mode == 0) {
                            state = 15;
                        }
                        continue;
                    case 13:
                        state = 16;
                        // Any difference raises the dialog, including a remote version older than
                        // currentVersion.
                        _i = 642;
                        continue;
                    case 15:
                        state = 16;
                        _i = 644;
                        continue;
                    case 16:
                        state = 23;
                        // _i is still 0 only when the versions match and _mode is not 0, and then
                        // no dialog is shown.
                        if (_i > 0) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 19;
                        // Key 643 is the title for both messages; the positive button uses key 10
                        // and the cancel button key 9.
                        _sf = main.xui.Msgbox2Async(ba, libs.translate(BA.NumberToString(_i)),
                                libs.translate(BA.NumberToString(643)), libs.translate(BA.NumberToString(10)),
                                libs.translate(BA.NumberToString(9)), "", (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        state = 27;
                        return;
                    case 19:
                        state = 22;
                        if (_result == main.xui.DialogResponse_Positive) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 22;
                        // The update runs only after a positive answer.
                        Common.WaitFor("complete", ba, this, main.runUpdate());
                        state = 28;
                        return;
                    case 22:
                        state = 23;
                        continue;
                    case 23:
                        state = 24;
                        continue;
                    case 24:
                        state = 25;
                        continue;
                    case 25:
                        state = -1;
                        Common.ReturnFromResumableSub(this, _res);
                        return;
                    case 26:
                        state = 5;
                        _success = (Boolean) result[0];
                        continue;
                    case 27:
                        state = 19;
                        _result = (Integer) result[0];
                        continue;
                    case 28:
                        state = 22;
                        _res = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Downloads url/filename into condFilter while trackProgress reports on the job.
    public static class ResumableSub_DownloadAndTrackProgress extends BA.ResumableSub {
        public ResumableSub_DownloadAndTrackProgress(dratalix.myristomenu.com.main parent, String _url, String _filename) {
            this.parent = parent;
            this._url = _url;
            this._filename = _filename;
        }
        dratalix.myristomenu.com.main parent;
        String _url;
        String _filename;
        b4xpage0 _pg = null;
        httpjob _j = null;
        Map _tasktojob = null;
        int _taskid = 0;
        int _id = 0;
        boolean[] _b = null;
        File.OutputStreamWrapper _out = null;
        BA.IterableList group16;
        int index16;
        int groupLen16;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _pg = (b4xpage0) b4xpages._getpageobject("Page0");
                        continue;
                    case 1:
                        state = 8;
                        // The page and its label may not exist yet, so each is checked before the
                        // label is cleared and shown.
                        if (_pg.IsInitialized()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        if (_pg.statusLabel.IsInitialized()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _pg.statusLabel.setText("");
                        _pg.statusLabel.setVisible(true);
                        continue;
                    case 7:
                        state = 8;
                        continue;
                    case 8:
                        state = 9;
                        _j = new httpjob();
                        // The job is created and queued before the task map is read, because its
                        // task id can only be found after the service has registered it.
                        _j._initialize(ba, "", main.getObject());
                        _j._download(_url + "/" + _filename);
                        _tasktojob = new Map();
                        // This keeps a reference to the service's own map, not a copy, so entries
                        // added by the service are visible here.
                        _tasktojob = httputils2service._taskidtojob;
                        continue;
                    case 9:
                        // waits until the service has created its task map
                        state = 12;
                        // The service may create its map only once the first job starts; the loop
                        // checks again every 30 ms until it is initialized.
                        if (!httputils2service._taskidtojob.IsInitialized()) {
                            state = 11;
                        }
                        continue;
                    case 11:
                        state = 9;
                        Common.Sleep(ba, this, 30);
                        state = 33;
                        return;
                    case 12:
                        state = 13;
                        // If no entry maps to this job, _taskid stays 0 and trackProgress is
                        // called with 0.
                        _taskid = 0;
                        continue;
                    case 13:
                        state = 20;
                        // The keys are read once, so a task added after this point is not seen by
                        // the search.
                        group16 = _tasktojob.Keys();
                        index16 = 0;
                        groupLen16 = group16.getSize();
                        state = 34;
                        continue;
                    case 15:
                        state = 16;
                        continue;
                    case 16:
                        state = 19;
                        // The search stops at the first task id whose job is this one.
                        if (_tasktojob.Get(_id).equals(_j)) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 19;
                        _taskid = _id;
                        // Jumping to state 20 leaves the key loop at once instead of visiting the
                        // rest of the keys.
                        state = 20;
                        continue;
                    case 19:
                        state = 35;
                        continue;
                    case 20:
                        state = 21;
                        // trackProgress gets the array itself, so setting element 0 to true once
                        // JobDone arrives is visible to it through the same array.
                        _b = new boolean[]{false};
                        main.trackProgress(_j, _b, _taskid);
                        // Waiting on JobDone happens after trackProgress is started, so progress
                        // can be reported while the download runs.
                        Common.WaitFor("jobdone", ba, this, _j);
                        state = 36;
                        return;
                    case 21:
                        state = 24;
                        if (_j._success) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        state = 24;
                        _out = new File.OutputStreamWrapper();
                        // Append is false, so an existing file with the same name is overwritten.
                        _out = File.OpenOutput(main.condFilter, _filename, false);
                        File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                        _out.Close();
                        continue;
                    case 24:
                        state = 25;
                        // The job is released on success and on failure alike, after its stream
                        // has been copied.
                        _j._release();
                        continue;
                    case 25:
                        state = 32;
                        // The label is hidden again on both paths, with the same checks as before
                        // the download.
                        if (_pg.IsInitialized()) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        continue;
                    case 28:
                        state = 31;
                        if (_pg.statusLabel.IsInitialized()) {
                            state = 30;
                        }
                        continue;
                    case 30:
                        state = 31;
                        _pg.statusLabel.setText("");
                        _pg.statusLabel.setVisible(false);
                        continue;
                    case 31:
                        state = 32;
                        continue;
                    case 32:
                        state = -1;
                        // The caller gets the job's success flag; on failure no file is written.
                        Common.ReturnFromResumableSub(this, _j._success);
                        return;
                    case 33:
                        state = 9;
                        continue;
                    case 34:
                        state = 20;
                        if (index16 < groupLen16) {
                            state = 15;
                            _id = (int) BA.ObjectToNumber(group16.Get(index16));
                        }
                        continue;
                    case 35:
                        state = 34;
                        index16++;
                        continue;
                    case 36:
                        state = 21;
                        _j = (httpjob) result[0];
                        _b[0] = true;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Runs executeBatch on the databases, then fills logMap for the entries 1 to 6.
    public static class ResumableSub_Func1 extends BA.ResumableSub {
        public ResumableSub_Func1(dratalix.myristomenu.com.main parent) {
            this.parent = parent;
        }
        dratalix.myristomenu.com.main parent;
        String[] _tbls = null;
        Map _mp = null;
        int _i = 0;
        int step8;
        int limit8;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        // Tables of the main database are processed first; the archive tables
                        // follow only when a suffix is set.
                        _tbls = new String[]{"orders", "orders_product", "setup"};
                        Common.WaitFor("complete", ba, this, main.executeBatch(main.database2, _tbls));
                        state = 9;
                        return;
                    case 1:
                        state = 4;
                        // An empty dbNameSuffix skips the archive database completely.
                        if (!main.dbNameSuffix.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _tbls = new String[]{"clients", "extzone"};
                        Common.WaitFor("complete", ba, this, main.executeBatch(main.archiveDatabase, _tbls));
                        state = 10;
                        return;
                    case 4:
                        state = 5;
                        // Initialize empties logMap, so entries from an earlier run are gone
                        // before the new ones are added.
                        main.logMap.Initialize();
                        continue;
                    case 5:
                        state = 8;
                        // This is a For loop from 1 to 6 with step 1, giving six entries with keys
                        // 1, 2, 3, 4, 5 and 6.
                        step8 = 1;
                        limit8 = 6;
                        _i = 1;
                        state = 11;
                        continue;
                    case 7:
                        state = 12;
                        // Keys are the integers 1 to 6, and each value is whatever getLogEntry
                        // returns for that number.
                        main.logMap.Put(_i, main.getLogEntry(_i));
                        continue;
                    case 8:
                        state = -1;
                        // True is returned whatever the two batch results held.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        state = 1;
                        // The map returned by the batch replaces _mp, and the archive result in
                        // state 10 replaces it in turn.
                        _mp = (Map) result[0];
                        continue;
                    case 10:
                        state = 4;
                        _mp = (Map) result[0];
                        continue;
                    case 11:
                        state = 8;
                        // The check covers a negative step as well; with step 1 only the upper
                        // limit applies, and the loop stops once _i reaches 7.
                        if (step8 > 0 && _i <= limit8 || step8 < 0 && _i >= limit8) {
                            state = 7;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _i = 0 + _i + step8;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
