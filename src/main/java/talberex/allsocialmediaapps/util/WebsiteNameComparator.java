/*
 * Orders TestWebsiteBean objects by name using Kotlin's compareValues, which sorts null before
 * non-null; a null bean is treated like a null name.
 */
package talberex.allsocialmediaapps.util;

import java.util.Comparator;

import talberex.allsocialmediaapps.bean.TestWebsiteBean;

public final class WebsiteNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Any argument of another type throws ClassCastException.
        TestWebsiteBean bean1 = (TestWebsiteBean) o1;
        String name1 = (bean1 != null) ? bean1.getName() : null;

        TestWebsiteBean bean2 = (TestWebsiteBean) o2;
        String name2 = (bean2 != null) ? bean2.getName() : null;

        return kotlin.comparisons.ComparisonsKt.compareValues(name1, name2);
    }
}
