/*
 * Holds the settings of one ad request: the ad unit, a set of AdFormat flags, an opt-in flag and
 * three optional ratings. Null ratings read as UNSPECIFIED through the getters. copy, equals and
 * hashCode all read them through those getters, so a null field and an explicit UNSPECIFIED behave
 * the same.
 */
package app.ad;

import java.util.EnumSet;

public class AdRequest2 {

    public EnumSet<AdFormat> flags = EnumSet.noneOf(AdFormat.class);

    public final String adUnitId;

    public boolean optedIn = false;

    public TriStateMode category;

    public TriState rating;

    public AgeRestriction ageRestriction;

    public AdRequest2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdRequest2 copy() {
        AdRequest2 request = new AdRequest2(adUnitId);
        // A fresh EnumSet, so later changes to one request's flags do not show up in the other.
        request.flags = EnumSet.noneOf(AdFormat.class);
        request.flags.addAll(flags);
        request.optedIn = optedIn;
        // Copying through the getters turns a null field into UNSPECIFIED in the copy, yet
        // copy().equals(this) still holds because equals uses the same getters.
        request.category = getCategory();
        request.rating = getRating();
        request.ageRestriction = getAgeRestriction();
        return request;
    }

    public AgeRestriction getAgeRestriction() {
        return ageRestriction == null ? AgeRestriction.UNSPECIFIED : ageRestriction;
    }

    public TriState getRating() {
        return rating == null ? TriState.UNSPECIFIED : rating;
    }

    public TriStateMode getCategory() {
        return category == null ? TriStateMode.UNSPECIFIED : category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so an instance of a subclass never equals an AdRequest2.
        if (o == null || AdRequest2.class != o.getClass()) return false;
        AdRequest2 that = (AdRequest2) o;
        if (optedIn != that.optedIn) return false;
        if (adUnitId != null ? !adUnitId.equals(that.adUnitId) : that.adUnitId != null) {
            return false;
        }
        if (flags != null ? !flags.equals(that.flags) : that.flags != null) {
            return false;
        }
        return getCategory() == that.getCategory()
                && getRating() == that.getRating()
                && getAgeRestriction() == that.getAgeRestriction();
    }

    @Override
    public int hashCode() {
        // For example, a null category and UNSPECIFIED both add the same value here, which keeps
        // the hash consistent with equals.
        int result = adUnitId != null ? adUnitId.hashCode() : 0;
        result = 31 * result + (flags != null ? flags.hashCode() : 0);
        result = 31 * result + (optedIn ? 1 : 0);
        result = 31 * result + getCategory().value;
        result = 31 * result + getRating().value;
        result = 31 * result + getAgeRestriction().value;
        return result;
    }
}
