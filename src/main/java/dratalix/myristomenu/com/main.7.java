package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.collections.JSONParser;

import javafx.application.Application;

public class main extends Application {
    public static String appDirectory;
    public static Map translations;
    public static String exportText;

    // Reads languages.json and, on the first pass, stores each key's text for the selected language.
    public static class ResumableSub_Func10 extends BA.ResumableSub {
        main parent;
        boolean _firstpass;
        boolean _translate;
        JSONParser _parser = null;
        List _rows = null;
        Map _row = null;
        Map _trs = null;
        int _i = 0;
        String _k = "";
        String _tx = "";
        int step10;
        int limit10;

        public ResumableSub_Func10(main parent, boolean firstPass, boolean translate) {
            this.parent = parent;
            _firstpass = firstPass;
            _translate = translate;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        {
                            state = 1;
                            _parser = new JSONParser();
                            JSONParser parser = _parser;
                            File file = Common.File;
                            main parent = this.parent;
                            parser.Initialize(File.ReadString(main.appDirectory, "languages.json"));
                            _rows = new List();
                            _rows.Initialize();
                            // Replaces the empty list created just above. The JSON root must be an
                            // array.
                            _rows = _parser.NextArray();
                            _row = new Map();
                            _row.Initialize();
                            _trs = new Map();
                            _trs.Initialize();
                            continue;
                        }
                    case 1:
                        state = 8;
                        step10 = 1;
                        // Last index to visit. An empty array gives -1, so no row is read and the
                        // sub still finishes with true.
                        limit10 = _rows.getSize() - 1;
                        _i = 0;
                        state = 9;
                        continue;
                    case 3:
                        state = 4;
                        _row = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _rows.Get(_i));
                        // Each row is an object whose first key names the entry. That key's value
                        // is a map holding the text for each language.
                        _k = BA.ObjectToString(_row.GetKeyAt(0));
                        _trs = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _row.Get(_k));
                        continue;
                    case 4:
                        state = 7;
                        // With firstPass false, every row is still parsed but nothing is stored.
                        if (_firstpass) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        {
                            state = 7;
                            Map map = _trs;
                            main parent = this.parent;
                            // Takes the text stored under exportText in this row's map.
                            _tx = BA.ObjectToString(map.Get(main.exportText));
                            main parent1 = this.parent;
                            // If a key appears again in a later row, its text overwrites the
                            // earlier one.
                            main.translations.Put(_k, _tx);
                            continue;
                        }
                    case 7:
                        state = 10;
                        continue;
                    case 8:
                        state = -1;
                        // Waiting callers receive true once all rows are visited. State -1 returns
                        // null instead.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        state = 8;
                        // Loop test. step10 is always 1 here, so only the ascending bound applies.
                        if (step10 > 0 && _i <= limit10 || step10 < 0 && _i >= limit10) {
                            state = 3;
                        }
                        continue;
                    case 10:
                        state = 9;
                        // Moves to the next row, then state 9 checks the bound again.
                        _i = 0 + _i + step10;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    public static class ResumableSub_Func11 extends BA.ResumableSub {
        main parent;
        String[] _sqlstr = null;
        String _q = "";
        int _i = 0;
        String _q2 = "";
        String _q3 = "";
        String _t = "";
        int[] _lid = null;
        int step4;
        int limit4;
        int step11;
        int limit11;
        int step50;
        int limit50;
        int step64;
        int limit64;

        public ResumableSub_Func11(main parent) {
            this.parent = parent;
        }
    }
}
