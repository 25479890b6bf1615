package elraro.handlers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Transform the first <version> element in the changes.xml:
 * 
 * - Set the version release date;
 * - Remove the snapshot tag.
 *
 */
public class FinishReleaseStartTagHandler extends AbstractTextInsertHandler {

	@Override
	protected String transform(final String text) {
		// Only the first date attribute is replaced. Every quoted value ending in -SNAPSHOT is
		// trimmed, so "1.2-SNAPSHOT" becomes "1.2".
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String res = text.replaceFirst("date=\"[^\"]*\"", "date=\"" + today + "\"");
		res = res.replace("-SNAPSHOT\"", "\"");
		return res;
	}

}
