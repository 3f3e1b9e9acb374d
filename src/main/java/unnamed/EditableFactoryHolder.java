/*
 * Builds Editable instances. When the static editableClass has been set, newEditable wraps the
 * text in an emoji2 SpannableBuilder of that class, and otherwise it falls back to the platform
 * factory.
 */
package unnamed;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

public final class EditableFactoryHolder extends Editable.Factory {
    public static volatile EditableFactoryHolder INSTANCE;
    public static final Object LOCK = new Object();
    
    public static Class editableClass;
    
    @Override
    public final Editable newEditable(CharSequence sequence) {
        Class spanClass = EditableFactoryHolder.editableClass;
        if (spanClass != null) {
            return SpannableBuilder.create(spanClass, sequence);
        } else {
            return super.newEditable(sequence);
        }
    }
}
