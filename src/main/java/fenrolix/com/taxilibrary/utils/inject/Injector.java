/*
 * Fills View fields marked @InjectView by reflection. Call inject after setContentView, because it
 * uses findViewById, and a view not yet in the layout gives null.
 */
package fenrolix.com.taxilibrary.utils.inject;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * 为 Activity 中带 @InjectView 的字段查找并赋值 View；value 为 -1 时按字段名查找 id
 */
public class Injector {
    private final Activity activity;

    private Injector(Activity activity) {
        this.activity = activity;
    }

    public static Injector get(Activity activity) {
        return new Injector(activity);
    }

    public void inject() {
        // Walks from the concrete class up to, but not into, Activity, so fields declared in base
        // activities are filled too.
        for (Class<?> cls = activity.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                InjectView iv = field.getAnnotation(InjectView.class);
                if (iv == null) {
                    continue;
                }
                int id = iv.value();
                if (id == -1) {
                    // getIdentifier returns 0 when no id of that name exists in the package.
                    id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
                }
                try {
                    // Needed for private fields; a field type that does not match the view throws
                    // IllegalArgumentException, which is not caught here.
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(id));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
