/*
 * Rebuilds a registrar's component list, in the same order, wrapping the factory of each component
 * whose name is non-null so its instantiation runs inside a trace section named after it; unnamed
 * components are passed through unchanged.
 */
package app.components;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A component processor which wraps the instantiation of each named component
 * with a trace.
 */
public class TracingComponentProcessor implements ComponentRegistrarProcessor {

    /**
     * Ends the section in finally, so it is closed even when the factory throws.
     */
    private static Object instantiateTraced(String traceName, Component component, ComponentContainer container) {
        try {
            Tracer.beginSection(traceName);
            return component.getFactory().create(container);
        } finally {
            Tracer.endSection();
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        List result = new ArrayList<>();

        for (Component component : registrar.getComponents()) {
            String traceName = component.getName();

            if (traceName != null) {
                // Kept in a separate variable because the lambda must call the unwrapped
                // component, not the reassigned loop variable.
                Component original = component;
                component = component.withFactory(container -> instantiateTraced(traceName, original, container));
            }

            result.add(component);
        }

        return result;
    }
}
