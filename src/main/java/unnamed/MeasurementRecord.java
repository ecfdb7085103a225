/*
 * Declares read-only access to a record that has a score, start, end and duration times, a label,
 * and a completion state.
 */
package unnamed;

public interface MeasurementRecord{
	public double getScore();
 	public long getStartTime();
 	public long getEndTime();
 	public long getDuration();
 	public String getLabel();
 	public boolean isComplete();
}
