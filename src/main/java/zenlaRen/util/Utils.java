/*
 * Treats a null collection the same as an empty one.
 */
package zenlaRen.util;

import java.util.Collection;

public class Utils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
