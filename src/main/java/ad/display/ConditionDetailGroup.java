/*
 * Combines its details' matched flags, which were fixed at parse time, using the group's operator
 * and not flag.
 */
package ad.display;

import java.util.ArrayList;
import java.util.List;

// ConditionNode holding condition details
public final class ConditionDetailGroup extends ConditionNode {
	public ArrayList<ConditionDetail> details = new ArrayList<ConditionDetail>();
	
	@Override
	public final  Boolean evaluate(){
		
		List<Boolean> b = new ArrayList<Boolean>();
		for( ConditionDetail d : details ){
			b.add(d.matched);
		}
		return combine(b);
	}
}
