/*
 * Builds one action XML element string from a Mylyn task. The type comes from the task's severity
 * attribute, dev and issue attributes are optional, and the escaped summary, ending in a dot, is
 * the content. The severity map is static, shared state filled once at class load.
 */
package elraro.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Tools to build changes actions from the Mylyn tasks.
 *
 */
public class TaskToChangesConverter {
	
	public static final String DEFAULT_TASK_OWNER_PROPERTY = "default.task.owner";

	public static final String SEVERITY_ATTR = "bug_severity";

	/**
	 * Any severity not listed, including a missing attribute, falls back to fix in getActionType.
	 */
	public static final Map<String, ChangesActionType> SEVERITY_TO_ACTION_TYPE = new HashMap<String, ChangesActionType>();
	static {
		SEVERITY_TO_ACTION_TYPE.put("enhancement", ChangesActionType.ADD);
		SEVERITY_TO_ACTION_TYPE.put("task", ChangesActionType.ADD);
	}

	public static String toActionElement(final ITask task) {
		// Example: no severity, no dev, key "42" and summary "a < b" give <action type="fix"
		// issue="42">a &lt; b.</action>.
		String res = "<action type=\"" + getActionType(task) + "\"";
		String dev = getActionDev(task);
		if (dev != null) {
			res += " dev=\"" + escapeForXml(dev) + "\"";
		}
		if (task.getTaskKey() != null) {
			res += " issue=\"" + escapeForXml(task.getTaskKey()) + "\"";
		}
		res += ">" + addDot(escapeForXml(task.getSummary())) + "</action>";
		return res;
	}

	private static String escapeForXml(final String text) {
		// Ampersands are replaced first, so the entities added by the later steps are not escaped
		// again: < becomes &lt;, not &amp;lt;.
		return text.replaceAll("&", "&amp;").
				replaceAll("\"", "&quot;").
				replaceAll("<", "&lt;").
				replaceAll(">", "&gt;");
	}
	
	private static String addDot(final String text) {
		return text.endsWith(".") ? text : text + ".";	
	}
	
	// The system property overrides the task owner; local tasks have no owner.
	private static String getActionDev(final ITask task) {
		// If the property is unset and the task is local, null is returned and toActionElement
		// leaves out dev.
		return System.getProperty(DEFAULT_TASK_OWNER_PROPERTY, task instanceof LocalTask ? null : task.getOwner());
	}

	private static String getActionType(final ITask task) {
		ChangesActionType res = SEVERITY_TO_ACTION_TYPE.get(task.getAttribute(SEVERITY_ATTR));
		if (res == null) {
			res = ChangesActionType.FIX;
		}
		// The constant name is lowercased, e.g. ADD becomes "add".
		return res.name().toLowerCase();
	}

}
