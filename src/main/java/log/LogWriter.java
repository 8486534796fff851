/*
 * Writer that gathers characters into a buffer and sends each completed line to Android's debug
 * log under the tag FragmentManager. write splits input at newline characters, which are dropped.
 * flush and close emit any partial line still buffered. Both mode branches do the same thing in
 * every method.
 */
package log;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
	public LogWriter(int mode){
		super();
		// The mode is stored for the other methods; every value gets the same buffer and tag.
		switch(this.mode = mode){
			case 0:
				this.buffer = new StringBuilder(128);
				this.tag = "FragmentManager";
				break;
			default:
				this.buffer = new StringBuilder(128);
				this.tag = "FragmentManager";
				break;
		}
	}
	public final StringBuilder buffer;
	public final String tag;
	public final int mode;
	public final void flushBuffer() {
		switch(mode){
			case 0: {
				final int bufferLen = this.buffer.length();
				// An empty buffer logs nothing, so consecutive newlines produce no blank entries.
				if (bufferLen > 0) {
					Log.d(this.tag, this.buffer.toString());
					this.buffer.delete(0, bufferLen);
				}
				return;
			}
			default: {
				final StringBuilder aBuffer;
				final int len;
				if ((len = (aBuffer=this.buffer).length()) > 0) {
					Log.d(this.tag, aBuffer.toString());
					aBuffer.delete(0,len);
				}
				return;
			}
		}

	}

	@Override
	public final void close() {
		switch(mode){
			case 0:
				flushBuffer();
				return;
			default:
				flushBuffer();
				return;
		}
	}

	@Override
	public final void flush() {
		switch(mode){
			case 0:
				flushBuffer();
				return;
			default:
				flushBuffer();
				return;
		}
	}

	@Override
	public final void write(char[] cbuf, int off, int len) {
		switch(mode){
			case 0: {
				char referenceValue;
				for (int i = 0; i < len; i++) {
					// For "ab\ncd", "ab" is logged and "cd" waits for the next newline, flush or
					// close.
					if ((referenceValue = cbuf[off + i]) == '\n') {
						flushBuffer();
					} else {
						buffer.append(referenceValue);
					}
				}
				return;
			}
			default: {
				char source;
				for (int i = 0; i < len; i++) {
					if ((source = cbuf[off + i]) == '\n') {
						flushBuffer();
					} else {
						buffer.append(source);
					}
				}
				return;
			}
		}

	}
}
