/*
 * Replaces the current text selection in the active editor with whatever a subclass's transform
 * produces from it. execute goes through doExecute, which finds the active editor and checks that
 * it is editable. For form and multi-page editors, the inner selected page is used. doExecute then
 * turns off redraw while doReplace looks up the document and selection, calls transform and writes
 * the result over the selected range. Problems found before the replacement show an error dialog
 * parented on the stored shell. A non-text selection or a null transform result leaves the
 * document as it was.
 */
package elraro.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRewriteTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Base class for text replacement commands.
 *
 * This command provides the basic functionality to replace the selected text with a new text.
 * The new text is produced by taking the current text as the input.
 */
public abstract class AbstractTextInsertHandler extends AbstractHandler {

	/**
	 * Assigned at the start of each execution and used as the parent of every error dialog, so
	 * error must only run after doExecute has set it.
	 */
	private Shell shell;

	/**
	 * Implement to transform the selected text.
	 * @param text The input text.
	 * @return The output text, or null to leave the document unchanged.
	 */
	protected abstract String transform(final String text);

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		doExecute(event);
		// The command's effect is the in-place document edit, so the handler result is always
		// null.
		return null;
	}

	private void doExecute(final ExecutionEvent event) throws ExecutionException {
		// Captured before any error path because error opens its dialog on this shell.
		shell =  HandlerUtil.getActiveShell(event);
		IEditorPart editor = getActiveEditor(event);
		if (editor == null) {
			error("Failed to get the current editor instance", null);
			return;
		}
		// Editors that are not an ITextEditor are treated as editable here.
		if (!isEditable(editor)) {
			error("The text in the editor is read-only", editor);
			return;
		}
		// Optimize the redrawing.
		IRewriteTarget rewriteTarget = editor.getAdapter(IRewriteTarget.class);
		// The adapter may be absent, in which case the replacement runs with normal redrawing.
		if (rewriteTarget != null) {
			rewriteTarget.setRedraw(false);
		}
		try {
			doReplace(editor);
		} finally {
			if (rewriteTarget != null) {
				rewriteTarget.setRedraw(true);
			}
		}
	}

	private void doReplace(final IEditorPart editor) {
		IDocumentProvider provider = getDocumentProvider(editor);
		if (provider == null) {
			error("Cannot get document provider from the editor", editor);
			return;
		}
		IDocument document = provider.getDocument(editor.getEditorInput());
		if (document == null) {
			error("Cannot get document from the editor", editor);
			return;
		}
		ISelectionProvider selectionProvider = getSelectionProvider(editor); 
		if (selectionProvider == null) {
			error("Cannot get selection provider from the editor", editor);
			return;	
		}
		ISelection selection = selectionProvider.getSelection();
		System.out.println("Got selection: " + selection);
		// A non-text selection returns quietly, with no dialog.
		if (!(selection instanceof ITextSelection)) {
			System.out.println("A text selection was not returned -> doing nothing");
			return;
		}
		ITextSelection textSel = (ITextSelection)selection;
		String textToReplace = textSel.getText();
		// The replaced range starts at the selection offset and is as long as the selected text,
		// e.g. offset 10 with "abc" covers characters 10 to 12.
		int offset = textSel.getOffset();
		int length = textToReplace.length();
		// A null result means the document stays unchanged.
		String newText = transform(textToReplace);
		if (newText == null) {
			return;
		}
		try {
			System.out.println("Replacing...");
			document.replace(offset, length, newText);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With an editor, the message also gets the editor and its class name; with null, only the
	 * message is shown.
	 */
	private void error(final String message, final IWorkbenchPart editor) {
		String msg = message;
		if (editor != null) {
			msg += "\n\nEditor: " + editor + "\nEditor class: " + getClassName(editor);
		}
		MessageDialog.openError(shell, "Failed to complete the action", msg);
	}

	private static boolean isEditable(final IEditorPart editor) {
		if (editor instanceof ITextEditor) {
			return ((ITextEditor)editor).isEditable();
		}
		return true;
	}
	
	/**
	 * getActiveEditorChecked throws if there is no active editor. A FormEditor is swapped for its
	 * active page. A multi-page editor yields its selected page, or null if that page is not an
	 * editor, which doExecute reports as an error.
	 */
	private static IEditorPart getActiveEditor(final ExecutionEvent event) throws ExecutionException {
		IEditorPart editor = HandlerUtil.getActiveEditorChecked(event);
		if (editor instanceof FormEditor) {
			editor = ((FormEditor)editor).getActiveEditor();	
		}
		if (editor instanceof MultiPageEditorPart) {
			Object editorObj = ((MultiPageEditorPart)editor).getSelectedPage();
			if (editorObj instanceof IEditorPart) {
				editor = (IEditorPart)editorObj;
			} else {
				editor = null;
			}
		}
		return editor;
	}
	
	/**
	 * Tries the ITextEditor's own provider first, then the editor itself, then its adapter, which
	 * may return null.
	 */
	private static IDocumentProvider getDocumentProvider(final IEditorPart editorPart) {
		if (editorPart instanceof ITextEditor) {
			return ((ITextEditor)editorPart).getDocumentProvider();
		} else if (editorPart instanceof IDocumentProvider) {
			return (IDocumentProvider)editorPart;
		} else {
			return editorPart.getAdapter(IDocumentProvider.class);
		}
	}

	/**
	 * Uses the same lookup order as getDocumentProvider.
	 */
	private static ISelectionProvider getSelectionProvider(final IEditorPart editorPart) {
		if (editorPart instanceof ITextEditor) {
			return ((ITextEditor)editorPart).getSelectionProvider();
		} else if (editorPart instanceof ISelectionProvider) {
			return (ISelectionProvider)editorPart;
		} else {
			return editorPart.getAdapter(ISelectionProvider.class);
		}
	}

	/**
	 * Null gives "-" so the error text never shows "null" for the class.
	 */
	private static String getClassName(final Object object) {
		if (object == null) {
			return "-";
		} else {
			return object.getClass().getName();
		}
	}

}
