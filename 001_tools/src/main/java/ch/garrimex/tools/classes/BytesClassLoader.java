/*
 * Turns raw class-file bytes into a Class defined by this loader, taking the name from the bytes
 * and giving no protection domain.
 */
package ch.garrimex.tools.classes;

import java.util.logging.Logger;

public class BytesClassLoader extends ClassLoader {
    private static final Logger LOGGER = Logger.getLogger(BytesClassLoader.class.getName());

    public Class<?> defineClass(byte[] classBytes) {
        Class<?> clazz = defineClass(null, classBytes, 0, classBytes.length, null);
        return clazz;
    }
}
