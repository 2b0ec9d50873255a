package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 *  SaveHeader -- class representing the bookkeeping information that make up the header of a single save file.
 */
public final class SaveHeader
{
	/**
	 * 	The save format version.
	 */
	private int version;
	/**
	 * 	The save's ID.
	 */
	int id;
	/**
	 * 	The visibility flag.
	 */
	private boolean visible;


	/**
	 *  Creates a header-object for one single save file.
	 *
	 * @param version Ignored; the current format version is always used.
	 * @param id
	 * @param visible
	 */
	public SaveHeader(int version, int id, boolean visible)
	{
		// the version argument is ignored
		this.version = 5;
		// The version field is fixed at 5 whatever version is passed in.
		this.id = id;
		this.visible = visible;
	}

	/**
	 *  Creates a SaveHeader object without parameters.
	 */
	public SaveHeader()
	{

	}

	/**
	 *  Attempts to initialize from a byte stream.
	 *
	 *@param dis The byte stream to try to initialize from.
	 *@return Whether the initialization succeeded.
	 */
    private boolean readFrom(DataInputStream dis)
    {
        try
        {
            // Read order is int version, int id, boolean visible; it must match writeTo.
            version = dis.readInt();
            id = dis.readInt();
            visible = dis.readBoolean();            
            return true;
        }
        catch (EOFException e)
        {
            // EOF means the buffer was too short for a header, so it is treated as not initialized
            // rather than logged.
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.log(e.getMessage(), 4);
            return false;
        }
    }

	/**
	 *  Attempts to initialize from an element.
	 *
	 * @param element The element.
	 * @return Whether the initialization succeeded.
	 */
	public boolean loadFromElement(ParamMap element)
	{
		try
		{
			// The visible flag is not read here and keeps its earlier value.
			version = Ints.parse(element.get("version"));
			id = Ints.parse(element.get("id"));
			return true;
		}
		catch (ServiceException e)
		{
			ProgressCallback.logError(e);
			return false;
		}
	}

	/**
	 *  Attempts to initialize from a byte array.
	 *
	 */
    public boolean readFromBytes(byte[] buffer)
    {
        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bais);
            boolean performedInitialization = readFrom(dis);
            // Closing the ByteArray streams releases nothing, but is done before returning the
            // result.
            dis.close();
            bais.close();
            return performedInitialization;
        }
        catch (IOException e)
        {
            ProgressCallback.logError(e);
            return false;
        }
    }

	/**
	 *  Writes the save header+ to a bytestream.
	 *
	 *@param dos The stream which the header+ will be written to.
	 *@return Whether everything went according to plan.
	 */
    public boolean writeTo(DataOutputStream dos)
    {
        try
        {
            // Nine bytes per header: 4 for version, 4 for id, 1 for visible. Field order must
            // match readFrom.
            dos.writeInt(version);
            dos.writeInt(id);
            dos.writeBoolean(visible);
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.log(e.getMessage(), 4);
            return false;
        }
    }

}
