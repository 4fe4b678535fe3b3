/*
 * Parses a JSON targeting tree into AdContainer and ConditionDetailGroup nodes and evaluates it.
 * Each detail's match is decided once during parsing from AdUtils checks. After that, evaluate
 * only combines the stored booleans upward through combine: with several children AND needs every
 * child true, any other operator needs one true, and not flips the result.
 */
package ad.display;

import java.util.ArrayList;
import java.util.List;

import common.logging.CrashReporter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdContainer extends ConditionNode {
	public ArrayList<ConditionNode> conditions = new ArrayList<ConditionNode>();
	
    // Returns a new container for "conditions"; a "conditionDetails" group is added to p and null is returned.
    public static AdContainer parseCondition( JSONObject o, AdContainer p ) throws AdException{
        // Stays null when the object has neither key, so nothing is added to p and the caller gets
        // null.
        AdContainer c = null;
        try {
            if( o.has("conditions") ){
                c = new AdContainer();
                c.operator = o.getString("operator");
                c.not = o.getBoolean("not");

                JSONArray conditions = o.getJSONArray("conditions");
                for (int j = 0; j < conditions.length(); j++) {
                    // Passes c as the parent, so nested groups add themselves to c during the call
                    // and nested containers are added here on return, which keeps the array's
                    // order.
                    AdContainer sub = AdContainer.parseCondition(conditions.getJSONObject(j), c);
                    if( sub != null ){
                        c.conditions.add(sub);
                    }
                }
            } else if( o.has("conditionDetails") ){
                // This branch writes into p, so p must be non-null whenever an object has
                // conditionDetails but no conditions.
                ConditionDetailGroup cdg = new ConditionDetailGroup();
                cdg.operator = o.getString("operator");
                cdg.not = o.getBoolean("not");

                JSONArray conditionDetails = o.getJSONArray("conditionDetails");
				for (int j = 0; j < conditionDetails.length(); j++) {
					ConditionDetail cd = new ConditionDetail();
					JSONObject detail = conditionDetails.getJSONObject(j);
					cd.matched = false;
					boolean exist = false;
					switch (detail.getInt("ct")) {
						case 1:
                        	exist = AdUtils.instance.matchesInstance(detail.getString("nm"));
							break;
                    	case 2:
                        	exist = AdUtils.matchesName(detail.getString("nm"));
 							break;
                    	// Any ct other than 1 or 2 counts as not existing.
                    	default:
                        	exist = false;
                        	break;
                    }
                    // matched ends up as exist == contain; for example ct 2 with a non-matching
                    // name and contain false gives true, and a false action then flips it to
                    // false.
                    if ((exist &&
                            detail.getBoolean("contain")) ||
                          (!exist &&
                            !detail.getBoolean("contain"))) {
                        cd.matched = true;
                    }
                    // a false "action" inverts the match
                    if( !detail.getBoolean("action") ){
                    	cd.matched = !cd.matched;
                    }
                    cdg.details.add(cd);
                }
				p.conditions.add(cdg);
			}
		} catch (JSONException e) {
			e.getMessage();
			// error parse
			CrashReporter.logWarning("Ad targeting condition format error.", "parse");
			// A missing or mistyped key, such as operator or not, also lands here as a RESPONSE
			// AdException.
			throw new AdException(ErrorCode.RESPONSE);
		}
		return c;
	}

	@Override
	public final Boolean evaluate(){
		
		List<Boolean> b = new ArrayList<Boolean>();
		for( ConditionNode c : conditions ){
			b.add(c.evaluate());
		}
		// With no children, combine returns false without applying not.
		return combine(b);
	}

	// end AdContainer
}
