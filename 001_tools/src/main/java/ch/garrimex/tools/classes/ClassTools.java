package ch.garrimex.tools.classes;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Helper methods for classes.
 */
public class ClassTools {
    private static final Logger LOGGER = Logger.getLogger(ClassTools.class.getName());

    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = Map.of(
            boolean.class, Boolean.class,
            byte.class, Byte.class,
            char.class, Character.class,
            short.class, Short.class,
            int.class, Integer.class,
            long.class, Long.class,
            float.class, Float.class,
            double.class, Double.class,
            void.class, Void.class);

    /**
     * Returns the wrapper class of a primitive type or void; any other class comes back unchanged.
     */
    public static Class<?> primitiveToWrapper(Class<?> clazz) {
        return PRIMITIVE_TO_WRAPPER.getOrDefault(clazz, clazz);
    }
}
