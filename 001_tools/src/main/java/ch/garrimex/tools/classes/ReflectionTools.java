/*
 * Reads bean-style properties by reflection and renders types as source-like text, all through
 * static methods with no shared state. log walks a dotted property path, calling one getter per
 * segment on the object the previous getter returned, and logs the final value, with byte arrays
 * shown as hex from CryptoTools. Accessor lookup builds names from get, is or set plus the
 * property with its first letter upper-cased, and resolves them only among public methods of the
 * object's runtime class.
 */
package ch.garrimex.tools.classes;

import ch.garrimex.tools.var.CryptoTools;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.logging.Logger;

public class ReflectionTools {
    private static final Logger LOGGER = Logger.getLogger(ReflectionTools.class.getName());

    /**
     * The walk stops at the first segment that has no getter or whose getter returns null, and the
     * result then gets a marker naming that segment instead of a value. For "a.b" it calls getA(),
     * then getB() on that result. Any exception from lookup, invocation or toString comes out as a
     * RuntimeException.
     */
    public static void log(Object object, String propertyPath) {
        try {
            String result = propertyPath + ": ";
            String[] properties = propertyPath.split("\\.");
            boolean success = true;
            for (String property : properties) {
                Method getter = getGetterMethod(object, property);
                if (getter == null) {
                    result += "<no getter found for '" + property + "'>";
                    success = false;
                    break;
                }
                // Lets a public getter be invoked even when its declaring class is not public.
                getter.setAccessible(true);
                object = getter.invoke(object);
                if (object == null) {
                    result += "<'" + property + "' is null>";
                    success = false;
                    break;
                }
            }
            if (success) {
                if (object instanceof byte[]) {
                    byte[] bytes = (byte[]) object;
                    result += "byte[] of length: " + bytes.length + ", " + "content: " + "'"
                            + CryptoTools.bytesToHex(bytes) + "'";
                } else {
                    result += "'" + object.toString() + "'";
                }
            }
            LOGGER.info(result);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A class is declared as getRawDeclaration gives it. Parameterized and other types use their
     * own toString.
     */
    public static String getGenericDeclaration(Type genericType) throws Exception {
        String declaration;
        if (genericType instanceof Class) {
            declaration = getRawDeclaration((Class<?>) genericType);
        } else {
            declaration = genericType.toString();
        }
        return declaration;
    }

    /**
     * Canonical names, so a nested type reads Outer.Inner and int[] gives "int[]".
     */
    public static String getRawDeclaration(Class<?> clazz) throws Exception {
        String declaration;
        if (clazz.isArray()) {
            // Multi-dimensional arrays work through getCanonicalName: for int[][] the component
            // int[] yields "int[]", giving "int[][]".
            declaration = clazz.getComponentType().getCanonicalName() + "[]";
        } else {
            declaration = clazz.getCanonicalName();
        }
        return declaration;
    }

    /**
     * Tries getX first, then isX; both must be public and take no parameters. Any failure,
     * including a missing method, ends in null rather than an exception.
     */
    public static Method getGetterMethod(Object bean, String propertyName) {
        Class<?> beanClass = bean.getClass();
        try {
            return beanClass.getMethod(getGetterName(propertyName));
        } catch (Throwable t) {
            /* try boolean getter for is methods */
            try {
                return beanClass.getMethod(getBooleanGetterName(propertyName));
            } catch (Throwable t1) {
                return null;
            }
        }
    }

    /**
     * Matches only setX with a single parameter of the property class. A missing setter is
     * rethrown as a RuntimeException.
     */
    public static Method getSetterMethod(Object bean, String propertyName, Class<?> propertyClass) {
        Class<?> beanClass = bean.getClass();
        try {
            // The parameter type must match exactly, so a setX(int) is not found when
            // Integer.class is passed.
            return beanClass.getMethod(getSetterName(propertyName), propertyClass);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public static String getGetterName(String propertyName) {
        String getterName = "get" + capitalizeFirstLetter(propertyName);
        return getterName;
    }

    public static String getBooleanGetterName(String propertyName) {
        String getterName = "is" + capitalizeFirstLetter(propertyName);
        return getterName;
    }

    public static String getSetterName(String propertyName) {
        String getterName = "set" + capitalizeFirstLetter(propertyName);
        return getterName;
    }

    private static String capitalizeFirstLetter(String string) {
        // Only the first character changes: "fooBar" gives "FooBar". An empty name makes substring
        // throw, and log reports that as a RuntimeException.
        String result = string.substring(0, 1).toUpperCase() + string.substring(1, string.length());
        return result;
    }
}
