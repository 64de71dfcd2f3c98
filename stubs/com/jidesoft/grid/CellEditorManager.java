/*
 * Stand-in for JIDE's com.jidesoft.grid.CellEditorManager (JIDE Grids is commercial and no public
 * registry serves it), written from this project's callers only. A global registry of cell editor
 * factories by value type and EditorContext, which PropertyTable asks for the editor of each
 * property. A lookup falls back from the context to the type's plain editor, then to the
 * supertypes; the defaults edit text, booleans, numbers and (under IPAddressCellEditor.CONTEXT)
 * IP addresses.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CellEditorManager {

    private static final Map<Class<?>, Map<EditorContext, CellEditorFactory>> FACTORIES = new HashMap<Class<?>, Map<EditorContext, CellEditorFactory>>();
    private static final EditorContext PLAIN = new EditorContext("");
    private static boolean initialized;

    public static synchronized void registerEditor(Class<?> type, CellEditorFactory factory) {
        registerEditor(type, factory, PLAIN);
    }

    public static synchronized void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        FACTORIES.computeIfAbsent(type, k -> new HashMap<EditorContext, CellEditorFactory>())
                .put(context == null ? PLAIN : context, factory);
    }

    /** Registers the default editors, keeping editors registered for other contexts. */
    public static synchronized void initDefaultEditor() {
        initialized = true;
        registerEditor(Object.class, () -> new DefaultCellEditor(new JTextField()));
        registerEditor(String.class, () -> new DefaultCellEditor(new JTextField()));
        registerEditor(Boolean.class, () -> {
            JCheckBox box = new JCheckBox();
            box.setHorizontalAlignment(SwingConstants.LEADING);
            return new DefaultCellEditor(box);
        });
        registerEditor(Double.class, () -> new DoubleCellEditor());
        registerEditor(String.class, () -> new IPAddressCellEditor(), IPAddressCellEditor.CONTEXT);
    }

    /** A new editor for values of this type under this context (null for the plain one). */
    static synchronized CellEditor getEditor(Class<?> type, EditorContext context) {
        if (!initialized) {
            initDefaultEditor();
        }
        EditorContext key = context == null ? PLAIN : context;
        for (Class<?> t = type == null ? Object.class : type; t != null; t = t.getSuperclass()) {
            Map<EditorContext, CellEditorFactory> byContext = FACTORIES.get(t);
            if (byContext != null) {
                CellEditorFactory f = byContext.get(key);
                if (f == null) {
                    f = byContext.get(PLAIN);
                }
                if (f != null) {
                    return f.create();
                }
            }
        }
        return FACTORIES.get(Object.class).get(PLAIN).create();
    }
}
