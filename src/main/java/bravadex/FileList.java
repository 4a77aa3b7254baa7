/*
 * Lists the files in one directory through the JSR-75 FileConnection API. It builds a local file
 * URL from the given path and skips subdirectories, which the listing marks with a trailing '/'.
 * The names are kept in entries in listing order for lookup by index.
 */
package bravadex;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileList
{
	Vector entries= new Vector();

	public FileList(String path) throws IOException
	{
		entries.removeAllElements();
		loadDirectory(path);
	}

	private void loadDirectory(String path) throws IOException
	{
		FileConnection connection= (FileConnection)Connector.open("file://localhost/" + path);
		Enumeration names= connection.list();
		entries.removeAllElements();

		// keep files only, directories end with '/'
		while(names.hasMoreElements())
		{
			String name;
			int length= (name= (String)names.nextElement()).length();
			String lastChar= name.substring(length - 1, length);
			if(!lastChar.equals("/")) entries.addElement(name);
		}
		connection.close();
	}

	public final int getCount()
	{
		return entries.size();
	}

	public final String getEntry(int index)
	{
		return (String)entries.elementAt(index);
	}
}
