// Stands in for Mylyn's task API, which no registry serves here: only the members this plug-in calls.
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;

/**
 * Hands out the one task activity manager of the workbench.
 */
public class TasksUi {

	private static final ITaskActivityManager TASK_ACTIVITY_MANAGER = new ITaskActivityManager() {

		private ITask activeTask;

		@Override
		public ITask getActiveTask() {
			return activeTask;
		}

		@Override
		public void activateTask(final ITask task) {
			// Only stores it; Mylyn also notifies activation listeners.
			activeTask = task;
		}

		@Override
		public void deactivateActiveTask() {
			activeTask = null;
		}
	};

	public static ITaskActivityManager getTaskActivityManager() {
		return TASK_ACTIVITY_MANAGER;
	}

}
