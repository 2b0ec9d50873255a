package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static helper that prepares the theme folder: it checks file permissions, then finds or creates
 * the folder and keeps its path in RMS under the key "MainDir".
 */
public final class ThemeFolderManager
{

	private static boolean initialized = false;

	/**
	 * Has the manager been initialized (including checking permissions, locating
	 * the user's folder, etc)
	 * 
	 * @return true if initialized
	 */
	public static boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Perform the initialization of the folder manager
	 */
	public static void initialize()
	{
		// This message is shown in an info form when read or write access to files is not granted.
		String readWriteFailedMessage = AppTexts.readWriteMessage;
		String noLocationMessage = "Unable to create folder for storing downloaded themes. The downloaded themes cannot be used to create greetings. Press Ok to continue.";

		MIDlet midlet;
		if ((midlet = MidletApp.getInstance().getMidlet()) != null)
		{
			// check permissions
			int readPermission = midlet.checkPermission("javax.microedition.io.Connector.file.read");
			int writePermission = midlet.checkPermission("javax.microedition.io.Connector.file.write");
			Log.log("readPermission : " + readPermission + " writePermission : " + writePermission, 2);
			// MIDlet.checkPermission returns 1 only when the permission is allowed. A value of 0
			// (denied) or -1 (unknown) brings up the info form, and initialization still goes on.
			if (!(readPermission == 1 && writePermission == 1))
			{
				// display information about a requirement to use read and write access to files
				Form form = new Form();
				form.setTitle("Info");
				form.setLayout(new BorderLayout());
				PageTarget pageTarget = new PageTarget(readWriteFailedMessage);
				pageTarget.setEditable(false);
				pageTarget.getStyle().setColor(0xff);
				pageTarget.setStyle(pageTarget.getStyle());
				form.addComponent((Object) "Center", (Component) pageTarget);
				form.addCommand(new Command2("Ok"));
				form.show(10, 10, 10, 10, true);
			}
		}

		// now check data and the directory
		ThemeStore themeStore = ThemeStore.getInstance();
		IndexedText recordStoreData;
		// A null result means no "MainDir" record was stored, or the store could not be read.
		// Either way a new folder is set up.
		if ((recordStoreData = readRecord("MainDir")) == null)
		{
			// no record store found
			themeStore.setFolderName("lovecardz");
			Log.log("MainDir: " + themeStore.getFolderPath());
			if (themeStore.getFolderPath() != null)
			{
				// create sub folders
				createSubfolders(themeStore);

				// add the path to rms
				writeRecord("MainDir", themeStore.getFolderPath());
			}
			else
			{
				AlertDialog.show("Warning", noLocationMessage, "Ok", "");
			}
		}
		else
		{
			themeStore.setFolderPath(recordStoreData.text);
			// The stored path may point to a folder that no longer exists, for example after a
			// card was removed. In that case the folder is rebuilt and the record is rewritten.
			if (!themeStore.hasFolder(""))
			{
				// update record
				themeStore.setFolderName("lovecardz");
				if (themeStore.getFolderPath() != null)
				{
					// create sub folders
					createSubfolders(themeStore);

					// update rms data
					writeRecord("MainDir", themeStore.getFolderPath());
				}
				else
				{
					AlertDialog.show("Warning", noLocationMessage, "Ok", "");
				}
			}
		}

		// This is set even when no folder could be created, so it means that initialization was
		// attempted, not that it succeeded.
		initialized = true;
	}

	/**
	 * Creates model, background, audio and custom folders within the theme
	 * store's folder.
	 * 
	 * @param themeStore
	 *          store in whose folder the sub folders are created.
	 */
	private static void createSubfolders(ThemeStore themeStore)
	{

		themeStore.createFolder("model");
		themeStore.createFolder("background");
		themeStore.createFolder("audio");
		themeStore.createFolder("custom");
	}

	private static IndexedText readRecord(String recordName)
	{
		// Records are held as "name:value" strings. The value is everything after the first match
		// of this prefix.
		final String PATTERN = recordName + ":";
		try
		{
			// The store is created if it is missing and may be shared with other suites
			// (AUTHMODE_ANY, writable).
			RecordStore recStore = RecordStore.openRecordStore("lcmaindir", true, RecordStore.AUTHMODE_ANY, true);
			if (recStore.getNumRecords() > 0)
			{
				RecordEnumeration e = recStore.enumerateRecords(null, null, false);
				while (e.hasNextElement())
				{
					int id = e.nextRecordId();
					String str = new String(recStore.getRecord(id));
					// The match is a substring test, so a record whose value contains "MainDir:"
					// would also match. The first match in enumeration order wins.
					if (str.indexOf(PATTERN) != -1)
					{
						System.out.println("RecordStore Data: " + str);
						str = str.substring(str.indexOf(PATTERN) + PATTERN.length());
						System.out.println("RecordStore ID: " + str);
						recStore.closeRecordStore();
						return new IndexedText(id, str);
					}
				}
			}

			recStore.closeRecordStore();
			return null;
		}
		catch (RecordStoreException e)
		{
			ProgressCallback.logError(e);
			return null;
		}
		catch (Exception e)
		{
			ProgressCallback.logError(e);
			return null;
		}
	}

	/** This method writes to the RMS. */
	private static boolean writeRecord(String recordName, String recordValue)
	{
		// The old record is looked up before the store is opened, so its id can be deleted. This
		// keeps at most one record per name.
		IndexedText readRecord = readRecord(recordName);
		try
		{
			RecordStore recStore = RecordStore.openRecordStore("lcmaindir", true);
			// Since the record exists as a pair, write the pair back.
			String record = recordName + ":" + recordValue;
			if (readRecord != null)
			{
				recStore.deleteRecord(readRecord.index);
			}

			recStore.addRecord(record.getBytes(), 0, record.getBytes().length);
			recStore.closeRecordStore();
			System.out.println("Added " + recordName + " with value " + recordValue + " to RMS!!");
			return true;
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private static String getFileConnProperty(String property)
	{
		String dir = null;
		// Everything from the first "." onward is kept. For example "fileconn.dir.photos" gives
		// ".dir.photos". A property with no "." throws StringIndexOutOfBoundsException.
		String subprop = property.substring(property.indexOf("."), property.length());
		if ((dir = System.getProperty("fileconn" + subprop)) != null)
		{
			return dir;
		}
		// The "filconn" prefix is tried as a second lookup when the "fileconn" key is absent.
		return System.getProperty("filconn" + subprop);
	}

	/**
	 * Retrieves the <code>file://</code> schema URL of the device's picture folder.
	 * A missing folder is created.
	 * 
	 * @param createIfNotExists
	 *          not used
	 * @return picture path, or null if the folder could not be opened
	 */
	public static String getPicturesFolder(boolean createIfNotExists)
	{
		String picturesFolder = getFileConnProperty("fileconn.dir.photos");
		if (picturesFolder == null)
		{
			picturesFolder = getFileConnProperty("fileconn.dir.graphics");
		}
		if (picturesFolder == null)
		{
			// This literal path is used only when the device reports neither the photos nor the
			// graphics directory.
			picturesFolder = "file:///c:/pictures/";
		}

		Log.log("Pictures Folder :" + picturesFolder);

		// if the directory does not exists, create it
		try
		{
			FileConnection connection = (FileConnection) Connector.open(picturesFolder);
			if (!connection.exists())
			{
				connection.mkdir();
			}
			connection.close();
		}
		catch (IOException e)
		{
			// Null tells the caller that the folder could not be opened or created.
			picturesFolder = null;
			ProgressCallback.logError(e);
		}

		return picturesFolder;
	}

}
