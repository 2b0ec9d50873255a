/*
 * Logs timestamped messages. Each message at or above the configured level gets the thread name
 * and the time since class load, then goes to standard output. It is then stored either as a
 * record in the "log" record store or, when file output is enabled, appended to a log file. A
 * single static instance holds the level, start time, writer and file state that all calls share.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Log {

	private int level = 1;
	private static Log instance = new Log();

	private long startTime = System.currentTimeMillis();
	private Writer writer;
	private boolean fileEnabled = false;
	private String logPath = null;

	public static void log(String message) {
		log(message, 1);
	}

	public static void log(String message, int level) {
		// Messages pass only when their level is at least the configured one, which starts at 1,
		// so a higher setLevel value filters more out.
		if (instance.level <= level) {
			StringBuffer sb = new StringBuffer();
			long elapsed = System.currentTimeMillis() - instance.startTime;

			// Worked example: 3723456 ms elapsed gives 456 millis, 3 seconds, 2 minutes and 1
			// hour, printed as "1:2:3,456" with no zero padding.
			long millis = elapsed % 1000;
			elapsed /= 1000;
			long seconds = elapsed % 60;
			elapsed /= 60;
			long minutes = elapsed % 60;
			elapsed /= 60;
			long hours = elapsed % 60;
			sb.append("[").append(Thread.currentThread().getName()).append(
					"] ").append(hours).append(":").append(minutes).append(":").append(
					seconds).append(",").append(millis);

			message = sb.toString() + " - " + message;
			System.out.println(message);
			
			if (!instance.fileEnabled) {
				try {
					RecordStore rs = RecordStore.openRecordStore("log", true);
					byte[] bytes = message.getBytes();
					rs.addRecord(bytes, 0, bytes.length);
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
				return;
			}
			
			try {
				// The writer is opened, written once, closed and cleared on every call, so each
				// message reopens the file and appends at its current end.
				synchronized (instance) {
					if (instance.writer == null) {
						instance.writer = instance.openWriter();
					}
					Writer writer = instance.writer;
					writer.write(message + "\n");
					writer.close();
					instance.writer = null;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				// Any write failure turns file output off, so later messages go to the record
				// store instead.
				instance.fileEnabled = false;
			}
				
		}
	}
	
	private Writer openWriter() {
		try {
			if (instance.logPath == null) {
				// The path is built once from the first file system root and then reused.
				instance.logPath = "file:///" + FileSystemRegistry.listRoots().nextElement() + "/lwuit.log";
			}
			FileConnection fc = (FileConnection) Connector.open(instance.logPath, Connector.READ_WRITE);
			if (fc.exists()) {
				return new OutputStreamWriter(fc.openOutputStream(fc.fileSize() ));
			}
			fc.create();
			return new OutputStreamWriter(fc.openOutputStream());
		} catch (Exception e) {
			// On failure the caller still gets a writer, backed by an in-memory buffer, so its
			// write succeeds while the output is discarded.
			fileEnabled = false;
			return new OutputStreamWriter(new ByteArrayOutputStream()); 
		}
	}

	public static void setLevel(int level) {
		instance.level = level;
	}

}
