package app.ad;

import app.ad.sdk.internal.model.layout.LayoutElement;

import java.util.Comparator;

public class PriorityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be LayoutElement, or the cast throws.
        LayoutElement e1 = (LayoutElement) o1;
        LayoutElement e2 = (LayoutElement) o2;
        // Lower priority values sort first.
        return e1.priority - e2.priority;
    }

    public PriorityComparator(AdContainerView adView) {

    }
}
