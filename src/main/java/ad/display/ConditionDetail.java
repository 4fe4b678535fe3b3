package ad.display;

/**
 * Holds a match fixed during parsing. It is not re-checked later.
 */
public final class ConditionDetail {
	public Boolean matched;		// result of one condition detail inside a ConditionDetailGroup
}
