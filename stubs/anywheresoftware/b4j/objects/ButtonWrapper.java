// Stand-in for the B4J runtime's ButtonWrapper (no registry serves it): a JavaFX Button raising
// "<event>_Click" and the mouse events (see NodeWrapper).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import javafx.scene.control.Button;

public class ButtonWrapper extends NodeWrapper<Button> {
    public void Initialize(BA ba, String eventName) {
        init(ba, new Button(), eventName);
    }
}
