// Stand-in for the B4J runtime's TextInputControlWrapper (no registry serves it): JavaFX text
// fields raising "<event>_TextChanged(old, new)" and "<event>_Action" (Enter).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

public class TextInputControlWrapper<T extends TextInputControl> extends NodeWrapper<T> {
    public static class TextFieldWrapper extends TextInputControlWrapper<TextField> {
        public void Initialize(BA ba, String eventName) {
            init(ba, new TextField(), eventName);
        }
    }

    /** Selects from start to end (the caret goes to end); positions past the text are clamped. */
    public void SetSelection(int start, int end) {
        getObject().selectRange(start, end);
    }
}
