/*
 * Treats a null collection the same as one holding no elements.
 */
package com.prilatro.studyabroad.common.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return ((null == collection) || (collection.isEmpty()));
    }
}
