/*
 * Text helpers that rework the leading whitespace of multi-line strings. removeCommonIndent cuts
 * the smallest indent found among the non-blank lines from every line. removeMarginPrefix cuts
 * leading whitespace plus a "|" marker. Both drop a blank first or last line, rejoin the lines
 * with CollectionUtilsKt.appendJoined, and use the input length as the builder's size hint.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextIndents extends TextUtilsBase
{
	public static String normalizeIndent(String content)
	{
		// Builds a sequence from the content, maps it through IndentMapper with a four-space
		// string and 8, and joins the results with newlines.
		TextSequence i1 = new TextSequence(4, content);
		IndentMapper i2 = new IndentMapper("    ", 8);
		MappedSequence sequence = new MappedSequence(i1, i2);
		return SequenceUtils.joinToString(sequence, "\n");
	}
	
	public static String removeCommonIndent(String s)
	{
		List lines = St.lines(s);
		ArrayList nonBlankList = new ArrayList<>();

		// Blank lines do not count toward the minimum indent.
		for(Object element : lines)
			if(!St.isBlank((String) element))
			{
				nonBlankList.add(element);
			}

		Iterable nonBlankLines =  nonBlankList;
		ArrayList indents = new ArrayList(IterableUtils.sizeHint(nonBlankLines));

		for(Object item : nonBlankLines)
		{
			String it = (String) item;
			int length = it.length();
			int indent = -1;

			for(int i = 0; i < length; i++)
				if(!DelayUtils.isWhitespace(it.charAt(i)))
				{
					indent = i;
					break;
				}

			// If no non-whitespace character is found, the whole line length counts as its indent.
			int lineIndent = indent == -1 ? it.length() : indent;
			indents.add(lineIndent);
		}

		// Smallest indent among the non-blank lines
		Iterator iterator = indents.iterator();
		Comparable minIndent = null;

		if(iterator.hasNext())
		{
			minIndent = (Comparable) iterator.next();

			while(iterator.hasNext())
			{
				Comparable next = (Comparable) iterator.next();

				if(minIndent.compareTo(next) > 0)
					minIndent = next;
			}
		}

		Integer numberOfMinIndent = (Integer) minIndent;
		// With no non-blank lines the minimum is null, and nothing is cut.
		int numberOfIndentToRemove = numberOfMinIndent != null ? numberOfMinIndent.intValue() : 0;

		int capacity;
		capacity = s.length();

		lines.size();
		int lastIndex = lines.size() - 1;

		ArrayList result = new ArrayList<>();

		int index = 0;

		for(Object element : lines)
		{
			int i = index++;

			// The index goes negative only if the counter wraps past Integer.MAX_VALUE.
			if(i < 0)
			{
				CollectionOverflowKt.throwIndexOverflow();
				throw null;
			}

			String line = (String) element;
			String keptLine;

			// Blank first and last lines are dropped, and every other line is kept. For example,
			// the lines "", "    a", "      b", "" have a minimum indent of 4 and become "a" and "
			// b".
			if(i != 0 && i != lastIndex || !St.isBlank(line))
			{
				if(numberOfIndentToRemove < 0)
				{
					ErrorLog.argumentError(Texts.surround(numberOfIndentToRemove, "Requested character count ", " is less than zero."));
					return null;
				}

				// Cutting at most the line's length lets short blank lines inside the text become
				// empty instead of failing.
				keptLine = line.substring(Math.min(numberOfIndentToRemove, line.length()));
			}
			else
				keptLine = null;

			if(keptLine != null)
				result.add(keptLine);
		}

		StringBuilder sb = new StringBuilder(capacity);

		CollectionUtilsKt.appendJoined(result, sb);

		return sb.toString();
	}

	public static String removeMarginPrefix(String text)
	{
		String marginPrefix = "|";
		if(!St.isBlank(marginPrefix))
		{
			List lines = St.lines(text);
			int capacity = text.length();

			lines.size();
			int lastIndex = lines.size() - 1;

			ArrayList result = new ArrayList<>();

			int index = 0;

			for(Object element : lines)
			{
				int i = index++;

				if(i < 0)
				{
					CollectionOverflowKt.throwIndexOverflow();
					throw null;
				}

				String line = (String) element;

				if(i != 0 && i != lastIndex || !St.isBlank(line))
				{
					int firstNonBlank = -1;

					for(int j = 0; j < line.length(); j++)
						if(!DelayUtils.isWhitespace(line.charAt(j)))
						{
							firstNonBlank = j;
							break;
						}

					String trimmed;

					// Only whitespace followed by the marker is removed. For example, "  |foo"
					// becomes "foo", while "bar" and lines with text before the marker stay as
					// they are.
					if(firstNonBlank == -1 || !StringMatch.startsWithAt(firstNonBlank, line, marginPrefix, false))
						trimmed = null;
					else
						trimmed = line.substring(marginPrefix.length() + firstNonBlank);

					if(trimmed != null)
						line = trimmed;
				}
				else
					line = null;

				if(line != null)
					result.add(line);
			}

			StringBuilder sb = new StringBuilder(capacity);

			CollectionUtilsKt.appendJoined(result, sb);

			return sb.toString();
		}
		ErrorLog.illegalArgument("marginPrefix must be non-blank string.");
		return null;
	}
}
