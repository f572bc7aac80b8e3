package com.ralrizo.smartcrypt.archive;

import com.ralrizo.metaclient.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mechanism for delivering logging messages
 */
public abstract class SmartcryptArchiveLogger implements Logger {

	/**
	 * Depth in the trace taken inside getTag whose frame names the tag. Adding or removing a
	 * method between the public log calls and getTag changes which class is reported.
	 */
	private static final int CALL_STACK_INDEX = 5;
	/**
	 * Longer tags are cut to their first 23 characters.
	 */
	private static final int MAX_TAG_LENGTH = 23;
	/**
	 * Matches trailing anonymous-class suffixes, so "Foo$1$2" becomes "Foo" while "Foo$Inner$1"
	 * keeps "Foo$Inner".
	 */
	private static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");

	/**
	 * Send a {@link Logger.Level#DEBUG} log message.
	 * <p>
	 * Can be styled with string.format() style parameters.
	 *
	 * @param message The message to log, which may include formatting as desired.
	 * @param args    In the event of formatted messages, these are the arguments to the formatting.
	 */
	public final void d(final String message, final Object... args) {
		d(null, message, args);
	}

	/**
	 * Send a {@link Logger.Level#DEBUG} log message.
	 * <p>
	 * Can be styled with string.format() style parameters. Represents an exception that was thrown.
	 *
	 * @param throwable The throwable that may have caused this message.
	 * @param message   The message to log, which may include formatting as desired.
	 * @param args      In the event of formatted messages, these are the arguments to the formatting.
	 */
	public void d(final Throwable throwable, final String message, final Object... args) {
		doLog(Level.DEBUG, throwable, message, args);
	}

	/**
	 * Send a {@link Logger.Level#INFO} log message.
	 * <p>
	 * Can be styled with string.format() style parameters.
	 *
	 * @param message The message to log, which may include formatting as desired.
	 * @param args    In the event of formatted messages, these are the arguments to the formatting.
	 */
	public final void i(final String message, final Object... args) {
		i(null, message, args);
	}

	/**
	 * Send a {@link Logger.Level#INFO} log message.
	 * <p>
	 * Can be styled with string.format() style parameters. Represents an exception that was thrown.
	 *
	 * @param throwable The throwable that may have caused this message.
	 * @param message   The message to log, which may include formatting as desired.
	 * @param args      In the event of formatted messages, these are the arguments to the formatting.
	 */
	public void i(final Throwable throwable, final String message, final Object... args) {
		doLog(Level.INFO, throwable, message, args);
	}

	/**
	 * Send a {@link Logger.Level#WARN} log message.
	 * <p>
	 * Can be styled with string.format() style parameters.
	 *
	 * @param message The message to log, which may include formatting as desired.
	 * @param args    In the event of formatted messages, these are the arguments to the formatting.
	 */
	public final void w(final String message, final Object... args) {
		w(null, message, args);
	}

	/**
	 * Send a {@link Logger.Level#WARN} log message.
	 * <p>
	 * Can be styled with string.format() style parameters. Represents an exception that was thrown.
	 *
	 * @param throwable The throwable that may have caused this message.
	 * @param message   The message to log, which may include formatting as desired.
	 * @param args      In the event of formatted messages, these are the arguments to the formatting.
	 */
	public void w(final Throwable throwable, final String message, final Object... args) {
		doLog(Logger.Level.WARN, throwable, message, args);
	}

	/**
	 * Send a {@link Logger.Level#ERROR} log message.
	 * <p>
	 * Can be styled with string.format() style parameters.
	 *
	 * @param message The message to log, which may include formatting as desired.
	 * @param args    In the event of formatted messages, these are the arguments to the formatting.
	 */
	public final void e(final String message, final Object... args) {
		e(null, message, args);
	}

	/**
	 * Send a {@link Logger.Level#ERROR} log message.
	 * <p>
	 * Can be styled with string.format() style parameters. Represents an exception that was thrown.
	 *
	 * @param throwable The throwable that may have caused this message.
	 * @param message   The message to log, which may include formatting as desired.
	 * @param args      In the event of formatted messages, these are the arguments to the formatting.
	 */
	public void e(final Throwable throwable, final String message, final Object... args) {
		doLog(Logger.Level.ERROR, throwable, message, args);
	}

	@Override
	public final void log(final Level level, final String message) {
		// Messages from the native side get a fixed tag instead of a stack lookup.
		log(level, "MetaClient C++", message);
	}

	private void doLog(final Logger.Level logLevel, final Throwable throwable, final String message, final Object... args) {
		String theMessage;
		// String.format runs only when args are given, so a message without args that contains '%'
		// is logged as written.
		if (args.length > 0) {
			theMessage = String.format(message, args);
		} else {
			theMessage = message;
		}
		if (throwable != null) {
			// The full stack trace is appended on a new line.
			theMessage += System.lineSeparator() + getStackTraceString(throwable);
		}

		log(logLevel, getTag(), theMessage);
	}

	private String getStackTraceString(final Throwable throwable) {
		final StringWriter sw = new StringWriter(256);
		final PrintWriter pw = new PrintWriter(sw, false);
		throwable.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	private String getTag() {
		// Creating a Throwable without throwing it captures the current call chain.
		final Throwable syntheticThrowable = new Throwable();
		final StackTraceElement[] stackTrace = syntheticThrowable.getStackTrace();

		// Throws instead of falling back to a default tag when the trace is too short, as when
		// frames have been stripped.
		if (stackTrace.length <= CALL_STACK_INDEX) {
			throw new IllegalStateException("Synthetic stacktrace didn't have enough elements: are you using proguard?");
		}
		return createStackElementTag(stackTrace[CALL_STACK_INDEX]);
	}

	private String createStackElementTag(final StackTraceElement element) {
		String tag = element.getClassName();
		final Matcher m = ANONYMOUS_CLASS.matcher(tag);
		if (m.find()) {
			tag = m.replaceAll("");
		}

		// Keeps the simple name: "com.x.Foo" becomes "Foo". A name with no dot is kept whole,
		// because lastIndexOf returns -1.
		tag = tag.substring(tag.lastIndexOf('.') + 1);

		if (tag.length() > MAX_TAG_LENGTH) {
			tag = tag.substring(0, MAX_TAG_LENGTH);
		}
		return tag;
	}

	/**
	 * Logs a message to the appropriate logging framework at the sent level.
	 *
	 * @param logLevel The level for this message
	 * @param tag      The origin tag for this log message
	 * @param message  The log message
	 */
	protected abstract void log(Logger.Level logLevel, String tag, String message);
}
