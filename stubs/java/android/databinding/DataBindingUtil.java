// Stand-in for the data binding runtime (com.android.databinding:library, not served here):
// inflates a layout and builds the binding class that its root's "layout/<name>_0" tag names.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

public class DataBindingUtil {
    // Where the app's generated bindings live
    private static final String[] BINDING_PACKAGES = {
            "com.galrafen.u.databinding", "com.galrafen.u.user.databinding"};
    /**
     * No setter is shown, so the default component stays null here; the library lets it be
     * replaced through setDefaultComponent.
     */
    private static DataBindingComponent sDefaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // When attached, inflate returns the parent; the layout's root is its last child.
        if (attachToParent && parent != null) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(view, bindingComponent);
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, sDefaultComponent);
    }

    /**
     * The library looks the layout up in its generated mapper. This stub instead turns the tag
     * into a class name and tries each package in BINDING_PACKAGES by reflection. It prefers a
     * static bind(View, DataBindingComponent) and falls back to a constructor.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout")) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        // "layout/item_intent_chooser_0" -> ItemIntentChooserBinding
        String name = (String) tag;
        name = name.substring(name.indexOf('/') + 1, name.lastIndexOf('_'));
        StringBuilder simpleName = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                simpleName.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        simpleName.append("Binding");
        for (String pkg : BINDING_PACKAGES) {
            Class<?> cls;
            try {
                cls = Class.forName(pkg + "." + simpleName);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                try {
                    return (T) cls.getMethod("bind", View.class, DataBindingComponent.class)
                            .invoke(null, root, bindingComponent);
                } catch (NoSuchMethodException e) {
                    return (T) cls.getConstructor(DataBindingComponent.class, View.class)
                            .newInstance(bindingComponent, root);
                }
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("No binding class for " + tag);
    }
}
