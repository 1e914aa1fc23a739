// Stand-in for the B4J runtime's LabelWrapper (no registry serves it): a JavaFX Label.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import javafx.scene.control.Label;

public class LabelWrapper extends NodeWrapper<Label> {
    public void Initialize(BA ba, String eventName) {
        init(ba, new Label(), eventName);
    }
}
