/*
 * Assigns views found under a root view to the fields of a target object that carry @InjectView.
 * The Activity and Fragment overloads only find a root (the window's decor view or the fragment's
 * view) and pass it to the View overload. That overload walks the fields declared on the target's
 * own class, so inherited fields are not seen. For each field it takes the view id from the
 * annotation or from an id resource named like the field, then sets the field by reflection.
 */
package com.valrivio.util.viewinjector;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

public final class ViewInjector {

    private ViewInjector() {
        // Prohibit initializing.
    }

    public static void inject(Activity activity, Object target) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must be not null.");
        }

        Window window = activity.getWindow();
        if (window == null) {
            // getWindow can return null, so this is checked before reading the decor view.
            throw new IllegalStateException("Activity isn't visual yet.");
        }

        View contentView = window.getDecorView();
        inject(contentView, target);
    }

    public static void inject(Fragment fragment, Object target) {
        if (fragment == null) {
            throw new IllegalArgumentException("Fragment must be not null.");
        }
        // A fragment with no view yet yields null here, which the View overload rejects.
        inject(fragment.getView(), target);
    }

    public static void inject(View rootView, Object target) {
        if (rootView == null) {
            throw new IllegalArgumentException("View must be not null.");
        }
        if (target == null) {
            throw new IllegalArgumentException("Injection target object must be not null.");
        }

        String packageName = rootView.getContext().getPackageName();

        // Injecting into all fields of target object annotated with InjectView.
        for (Field field : target.getClass().getDeclaredFields()) {
            InjectView annotation = field.getAnnotation(InjectView.class);
            if (annotation == null) {
                continue;
            }

            int viewId;

            int annotationValue = annotation.value();
            // A positive annotation value is used as the id directly; otherwise a field named
            // titleText is looked up as the id resource "titleText" in the app package, where 0
            // means no such id.
            if (annotationValue > 0) {
                viewId = annotationValue;
            } else {
                String fieldName = field.getName();
                viewId = rootView.getResources().getIdentifier(fieldName, "id", packageName);

                if (viewId == 0) {
                    throw new IllegalStateException(String.format(
                            "Identifier \"%s\" not found.", fieldName));
                }
            }

            // If the id exists but no view under the root has it, the field is set to null.
            View view = rootView.findViewById(viewId);

            // The old accessibility flag is saved and put back in finally, so the field is left as
            // it was found.
            boolean accessible = field.isAccessible();
            field.setAccessible(true);

            try {
                field.set(target, view);
            } catch (IllegalAccessException exception) {
                // This can't happen because the field was already made accessible.
            } finally {
                field.setAccessible(accessible);
            }
        }

    }

}
