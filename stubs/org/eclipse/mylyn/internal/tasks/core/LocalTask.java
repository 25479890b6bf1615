// Stands in for Mylyn's task API, which no registry serves here: only the members this plug-in calls.
package org.eclipse.mylyn.internal.tasks.core;

import org.eclipse.mylyn.tasks.core.ITask;

/**
 * A task kept in the workspace only: it has a summary, belongs to the workspace's user, and has no key or attributes.
 */
public class LocalTask implements ITask {

	private final String summary;

	public LocalTask(final String summary) {
		this.summary = summary;
	}

	@Override
	public String getTaskKey() {
		return null;
	}

	@Override
	public String getSummary() {
		return summary;
	}

	@Override
	public String getOwner() {
		return System.getProperty("user.name");
	}

	@Override
	public String getAttribute(final String key) {
		// Always null; Mylyn's local tasks keep attributes.
		return null;
	}

}
