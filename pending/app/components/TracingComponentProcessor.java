package app.components;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.d_2;
import com.google.firebase.components.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * A component processor which wraps the instantiation of each named component
 * with a trace.
 */
public class TracingComponentProcessor implements i_2 {

    /**
     * The finally block keeps begin and end balanced even when the factory throws.
     */
    private static Object instantiateTraced(String traceName, com.google.firebase.components.c_2 component, d_2 container) {
        try {
            Tracer.beginSection(traceName);
            return component.h().a(container);
        } finally {
            Tracer.endSection();
        }
    }

    @Override
    public List a(ComponentRegistrar registrar) {
        List result = new ArrayList<>();

        for (com.google.firebase.components.c_2 component : (List<com.google.firebase.components.c_2>) registrar.getComponents()) {
            String traceName = component.i();

            // Components without a name are added unchanged, and the output keeps the registrar's
            // order.
            if (traceName != null) {
                // The lambda needs an effectively final copy because the loop variable is
                // reassigned just below.
                com.google.firebase.components.c_2 original = component;
                component = component.t(container -> instantiateTraced(traceName, original, container));
            }

            result.add(component);
        }

        return result;
    }
}
