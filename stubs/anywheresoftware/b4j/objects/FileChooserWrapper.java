// Stand-in for the B4J runtime's FileChooserWrapper (no registry serves it): a JavaFX FileChooser.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.io.File;

import javafx.stage.FileChooser;

public class FileChooserWrapper extends AbsObjectWrapper<FileChooser> {
    public void Initialize() {
        setObject(new FileChooser());
    }

    public void setInitialFileName(String name) {
        getObject().setInitialFileName(name);
    }

    /** Sets the one extension filter; the extensions are patterns as the FileChooser takes them. */
    public void SetExtensionFilter(String description, List extensions) {
        java.util.List<String> patterns = new java.util.ArrayList<>();
        for (Object o : extensions.getObject()) {
            patterns.add(String.valueOf(o));
        }
        getObject().getExtensionFilters().setAll(new FileChooser.ExtensionFilter(description, patterns));
    }

    /**
     * Shows the save dialog over owner; returns the chosen path, or "" when cancelled. Tests answer
     * it with the system property "standin.filechooser.answer" (no dialog shows then).
     */
    public String ShowSave(Form owner) {
        if (System.getProperty("standin.filechooser.answer") != null) {
            return System.getProperty("standin.filechooser.answer");
        }
        File f = getObject().showSaveDialog(owner.stage);
        return f == null ? "" : f.getAbsolutePath();
    }
}
