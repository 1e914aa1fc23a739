// Stand-in for the B4J runtime's SystemTrayWrapper (no registry serves it): the desktop's system
// tray over java.awt.SystemTray. Where the platform has no tray it does nothing and says so.
// A tray icon raises "<event>_Click" and, for its menu items, "<event>_MenuClick(text)".
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

public class SystemTrayWrapper extends AbsObjectWrapper<SystemTray> {
    public static class TrayIconWrapper extends AbsObjectWrapper<TrayIcon> {
        public void Initialize(BA ba, String eventName, Image image, List menuItems) {
            if (!SystemTray.isSupported()) {
                System.out.println("System tray not supported: tray icon " + eventName + " not created");
                return;
            }
            PopupMenu menu = new PopupMenu();
            for (Object o : menuItems.getObject()) {
                String text = String.valueOf(o);
                if (text.equals("-")) {
                    menu.addSeparator();
                } else {
                    MenuItem item = new MenuItem(text);
                    item.addActionListener(e -> ba.raiseEventFromDifferentThread(this, eventName + "_MenuClick", text));
                    menu.add(item);
                }
            }
            TrayIcon icon = new TrayIcon(SwingFXUtils.fromFXImage(image, null), "", menu);
            icon.setImageAutoSize(true);
            icon.addActionListener(e -> ba.raiseEventFromDifferentThread(this, eventName + "_Click"));
            setObject(icon);
        }

        public void setToolTip(String text) {
            if (IsInitialized()) {
                getObject().setToolTip(text);
            }
        }
    }

    public void Initialize() {
        if (SystemTray.isSupported()) {
            setObject(SystemTray.getSystemTray());
        } else {
            System.out.println("System tray not supported on this platform");
        }
    }

    public void AddTrayIcon(TrayIconWrapper icon) throws AWTException {
        if (IsInitialized() && icon.IsInitialized()) {
            getObject().add(icon.getObject());
        }
    }
}
