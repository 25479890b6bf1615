package elraro;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISources;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for the Eclipse workbench, which can't run here, and does its part and no more:
 * finds a command of plugin.xml, creates its handler, stands in for the active text editor
 * over a file and executes the handler on it, then prints the file's text.
 *
 * Arguments: command id, file, offset, length, then the optional active task:
 * a summary alone for a local task, or a summary, key, owner and severity for a repository task.
 */
public class WorkbenchExample {

	/**
	 * Four arguments give no active task, five a local task. More than five need all eight, else
	 * args[7] throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(final String[] args) throws Exception {
		// Eclipse's UI thread has a display; the handlers' error dialogs need it.
		new Display();
		if (args.length == 5) {
			TasksUi.getTaskActivityManager().activateTask(new LocalTask(args[4]));
		} else if (args.length > 5) {
			TaskTask task = new TaskTask(args[5], args[4], args[6]);
			task.setAttribute("bug_severity", args[7]);
			TasksUi.getTaskActivityManager().activateTask(task);
		}
		File file = new File(args[1]);
		IDocument document = new Document(Files.readString(file.toPath()));
		// Editability follows whether the file can be written, and the file name becomes the
		// editor's toString.
		execute(args[0], editor(document, Integer.parseInt(args[2]), Integer.parseInt(args[3]), file.canWrite(), file.getName()));
		System.out.println(document.get());
	}

	/**
	 * Finds the command in plugin.xml, creates its handler and executes it on the active editor.
	 */
	public static void execute(final String commandId, final ITextEditor editor) throws Exception {
		// plugin.xml is read from the class path root, and the first command with the id wins.
		NodeList commands = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(WorkbenchExample.class.getResourceAsStream("/plugin.xml")).getElementsByTagName("command");
		for (int i = 0; i < commands.getLength(); i++) {
			Element command = (Element)commands.item(i);
			if (commandId.equals(command.getAttribute("id"))) {
				// defaultHandler must name an IHandler class with an accessible no-argument
				// constructor.
				IHandler handler = (IHandler)Class.forName(command.getAttribute("defaultHandler")).getDeclaredConstructor().newInstance();
				// The editor is both the default variable and the active editor variable, so a
				// handler finds it either way.
				EvaluationContext context = new EvaluationContext(null, editor);
				context.addVariable(ISources.ACTIVE_EDITOR_NAME, editor);
				// The event has no command, trigger or parameters; the handler must take
				// everything from the context.
				handler.execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
				return;
			}
		}
		throw new IllegalArgumentException("No command " + commandId + " in plugin.xml");
	}

	/**
	 * Stands in for a text editor over the document, with the text from offset to offset + length selected.
	 */
	public static ITextEditor editor(final IDocument document, final int offset, final int length, final boolean editable, final String name) {
		TextSelection selection = new TextSelection(document, offset, length);
		InvocationHandler handler = (proxy, method, args) -> switch (method.getName()) {
			// One proxy serves as editor, document provider and selection provider, and the editor
			// input passed to getDocument is ignored.
			case "getDocumentProvider", "getSelectionProvider" -> proxy;
			case "getDocument" -> document;
			case "getSelection" -> selection;
			case "isEditable" -> editable;
			case "toString" -> name;
			// Every other method gives null, so calling one with a primitive result, such as
			// hashCode, throws NullPointerException.
			default -> null;
		};
		return (ITextEditor)Proxy.newProxyInstance(WorkbenchExample.class.getClassLoader(),
				new Class<?>[] { ITextEditor.class, IDocumentProvider.class, ISelectionProvider.class }, handler);
	}

}
