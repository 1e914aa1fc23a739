package dratalix.myristomenu.com;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.Shell;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamResolution;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javafx.application.Application;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;

public class main extends javafx.application.Application{
    public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);
    public static B4XViewWrapper.XUI xui;
    public static String appDir, condFilter;
    public static String catFilter;
    public static String osName;
    public static File.TextWriterWrapper logWriter;
    public static b4xpages pageManager;

    public class TakeSnapshotFromVideo extends JFrame {
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Webcam dimension (size)
     */
    private Dimension size = WebcamResolution.QQVGA.getSize();
    /**
     * All webcams
     */
    private java.util.List<Webcam> webcams = Webcam.getWebcams();
    /**
     * All webcam panels
     */
    private java.util.List<WebcamPanel> panels = new ArrayList<WebcamPanel>();
    /**
     * Saves snapshot into in disk (action)
     */
    private JButton btSnapMe = new JButton(new SnapMeAction());
    /**
     * Starts processing (action)
     */
    private JButton btStart = new JButton(new StartAction());
    /**
     * Stops processing (action)
     */
    private JButton btStop = new JButton(new StopAction());

    /**
     * Create UI using Swing framework.
     */
    public TakeSnapshotFromVideo() {
        super("Test Snap Different Size");

        for (Webcam webcam : webcams) {
            webcam.setViewSize(size);
            WebcamPanel panel = new WebcamPanel(webcam, size, false);
            panel.setFPSDisplayed(true);
            panel.setFillArea(true);

            panels.add(panel);
        }

        btSnapMe.setEnabled(false);
        btStop.setEnabled(false);

        setLayout(new FlowLayout());

        for (WebcamPanel panel : panels) {
            add(panel);
        }

        add(btSnapMe);
        add(btStart);
        add(btStop);

        pack();
        setVisible(true);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public void main(String[] args) {
        new TakeSnapshotFromVideo();
    }

    private class SnapMeAction extends AbstractAction {

        public SnapMeAction() {
            super("Snapshot");
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            try {
                for (int i = 0; i < webcams.size(); i++) {
                    Webcam webcam = webcams.get(i);
                    java.io.File file = new java.io.File(String.format("test-%d.jpg", i));
                    ImageIO.write(webcam.getImage(), "JPG", file);
                    System.out.format("Image for %s saved in %s \n", webcam.getName(), file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public class StartAction extends AbstractAction implements Runnable {

        public StartAction() {
            super("Start");
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            btStart.setEnabled(false);
            btSnapMe.setEnabled(true);
            executor.execute(this);
        }

        @Override
        public void run() {
            btStop.setEnabled(true);
            for (WebcamPanel panel : panels) {
                panel.start();
            }
        }
    }

    private class StopAction extends AbstractAction {

        public StopAction() {
            super("Stop");
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            btStart.setEnabled(true);
            btSnapMe.setEnabled(false);
            btStop.setEnabled(false);
            for (WebcamPanel panel : panels) {
                panel.stop();
            }
        }
    }
}
    public static class _dbcommand {
        public boolean IsInitialized;
        public String Name;
        public Object[] Parameters;
        public String SqlWhere;

        public void Initialize() {
            IsInitialized = true;
            Name = "";
            Parameters = new Object[0];
            for (int i = 0, len = Parameters.length; i < len; i++) {
                Parameters[i] = new Object();
            }
            SqlWhere = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    // Picks the update package for the current OS, downloads it and launches the platform updater.
    public static class ResumableSub_UpdateProg extends BA.ResumableSub {
        public ResumableSub_UpdateProg(dratalix.myristomenu.com.main parent) {
            this.parent = parent;
        }

        dratalix.myristomenu.com.main parent;
        String _filename = "";
        File.OutputStreamWrapper _out = null;
        boolean _runupdate = false;
        boolean _success = false;
        Shell _updatesh = null;
        b4xpage0 _pg = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _filename = "";
                        break;
                    case 1:
                        // select
                        state = 8;
                        if (parent.osName.contains("Windows")) {
                            state = 3;
                        } else if (parent.osName.contains("Linux")) {
                            state = 5;
                        } else {
                            state = 7;
                        }
                        break;
                    case 3:
                        state = 8;
                        _filename = "vendor-rgw-win-update.zip";
                        break;
                    case 5:
                        state = 8;
                        _filename = "vendor-rgw-linux-update.zip";
                        break;
                    case 7:
                        state = 8;
                        break;
                    case 8:
                        // if
                        state = 11;
                        if (File.Exists(parent.appDir, "update.log")) {
                            state = 10;
                        }
                        break;
                    case 10:
                        state = 11;
                        File.Delete(parent.appDir, "update.log");
                        break;
                    case 11:
                        state = 12;
                        _out = new File.OutputStreamWrapper();
                        _out = File.OpenOutput(parent.appDir, "update.log", true);
                        parent.logWriter.Initialize(_out.getObject());
                        break;
                    case 12:
                        // if
                        state = 38;
                        if (_filename.trim().equals("") == false) {
                            state = 14;
                        }
                        break;
                    case 14:
                        state = 15;
                        break;
                    case 15:
                        // select
                        state = 37;
                        if (parent.osName.contains("Windows")) {
                            state = 17;
                        } else if (parent.osName.contains("Linux")) {
                            state = 34;
                        } else {
                            state = 36;
                        }
                        break;
                    case 17:
                        state = 18;
                        break;
                    case 18:
                        // if
                        state = 21;
                        if (File.Exists(parent.appDir, "updater.bat")) {
                            state = 20;
                        }
                        break;
                    case 20:
                        state = 21;
                        File.Delete(parent.appDir, "updater.bat");
                        break;
                    case 21:
                        // if
                        state = 24;
                        if (File.Exists(parent.appDir, "update.bat")) {
                            state = 23;
                        }
                        break;
                    case 23:
                        state = 24;
                        File.Delete(parent.appDir, "update.bat");
                        break;
                    case 24:
                        state = 25;
                        parent.logWriter.WriteLine(DateTime.Time(DateTime.getNow()) + ":Start update");
                        Common.WaitFor("complete", ba, this, writeBatchWin(_filename));
                        state = 39;
                        return;
                    case 25:
                        // if
                        state = 32;
                        if (_runupdate) {
                            state = 27;
                        }
                        break;
                    case 27:
                        state = 28;
                        Common.WaitFor("complete", ba, this,
                                downloadFile("https://vendor.example/assets/downloads/gateway/", _filename));
                        state = 40;
                        return;
                    case 28:
                        // if
                        state = 31;
                        if (_success) {
                            state = 30;
                        }
                        break;
                    case 30:
                        state = 31;
                        parent.logWriter.WriteLine(DateTime.Time(DateTime.getNow()) + ":Download done");
                        _updatesh = new Shell();
                        parent.logWriter.WriteLine(DateTime.Time(DateTime.getNow()) + ":Running updater.bat");
                        parent.logWriter.Close();
                        _updatesh.Initialize("Updater", parent.appDir + "\\updater.bat", Common.ArrayToList(new String[] {}));
                        _updatesh.setWorkingDirectory(parent.appDir + parent.catFilter);
                        _updatesh.Run(ba, -1);
                        Common.Sleep(ba, this, 1000);
                        state = 41;
                        return;
                    case 31:
                        state = 32;
                        break;
                    case 32:
                        state = 37;
                        break;
                    case 34:
                        state = 37;
                        _pg = (b4xpage0) (parent.pageManager.getPageObject("Page0"));
                        _pg.statusLabel.setText("Updating please wait");
                        _pg.statusLabel.setVisible(true);
                        _updatesh = new Shell();
                        parent.logWriter.WriteLine(
                                DateTime.Time(DateTime.getNow()) + ":Running '" + parent.appDir + parent.catFilter + "update.sh'");
                        parent.xui.MsgboxAsync(ba, parent.appDir + parent.catFilter, "");
                        _updatesh.Initialize("Updater", "/bin/sh",
                                Common.ArrayToList(new String[] { parent.appDir + parent.catFilter + "update.sh", "&" }));
                        _updatesh.setWorkingDirectory(parent.appDir + parent.catFilter);
                        _updatesh.Run(ba, -1);
                        Common.Sleep(ba, this, 5000);
                        state = 42;
                        return;
                    case 36:
                        state = 37;
                        break;
                    case 37:
                        state = 38;
                        break;
                    case 38:
                        state = -1;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 39:
                        state = 25;
                        _runupdate = (Boolean) result[0];
                        break;
                    case 40:
                        state = 28;
                        _success = (Boolean) result[0];
                        break;
                    case 41:
                        state = 31;
                        Common.ExitApplication();
                        break;
                    case 42:
                        state = 37;
                        break;
                }
            }
        }
    }

    public static class ResumableSub_WriteBatchWin extends BA.ResumableSub {
        public ResumableSub_WriteBatchWin(dratalix.myristomenu.com.main parent,
                String _filename) {
            this.parent = parent;
            this._filename = _filename;
        }

        dratalix.myristomenu.com.main parent;
        String _filename;
        StringBuilderWrapper _sb = null;
        String _cmds = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _sb = new StringBuilderWrapper();
                        _cmds = "";
                        _sb.Initialize();
                        _sb.Append("ping -n 30 127.0.0.1 > nul")
                                .Append(BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("rem ***** UPDATING PLEASE WAIT *******").Append(
                                BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _cmds = BA.ObjectToString(Common.Chr((int) (34))) + parent.appDir + "\\unzip.exe"
                                + BA.ObjectToString(Common.Chr((int) (34))) + " -o -q "
                                + BA.ObjectToString(Common.Chr((int) (34))) + parent.condFilter + _filename
                                + BA.ObjectToString(Common.Chr((int) (34))) + " "
                                + BA.ObjectToString(Common.Chr((int) (34))) + parent.appDir
                                + BA.ObjectToString(Common.Chr((int) (34))) + " *";
                        _sb.Append(_cmds).Append(BA.ObjectToString(Common.Chr((int) (13)))
                                + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("rem ***** DONE *******").Append(
                                BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("dratalix.exe")
                                .Append(BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("exit").Append(BA.ObjectToString(Common.Chr((int) (13)))
                                + BA.ObjectToString(Common.Chr((int) (10))));
                        File.WriteString(parent.appDir, "update.bat", _sb.ToString());
                        break;
                    case 1:
                        // do while
                        state = 4;
                        if (File.Exists(parent.appDir, "update.bat") == false) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 1;
                        Common.Sleep(ba, this, 100);
                        state = 9;
                        return;
                    case 4:
                        state = 5;
                        _sb.Initialize();
                        _sb.Append("start cmd /k Call  " + BA.ObjectToString(Common.Chr((int) (34))) + parent.appDir
                                + "\\update.bat" + BA.ObjectToString(Common.Chr((int) (34))))
                                .Append(BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("exit /b -1").Append(BA.ObjectToString(Common.Chr((int) (13)))
                                + BA.ObjectToString(Common.Chr((int) (10))));
                        File.WriteString(parent.appDir, "updater.bat", _sb.ToString());
                        break;
                    case 5:
                        // do while
                        state = 8;
                        if (File.Exists(parent.appDir, "updater.bat") == false) {
                            state = 7;
                        }
                        break;
                    case 7:
                        state = 5;
                        Common.Sleep(ba, this, 100);
                        state = 10;
                        return;
                    case 8:
                        state = -1;
                        parent.logWriter.WriteLine(DateTime.Time(DateTime.getNow()) + ":bat files created");
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        state = 1;
                        break;
                    case 10:
                        state = 5;
                        break;
                }
            }
        }
    }

    public static class _dbresult {
        public boolean IsInitialized;
        public Object Tag;
        public Map Columns;
        public List Rows;

        public void Initialize() {
            IsInitialized = true;
            Tag = new Object();
            Columns = new Map();
            Rows = new List();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

}
