/*
 * Holds a connection's progress as two bound properties, a percent and a status text, and notifies
 * the listeners added here. Setting the percent always rewrites the status as well, so listeners
 * get a percentCompleted event followed by a stat event.
 */
package oem.edge.ed.odc.xchannel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The progress of a connection: the percent completed and a status text,
 * both bound properties.
 */
public class Completion
{
	protected transient PropertyChangeSupport propertyChange = new PropertyChangeSupport(this);
	private int fieldPercentCompleted = 0;
	private String fieldStat = "Connecting...";
	private boolean fieldCompleted = false;

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertyChange.addPropertyChangeListener(listener);
	}
	public int getPercentCompleted()
	{
		return fieldPercentCompleted;
	}
	public String getStat()
	{
		return fieldStat;
	}
	/**
	 * Maps the completed flag to 100 or 0; after setCompleted(true) this gives percent 100 and
	 * status "Connecting... 100%".
	 */
	public void processProgress()
	{
		setPercentCompleted(fieldCompleted ? 100 : 0);
	}
	public void setCompleted(boolean completed)
	{
		fieldCompleted = completed;
	}
	public void setPercentCompleted(int percentCompleted)
	{
		int oldValue = fieldPercentCompleted;
		fieldPercentCompleted = percentCompleted;
		propertyChange.firePropertyChange("percentCompleted", oldValue, percentCompleted);
		setStat("Connecting... " + percentCompleted + "%");
	}
	private void setStat(String stat)
	{
		String oldValue = fieldStat;
		fieldStat = stat;
		propertyChange.firePropertyChange("stat", oldValue, stat);
	}
}
