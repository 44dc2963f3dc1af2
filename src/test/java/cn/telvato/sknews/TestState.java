/*
 * Resets the static state of chosen classes between tests and deletes directory trees. reset
 * writes a default value into each static non-final field through reflection, and deleteTree
 * removes files depth first.
 */
package cn.telvato.sknews;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Puts the static state that stand-ins keep back to its start, between tests in one JVM. */
public final class TestState {
    private TestState() {
    }

    /**
     * Each field declared by the class itself is set to false if it is boolean, to 0 if it is
     * another primitive, and to null otherwise. Final and instance fields are skipped, and so are
     * inherited fields, which getDeclaredFields does not return. A failure is rethrown with the
     * field's name.
     */
    public static void reset(Class<?>... types) {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                int mods = field.getModifiers();
                if (!Modifier.isStatic(mods) || Modifier.isFinal(mods)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Class<?> t = field.getType();
                    field.set(null, t == boolean.class ? (Object) false : t.isPrimitive() ? (Object) 0 : null);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException(field.toString(), e);
                }
            }
        }
    }

    /**
     * Children are deleted before their directory, because File.delete cannot remove a directory
     * that is not empty. listFiles returns null for a plain file, which ends the recursion. Delete
     * results are not checked.
     */
    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
