package app.ad;

import app.overlay.layout.Element;

import java.util.Comparator;

public class PriorityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be Element, or the cast throws.
        Element e1 = (Element) o1;
        Element e2 = (Element) o2;
        // Lower priority values sort first.
        return e1.priority - e2.priority;
    }

    public PriorityComparator(AdContainerView adView) {

    }
}
