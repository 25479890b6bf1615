// Stands in for Mylyn's task API, which no registry serves here: only the members this plug-in calls.
package org.eclipse.mylyn.tasks.core;

/**
 * A Mylyn task.
 */
public interface ITask {

	String getTaskKey();

	String getSummary();

	String getOwner();

	String getAttribute(String key);

}
