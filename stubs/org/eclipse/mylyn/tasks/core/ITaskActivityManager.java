// Stands in for Mylyn's task API, which no registry serves here: only the members this plug-in calls.
package org.eclipse.mylyn.tasks.core;

/**
 * Knows the task that the user works on.
 */
public interface ITaskActivityManager {

	ITask getActiveTask();

	void activateTask(ITask task);

	void deactivateActiveTask();

}
