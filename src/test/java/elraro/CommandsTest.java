/*
 * Checks plugin.xml commands by running each through WorkbenchExample.execute on a fresh Document
 * of TEXT, with the given snippet selected, and comparing the text afterwards. The active task
 * lives in the single static manager of TasksUi, and the owner is read from a system property, so
 * both carry over between tests unless tearDown resets them.
 */
package elraro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the commands of plugin.xml on a changes.xml text, as the workbench does.
 */
public class CommandsTest {

	private static final String START_TAG = "<release version=\"1.2-SNAPSHOT\" date=\"2000-01-01\">";

	private static final String ACTION = "<action type=\"fix\">Old.</action>";

	private static final String TEXT = "<body>\n" + START_TAG + "\n" + ACTION + "\n</release>\n</body>\n";

	private static final String INSERT_ACTION = "elraro.commands.insertActionFromTask";

	@AfterEach
	public void tearDown() {
		// Without this, a task activated in one test would still be active in the next.
		TasksUi.getTaskActivityManager().deactivateActiveTask();
		System.clearProperty("default.task.owner");
	}

	/**
	 * Selects the first occurrence of selected in TEXT, in an editable editor named changes.xml.
	 */
	private static String run(final String commandId, final String selected) throws Exception {
		IDocument document = new Document(TEXT);
		WorkbenchExample.execute(commandId, WorkbenchExample.editor(document, TEXT.indexOf(selected), selected.length(), true, "changes.xml"));
		return document.get();
	}

	@Test
	public void finishReleaseStartTag() throws Exception {
		// The expected tag drops -SNAPSHOT and takes today's ISO date.
		String finished = "<release version=\"1.2\" date=\"" + LocalDate.now() + "\">";
		assertEquals(TEXT.replace(START_TAG, finished), run("elraro.commands.finishReleaseStartTag", START_TAG));
	}

	@Test
	public void insertActionFromRepositoryTask() throws Exception {
		TaskTask task = new TaskTask("BUG-7", "Parse \"A & B\"", "bob");
		task.setAttribute("bug_severity", "enhancement");
		TasksUi.getTaskActivityManager().activateTask(task);
		// Severity enhancement is expected to give type add, with the quotes and ampersand escaped
		// and a period appended.
		String action = "<action type=\"add\" dev=\"bob\" issue=\"BUG-7\">Parse &quot;A &amp; B&quot;.</action>";
		assertEquals(TEXT.replace(ACTION, action), run(INSERT_ACTION, ACTION));
	}

	@Test
	public void insertActionRules() throws Exception {
		// With no active task, the text is expected to stay unchanged.
		assertEquals(TEXT, run(INSERT_ACTION, ACTION), "no active task");
		TasksUi.getTaskActivityManager().activateTask(new LocalTask("Local"));
		// A local task is expected to get no dev or issue attribute, only its summary.
		assertEquals(TEXT.replace(ACTION, "<action type=\"fix\">Local.</action>"), run(INSERT_ACTION, ACTION), "local task");
		TasksUi.getTaskActivityManager().activateTask(new TaskTask("BUG-8", "Owned.", "bob"));
		// This property is expected to take precedence over the task's owner bob.
		System.setProperty("default.task.owner", "carol");
		assertEquals(TEXT.replace(ACTION, "<action type=\"fix\" dev=\"carol\" issue=\"BUG-8\">Owned.</action>"), run(INSERT_ACTION, ACTION), "owner property");
	}

}
