/*
 * One objective record; state 0 marks it open and 1 completed.
 */
package unnamed;

public final class Objective {
	public int objectiveId = 1;
	public String title = "";
	public String detail = "";
	public int state = 0;
	
	public Objective() {
		this.state = 0;
	} 
}
