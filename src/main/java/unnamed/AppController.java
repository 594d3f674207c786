/*
 * Shows a loading screen on the shared canvas at startup and switches to the start screen later,
 * and also provides static helpers that lay out text to pixel widths. start gets the MainCanvas
 * singleton, records the start screen, shows a LoadingScreen and schedules an ExpiryTask.
 * LoadingScreen reads expiryTimer, mainCanvas and startScreen back from this object when a key is
 * pressed. wrapText splits text at explicit line breaks and passes over-wide lines to wrapInto,
 * which breaks them by measured width; truncateWithSuffix shortens a string so it fits with a
 * suffix.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class AppController {
	private MIDlet midlet;
	protected MainCanvas mainCanvas;
	private Showable currentScreen;
	protected Showable startScreen;
	protected LoadingScreen loadingScreen;
	/**
	 * Holds the timer started by start. LoadingScreen cancels it and sets it to null on a key
	 * press, so null means no task is pending.
	 */
	Timer expiryTimer;

	public AppController(MIDlet midlet) {
		this.expiryTimer = null;
		this.midlet = midlet;
	}

	/**
	 * This must run before the LoadingScreen receives keys, because its key handler reads
	 * mainCanvas, startScreen and expiryTimer, which are set here. A null argument makes the
	 * canvas's current screen the start screen.
	 */
	public final void start(Showable screen) {
		this.mainCanvas = MainCanvas.getInstance(this.midlet);
		this.currentScreen = this.mainCanvas.getCurrentScreen();
		if (screen != null) {
			this.startScreen = screen;
		} else {
			this.startScreen = this.currentScreen;
		}

		this.loadingScreen = new LoadingScreen(this);
		this.mainCanvas.setCurrentScreen(this.loadingScreen);
		ExpiryTask task = new ExpiryTask(this);
		this.expiryTimer = new Timer();
		// The timer runs the ExpiryTask once, 5000 ms after start, unless it is cancelled first.
		this.expiryTimer.schedule(task, 5000L);
	}

	/**
	 * firstWidth limits only the first line and width limits every later line. If either width is
	 * not positive, or the whole text fits on one line and has no newline, the text is returned as
	 * a single element.
	 */
	public static String[] wrapText(String text, Font font, int firstWidth,
			int width) {
		int maxLines = Integer.MAX_VALUE;
		int nextWidth = width;
		int curWidth = firstWidth;
		if (curWidth <= 0 || nextWidth <= 0) {
			return new String[] { text };
		}

		boolean hasNewline = text.indexOf('\n') != -1;
		int stringWidth;
		if ((stringWidth = font.stringWidth(text)) <= curWidth && !hasNewline) {
			return new String[] { text };
		}

		ItemList lines = new ItemList();
		// Splits at '\n' and at "\r\n", where the '\r' is left out and the '\n' is skipped. Each
		// piece is wrapped further if it is too wide, so "ab\ncd" yields "ab" then "cd".
		if (hasNewline) {
			char[] charArray = text.toCharArray();
			int startIndex = 0;
			char c = ' ';
			int lineCount = 0;
			for (int index = 0; index < charArray.length; index++) {
				c = charArray[index];
				boolean isCRLF = c == '\r' && index < charArray.length - 1
						&& charArray[index + 1] == '\n';
				if (c == '\n' || index == charArray.length - 1 || isCRLF) {
					++lineCount;
					String line;
					// The last character ends the line too, but a newline is not part of it.
					if (index == charArray.length - 1 && c != '\n') {
						line = new String(charArray, startIndex, index + 1
								- startIndex);
					} else {
						line = new String(charArray, startIndex, index
								- startIndex);
					}

					if ((stringWidth = font.stringWidth(line)) <= curWidth) {
						lines.add(line);
						if (lines.size == maxLines) {
							break;
						}
					} else {
						wrapInto(line, font, curWidth, nextWidth, lines, maxLines);
					}

					if (isCRLF) {
						++index;
					}

					startIndex = index + 1;
					curWidth = nextWidth;
				}
			}

			// A final empty line is added only when the text ends in '\n' and more than one line
			// was found. So "a\nb\n" gives "a", "b", "" but "a\n" gives just "a".
			if (lineCount > 1 && c == '\n' && lines.size != maxLines) {
				lines.add("");
			}
		} else {
			wrapInto(text, font, curWidth, nextWidth, lines, maxLines);
		}

		if (lines.size >= maxLines) {
			String truncated = truncateWithSuffix((String) lines
					.get(maxLines - 1), font, curWidth, "...");
			int lastIndex;
			if ((lastIndex = maxLines - 1) >= 0 && lastIndex < lines.size) {
				lines.items[lastIndex] = truncated;

				for (; lines.size > maxLines; lines.remove(lines.size - 1)) {
					;
				}

				return (String[]) lines.toArray(new String[lines.size]);
			} else {
				throw new IndexOutOfBoundsException(new StringBuffer()
						.append("the index [").append(lastIndex).append(
								"] is not valid for this list with the size [")
						.append(lines.size).append("].").toString());
			}
		} else {
			return (String[]) lines.toArray(new String[lines.size]);
		}
	}

	/**
	 * Adds charWidth for each character until the sum reaches curWidth, then breaks the line. Once
	 * lines holds maxLines-1 entries, the text up to the overflowing character becomes the last
	 * line and wrapping stops.
	 */
	public static void wrapInto(String text, Font font, int curWidth,
			int nextWidth, ItemList lines, int maxLines) {
		int lastLine = maxLines - 1;
		char[] charArray = text.toCharArray();
		int startIndex = 0;
		int lastSpaceIndex = -1;
		int lastSpaceLineWidth = 0;
		int accumulatedWidth = 0;
		for (int index = 0; index < charArray.length; index++) {
			char c = charArray[index];
			accumulatedWidth += font.charWidth(c);
			if (c == '\n') {
				lines.add(new String(charArray, startIndex, index - startIndex));
				lastSpaceIndex = -1;
				startIndex = index + 1;
				accumulatedWidth = 0;
				index = startIndex;
				curWidth = nextWidth;
			} else if (accumulatedWidth >= curWidth && index > 0) {
				if (lines.size == lastLine) {
					lines.add(new String(charArray, startIndex, index - startIndex));
					break;
				}

				// An overflowing character that is not a space breaks the line at the last space
				// seen, drops that space and keeps the width after it. With 5 px characters and
				// width 40, "hello world" overflows at the 'o' of "world" (sum 40), adds "hello"
				// and carries 10 px. If no space was seen, the word is cut before this character.
				if (c != ' ' && c != '\t') {
					if (lastSpaceIndex == -1) {
						lines.add(new String(charArray, startIndex, index
								- startIndex));
						startIndex = index;
						accumulatedWidth = font.charWidth(charArray[index]);
					} else {
						accumulatedWidth -= lastSpaceLineWidth;
						lines.add(new String(charArray, startIndex,
								lastSpaceIndex - startIndex));
						startIndex = lastSpaceIndex + 1;
						lastSpaceIndex = -1;
					}
				} else {
					String segment = new String(charArray, startIndex, index
							- startIndex);
					if (lastSpaceIndex != -1
							&& font.stringWidth(segment) > accumulatedWidth) {
						if (index > startIndex + 1) {
							--index;
						}

						lines.add(new String(charArray, startIndex, lastSpaceIndex
								- startIndex));
						startIndex = lastSpaceIndex;
						accumulatedWidth -= lastSpaceLineWidth;
						lastSpaceIndex = index;
						lastSpaceLineWidth = accumulatedWidth;
					} else {
						lines.add(segment);
						startIndex = index + 1;
						accumulatedWidth = 0;
						lastSpaceIndex = -1;
					}
				}

				curWidth = nextWidth;
			} else if (c == ' ' || c == '\t') {
				lastSpaceIndex = index;
				lastSpaceLineWidth = accumulatedWidth;
			}
		}

		// Adds whatever follows the last break, unless the list already reached maxLines.
		if (lines.size != maxLines) {
			lines.add(new String(charArray, startIndex, charArray.length
					- startIndex));
		}

	}

	/**
	 * Removes characters from the end of text until text plus suffix fits maxWidth. For example,
	 * with a 12 px suffix and a 40 px limit, characters are cut until the text is at most 28 px
	 * wide. If the suffix alone is wider than maxWidth, a shortened suffix is returned without any
	 * text.
	 */
	public static String truncateWithSuffix(String text, Font font,
			int maxWidth, String suffix) {
		String result = "";

		try {
			int suffixWidth = font.stringWidth(suffix);
			int totalWidth = font.stringWidth(text) + suffixWidth;
			if (maxWidth < suffixWidth) {
				// not even the suffix fits, so shorten the suffix itself
				String shortened = suffix;

				for (int shortenedWidth = suffixWidth; shortenedWidth > maxWidth; shortenedWidth = font
						.stringWidth(shortened)) {
					shortened = shortened.substring(0, shortened.length() - 1);
				}

				result = shortened;
			} else {
				for (; totalWidth > maxWidth; totalWidth = font
						.stringWidth(text) + suffixWidth) {
					text = text.substring(0, text.length() - 1);
				}

				result = new StringBuffer().append(text).append(suffix).toString();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			;
		}

		return result;
	}

	public AppController() {
	}
}
