// Stand-in for the B4J runtime's MenuItemWrapper (no registry serves it): JavaFX menu items and
// menus raising "<event>_Action" with the item as sender, and the MenuBar that holds the menus.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.Locale;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;

public class MenuItemWrapper<T extends MenuItem> extends AbsObjectWrapper<T> {
    public static class ConcreteMenuItemWrapper extends MenuItemWrapper<MenuItem> {
        public void Initialize(BA ba, String text, String eventName) {
            init(ba, new MenuItem(text), eventName);
        }
    }

    public static class MenuWrapper extends MenuItemWrapper<Menu> {
        public void Initialize(BA ba, String text, String eventName) {
            init(ba, new Menu(text), eventName);
        }

        public List getMenuItems() {
            return ConvertToWrapper(new List(), getObject().getItems());
        }
    }

    public static class MenuBarWrapper extends NodeWrapper<MenuBar> {
        public List getMenus() {
            return ConvertToWrapper(new List(), getObject().getMenus());
        }
    }

    protected void init(BA ba, T item, String eventName) {
        setObject(item);
        String event = eventName.toLowerCase(Locale.ROOT) + "_action";
        // actions of a menu's items also reach the menu: only the item itself raises
        item.setOnAction(e -> {
            if (e.getTarget() == item) {
                ba.raiseEvent(item, event);
            }
        });
    }

    public void setTag(Object tag) {
        getObject().setUserData(tag);
    }
}
