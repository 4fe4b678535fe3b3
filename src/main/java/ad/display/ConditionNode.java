package ad.display;

import java.util.List;

// Node of an ad targeting condition tree.
public abstract class ConditionNode {
	public String operator = null;		// "AND", any other value combines as OR
	public Boolean not = null;			// negates the combined result
	public Boolean result = null;

	// evaluates this node
	public abstract Boolean evaluate();

	/**
	 * With two or more values, "AND" is true only when none is false; any other operator is true
	 * when one is true. Operator is read only in that case.
	 */
	public final Boolean combine( List<Boolean> b ){
		
		if( b.size() > 1 ){
	        if( operator.equals("AND") ){
	            result = !b.contains(false);  
	        } else {
	        	result = b.contains(true);
	        }
		} else if( b.size() == 1 ){
			result = b.get(0);
		} else {
			// no children: false, without applying NOT
			result = false;
			return result;
		}
		// not is unboxed here, so it must be set whenever the list is non-empty.
		if( not ){
			result = !result;
		}
		return result;
	}
}
