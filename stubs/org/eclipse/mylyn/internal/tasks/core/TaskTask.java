// Stands in for Mylyn's task API, which no registry serves here: only the members this plug-in calls.
package org.eclipse.mylyn.internal.tasks.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.ITask;

/**
 * A task of a task repository, such as a Bugzilla bug.
 */
public class TaskTask implements ITask {

	private final String taskKey;

	private final String summary;

	private final String owner;

	private final Map<String, String> attributes = new HashMap<String, String>();

	/**
	 * Unlike Mylyn's TaskTask, which takes connector kind, repository URL and id.
	 */
	public TaskTask(final String taskKey, final String summary, final String owner) {
		this.taskKey = taskKey;
		this.summary = summary;
		this.owner = owner;
	}

	@Override
	public String getTaskKey() {
		return taskKey;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getOwner() {
		return owner;
	}

	@Override
	public String getAttribute(final String key) {
		return attributes.get(key);
	}

	public void setAttribute(final String key, final String value) {
		attributes.put(key, value);
	}

}
