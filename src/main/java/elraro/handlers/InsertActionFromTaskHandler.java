/*
 * Ignores the selected text and replaces it with a changes action element built from the active
 * Mylyn task.
 */
package elraro.handlers;

import elraro.internal.TaskToChangesConverter;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;
import org.eclipse.mylyn.tasks.ui.TasksUi;

/**
 * Insert a change log action from the current task.
 *
 */
public class InsertActionFromTaskHandler extends AbstractTextInsertHandler {

	@Override
	protected String transform(String text) {
		ITaskActivityManager manager = TasksUi.getTaskActivityManager();
		// Without a task activity manager or an active task, null is returned, so the selection is
		// left untouched.
		if (manager == null) {
			System.out.println("Fatal: Mylyn task activity manager is not available");
			return null;
		}
		ITask task = manager.getActiveTask();
		if (task == null) {
			System.out.println("No active task...");
			return null;
		}
		return TaskToChangesConverter.toActionElement(task);
	}

}
